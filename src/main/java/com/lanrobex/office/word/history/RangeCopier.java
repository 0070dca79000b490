/*
 * Copies a character range of one story into a target journal, together with the styles, fonts,
 * list definitions and images that the copied nodes refer to. copyRange first copies the text and
 * the position trees, shifting positions down by the start index. While copying, markProperties
 * sets flags in per-id arrays, following style, list and level references recursively. Only after
 * all trees are copied are the flags used to build the target's font table, style sheet, objects
 * list and image entries, so that order must be kept. Source and target are held in fields only
 * during one copyRange call.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.cache.TempFilesManager;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.ReferenceValue;
import com.lanrobex.office.word.sparse.PositionIndex;
import com.lanrobex.office.word.sparse.PositionIterator;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.styles.StyleSheet;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class RangeCopier {

	public static int importImage(ImageSource registration, WordJournal target) {
		// The stored file's name uses the target's entry count from before addEntry runs.
		return target.addEntry(saveImageResource(registration, target, target.storage));
	}

	public static FileStreamSource saveImageResource(ImageSource source, Document document, TempFilesManager storage) {
		// Streams the source into a temp file in 8 KB chunks; any failure becomes a
		// RuntimeException, while errors on close are ignored for the writer and printed for the
		// reader.
		byte[] buffer = new byte[8192];
		// Names follow the document's current entry count, e.g. image3 with three entries.
		String mediaName = "image" + document.getEntryCount();
		RandomAccessFile writer = null;
		InputStream reader = null;
		try {
			reader = source.openStream();
			writer = storage.openFile(mediaName);
			for(;;) {
				int size = reader.read(buffer);
				if(size == -1)
					break;
				writer.write(buffer, 0, size);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			if(writer != null)
				try {
					writer.close();
				} catch (IOException ex) {
				}
			if(reader != null)
				try {
					reader.close();
				} catch (IOException ex) {
                    ex.printStackTrace();
				}
		}
		return new FileStreamSource(storage.getFile(mediaName), source.getMimeType());
	}

	public void copyRange(int startIndex, int endIndex, EditableStory sourceDocument, WordJournal targetDocument) {
		EditableStory target = (EditableStory)targetDocument.getStorage();
		this.sourceEditor = sourceDocument;
		sourceDoc = sourceDocument.getDocument();
		this.targetDoc = targetDocument;
		int version = targetDocument.version;
		// The target takes the source's timestamp, while new nodes are stamped with the target's
		// own version.
		targetDocument.timestamp = sourceDoc.timestamp;
		sourceStyles = sourceDoc.getStyleSheet();
		// Each flag array is sized to the source id space it filters: usedFonts to font cache
		// entries, usedStyles to styles, usedListDefinitions to objects, usedImages to entries.
		usedFonts = new boolean[sourceDoc.pageCache.getSize()];
		usedStyles = new boolean[sourceStyles.getStyleCount()];
		usedListDefinitions = new boolean[sourceDoc.objects.size()];
		usedImages = new boolean[sourceDoc.getEntryCount()];
		// subSequence2 is passed a start and a length, here endIndex - startIndex.
		CharSequence newText = sourceDocument.textStore.subSequence2(startIndex, endIndex - startIndex);
		target.textStore.appendText(newText);
		// Only the span tree gets the extra node for the range's last position; paragraph and
		// section trees copy just the nodes that fall inside.
		copyParagraphs(sourceDocument.spanTree, target.spanTree, startIndex, endIndex, version, true);
		copyParagraphs(sourceDocument.paragraphTree, target.paragraphTree, startIndex, endIndex, version, false);
		copyParagraphs(sourceDocument.sectionTree, target.sectionTree, startIndex, endIndex, version, false);
		copyTableRows(sourceDocument.tableTree, target.tableTree, startIndex, endIndex);
		copyIntervals(sourceDocument.tableStyles, target.tableStyles, startIndex, endIndex);
		targetDocument.setFontTable(new FontTable(sourceDoc.pageCache, usedFonts));
		targetDocument.setStyleSheet(new StyleSheet(sourceStyles, usedStyles));
		// Unused list slots become null rather than being removed, so list ids in copied
		// properties still index the same definitions.
		ArrayList objects = (ArrayList) sourceDoc.objects.clone();
		for(int j = 0; j < usedListDefinitions.length; j++)
			if(usedListDefinitions[j] == false)
				objects.set(j, null);
		targetDocument.setObjects(objects);
		// Each source image index adds exactly one target entry, null when unused, so ids keep
		// their source order; an imported image is released from the source afterwards.
		for(int l = 0; l < usedImages.length; l++)
			if(usedImages[l] == false)
				targetDocument.addEntry(null);
			else {
				importImage(sourceDoc.getImage(l), targetDocument);
				sourceDoc.releaseImage(l);
			}

		sourceDoc = null;
		sourceEditor = null;
		targetDoc = null;
	}

	private void copyParagraphs(PositionIndex sourceTree, PositionIndex targetTree, int startIndex, int endIndex, int version, boolean copyDefaultParagraph) {
		// Copies every node at a position below endIndex, each as a copied, marked set wrapped at
		// the target version and shifted down by startIndex.
		PositionIterator sourceNodes = sourceTree.iteratorAt(startIndex);
		int lastPosition = -1;
		int position;
		do {
			position = sourceNodes.nextPosition();
			if(position >= endIndex)
				break;
			PropertySet sparseList = (PropertySet)sourceNodes.next();
			sparseList = sparseList.copy();
			markProperties(sparseList);
			targetTree.put(new IndexedPropertyList(sparseList, version), position - startIndex);
			lastPosition = position;
		} while(true);
		// the last paragraph of the range still needs its properties at the final position
		if(copyDefaultParagraph && lastPosition < endIndex - 1) { 
			// Takes the first node at or past endIndex and places it at the range's last position,
			// e.g. start 10, end 30, last copied node at 25 puts the next node at 19.
			PropertySet sparseList = (PropertySet)sourceNodes.next();
			sparseList = sparseList.copy();
			markProperties(sparseList);
			targetTree.put(new IndexedPropertyList(sparseList, version), endIndex - 1 - startIndex);
		}
	}

	private void copyIntervals(IntervalMap sourceStyles, IntervalMap targetStyles, int startIndex, int endIndex) {
		targetStyles.copyRange(sourceStyles, startIndex, endIndex, 0);
	}

	private void copyTableRows(PositionIndex sourceTableTree, PositionIndex targetTableTree, int startIndex, int endIndex) {
		PositionIterator sourceRows = sourceTableTree.iteratorAt(startIndex);
		TableNode row = null;
		int actualPosition = -1;
		while(sourceRows.hasNext()) {
			int position = sourceRows.nextPosition();
			if(position >= endIndex + 1)
				break;
			// Rows at positions up to endIndex inclusive are shared with the source, not copied,
			// and shifted down by startIndex.
			row = (TableNode)sourceRows.next();
			actualPosition = position - startIndex;
			targetTableTree.put(row, actualPosition);
		}
		// If the last row copied has no table properties, a copy of it gets the ones inherited at
		// endIndex, plus row properties when it has none, and replaces it at the same position.
		if(row != null && !row.isPresent(PropertyKeys.tableProperties)) {
			TableNode tableRow = row.copyNode();
			int tableId = sourceEditor.tableDepthAt(endIndex);
			tableRow.tableProperties = sourceEditor.inheritedProperties(endIndex, tableId, PropertyKeys.tableProperties);
			if(tableRow.rowProperties == null)
				tableRow.rowProperties = sourceEditor.inheritedProperties(endIndex, tableId, PropertyKeys.tableRowProperties);
			targetTableTree.put(tableRow, actualPosition);
		}
	}

	private void markProperties(PropertySet properties) {
		if(properties != null) {
			// Property 0 is read as a style index, 209 as a list definition, 100 to 103 as fonts
			// and 121 as an image; the -1 default skips marking.
			int fieldId = properties.getInt(0, -1);
			if(fieldId != -1)
				markStyleUsed(fieldId);
			int listId = properties.getInt(209, -1);
			if(listId != -1)
				markListDefinitionUsed(listId);
			fieldId = properties.getInt(100, -1);
			if(fieldId != -1) {
				markFontUsed(fieldId);
			}
			fieldId = properties.getInt(101, -1);
			if(fieldId != -1)
				markFontUsed(fieldId);
			fieldId = properties.getInt(102, -1);
			if(fieldId != -1)
				markFontUsed(fieldId);
			fieldId = properties.getInt(103, -1);
			if(fieldId != -1)
				markFontUsed(fieldId);
			fieldId = properties.getInt(121, -1);
			if(fieldId != -1)
				markImageUsed(fieldId);
		}
	}

	private void markFontUsed(int subIndex) {
		usedFonts[subIndex] = true;
	}

	private void markImageUsed(int subIndex) {
		usedImages[subIndex] = true;
	}

	private void markListDefinitionUsed(int subIndex) {
		// The flag is set before following references, so a cycle through property 800 between
		// list definitions ends here.
		if(usedListDefinitions[subIndex])
			return;
		usedListDefinitions[subIndex] = true;
		PropertySet built = (PropertySet)sourceDoc.objects.get(subIndex);
		int styleId = built.getInt(800, -1);
		if(styleId != -1)
			markListDefinitionUsed(styleId);
		styleId = built.getInt(802, -1);
		if(styleId != -1)
			markStyleUsed(styleId);
		styleId = built.getInt(803, -1);
		if(styleId != -1)
			markStyleUsed(styleId);
		// Every level present in the definition is walked for its style at 904 and the property
		// sets referenced by 909 and 910.
		for(int index = 0; index < NumberingDefinition.levelPropertyIds.length; index++) {
			PropertyHolder propValue = (PropertyHolder)built.getProperty(NumberingDefinition.levelPropertyIds[index]);
			if(propValue != null)
				markListLevelUsed(propValue.getReference());
		}
	}

	private void markListLevelUsed(PropertySet levelProperties) {
		int fieldId = levelProperties.getInt(904, -1);
		if(fieldId != -1)
			markStyleUsed(fieldId);
		ReferenceValue formatRef = (ReferenceValue)levelProperties.getProperty(909);
		if(formatRef != null)
			markProperties(formatRef.getReference());
		ReferenceValue paragraphRef = (ReferenceValue)levelProperties.getProperty(910);
		if(paragraphRef != null)
			markProperties(paragraphRef.getReference());
	}

	private void markStyleUsed(int styleIndex) {
		// Marking before recursing makes cycles through getIndex, linked-style and next-style
		// references terminate.
		if(usedStyles[styleIndex])
			return;
		usedStyles[styleIndex] = true;
		Style built = sourceStyles.getStyle(styleIndex);
		int styleId = built.getIndex();
		if(styleId != -1) { 
			markStyleUsed(styleId);
		}
		if(built instanceof CharacterStyle) {
			CharacterStyle subBuilt = (CharacterStyle)built;
			markProperties(subBuilt.getCharacterProps());
			styleId = subBuilt.getLinkedStyleIndex();
			if(styleId != -1) {
				markStyleUsed(styleId);
			}
		}
		if(built instanceof ParagraphStyle) {
			ParagraphStyle subBuilt = (ParagraphStyle)built;
			markProperties(subBuilt.getParagraphProps());
			styleId = subBuilt.getNextStyleIndex();
			if(styleId != -1) {
				markStyleUsed(styleId);
			}
		}
	}

	/**
	 * Flags indexed by source ids; an id at or beyond an array's size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	boolean[] usedStyles;
	StyleSheet sourceStyles;
	EditableStory sourceEditor;
	WordJournal sourceDoc;
	WordJournal targetDoc;
	boolean[] usedFonts;
	boolean[] usedImages;
	boolean[] usedListDefinitions;
}
