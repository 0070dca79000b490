/*
 * Rewrites style, font and list-definition indices taken from a source journal so they point at
 * the matching entries of a target journal, and copies referenced images across. Styles are
 * matched by name and added to the target when absent, fonts are located with indexOfRecord, and
 * list definitions are appended after their own references are remapped. Each result is cached in
 * one of three SparseIntArrays, and the mapping methods call one another recursively.
 * remapCharacterProperties rewrites a property set in place; remapRunProperties adds the new
 * values as entries in an IndexedPropertyList at paraIndex.
 */
package com.lanrobex.office.word.history;

import android.util.SparseIntArray;

import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.props.FlagMarkerProperty;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertyCollection;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.ReferenceValue;
import com.lanrobex.office.word.props.SingleProperty;
import com.lanrobex.office.word.styles.Style;

public class StyleRemapper
{
	WordJournal sourceDocument;
	WordJournal targetDocument;
	/**
	 * True when both journals carry the same timestamp. In that case list indices are kept
	 * wherever the target can hold them, and properties 1 and 2 are left alone.
	 */
	boolean sameSource;
	
	SparseIntArray styleIndexMap = new SparseIntArray();
	SparseIntArray fontIndexMap = new SparseIntArray();
	SparseIntArray listIndexMap = new SparseIntArray();

	public StyleRemapper(WordJournal source, WordJournal target)
	{
		sourceDocument = source;
		targetDocument = target;
		sameSource = source.timestamp == target.timestamp;
	}

	public int mapFontIndex(int index)
	{
		// The cache yields -1 for an index it has not seen, which triggers the lookup in the
		// target.
		int fontIndex = fontIndexMap.get(index, -1);
		if (fontIndex == -1)
		{
			PropertySet font = sourceDocument.getFont(index);
			fontIndex = targetDocument.indexOfRecord(font);
			fontIndexMap.append(index, fontIndex);
		}
		return fontIndex;
	}

	public int mapListDefinition(int index)
	{
		int listIndex = listIndexMap.get(index, -1);
		if (listIndex == -1)
		{
			// Same source: indices below the target's count are kept as they are
			if (sameSource && index < targetDocument.getPropertySetCount())
				listIndex = index;
			else
			{
				// The definition is remapped before it is appended, so its list, style and level
				// references already point into the target.
				PropertySet listDefinition = sourceDocument.getListProperties(index);
				remapListDefinition(listDefinition);
				listIndex = targetDocument.appendObject(listDefinition);
			}
			listIndexMap.append(index, listIndex);
		}
		return listIndex;
	}

	public int mapStyleIndex(int index)
	{
		int newIndex = styleIndexMap.get(index, -1);
		if (newIndex == -1)
		{
			Style style = sourceDocument.getStyleSheet().getStyle(index);
			String styleName = style.getName();
			
			newIndex = targetDocument.getStyleSheet().findStyleIndex(styleName);
			// The found index is checked through getStyle, not against a sentinel, so any index
			// that yields no style counts as absent.
			if (targetDocument.getStyleSheet().getStyle(newIndex) == null)
			{
				// Not yet in the target: add it and remap its own references
				newIndex = targetDocument.getStyleSheet().addStyle(style);
				// The mapping is recorded before style.apply(this), so a call back for this same
				// index during that step gets the new index instead of adding the style again.
				styleIndexMap.append(index, newIndex);
				style.apply(this);
			}
			else
				styleIndexMap.append(index, newIndex);
		}
		return newIndex;
	}

	private void remapListDefinition(PropertySet props)
	{
		if (props == null)
			return;
		
		PropertyCollection pc = (PropertyCollection) props;
		int oldListId = pc.getInt(800, -1);
		if (oldListId != -1)
		{
			int newListId = mapListDefinition(oldListId);
			pc.putProperty(800, IntProperty.of(newListId));
		}
		
		int oldStyleIndex = pc.getInt(802, -1);
		if (oldStyleIndex != -1)
		{
			int newStyleIndex = mapStyleIndex(oldStyleIndex);
			pc.putProperty(802, IntProperty.of(newStyleIndex));
		}

		int oldeastAsianFontFamily = pc.getInt(803, -1);
		if (oldeastAsianFontFamily != -1)
		{
			int neweastAsianFontFamily = mapStyleIndex(oldeastAsianFontFamily);
			pc.putProperty(803, IntProperty.of(neweastAsianFontFamily));
		}
		
		// Each numbering level stored under one of NumberingDefinition.levelPropertyIds is
		// remapped through its holder's reference; absent levels are skipped.
		for (int ilvl = 0; ilvl < NumberingDefinition.levelPropertyIds.length; ilvl++) 
		{
			PropertyHolder holder = (PropertyHolder) pc.getProperty(NumberingDefinition.levelPropertyIds[ilvl]);
			if (holder != null)
				remapLevelProperties(holder.getReference());
		}
	}

	private void remapLevelProperties(PropertySet props)
	{
		if (props == null)
			return;
		PropertyCollection pc = (PropertyCollection) props;
		int oldStyleIndex = pc.getInt(904, -1);
		if (oldStyleIndex != -1)
		{
			int newStyleIndex = mapStyleIndex(oldStyleIndex);
			pc.putProperty(904, IntProperty.of(newStyleIndex));
		}
		
		ReferenceValue para = (ReferenceValue) pc.getProperty(909);
		if (para != null)
			remapCharacterProperties(para.getReference());
		
		ReferenceValue rpr = (ReferenceValue) pc.getProperty(910);
		if (rpr != null)
			remapCharacterProperties(rpr.getReference());
	}

	/**
	 * Edits the set in place. Each key is rewritten only when present, so a set without these keys
	 * is unchanged, apart from dropping 1 and 2 across documents.
	 */
	public void remapCharacterProperties(PropertySet props)
	{
		if (props == null)
			return;
		
		PropertyCollection pc = (PropertyCollection) props;
		int oldStyleIndex = pc.getInt(0, -1);
		if (oldStyleIndex != -1)
		{
			int newStyleIndex = mapStyleIndex(oldStyleIndex);
			pc.putProperty(0, IntProperty.of(newStyleIndex));
		}
		
		if (!sameSource)
		{
			// Drop properties 1 and 2 when copying between different documents
			if (pc.getProperty(1) != null)
				pc.removeProperty(1);
			if (pc.getProperty(2) != null)
				pc.removeProperty(2);
		}
		
		// Keys 100 to 103 are each treated as font indices.
		remapProperty(100, pc);
		remapProperty(101, pc);
		remapProperty(102, pc);
		remapProperty(103, pc);
		
		int oldListId = pc.getInt(209, -1);
		if (oldListId != -1)
		{
			int newListId = mapListDefinition(oldListId);
			pc.putProperty(209, IntProperty.of(newListId));
		}
	}
	
	/**
	 * Leaves the existing entries alone and adds each remapped value as a new SingleProperty at
	 * paraIndex. Across documents, properties 1 and 2 are not removed; each instead gets a
	 * FlagMarkerProperty entry.
	 */
	public void remapRunProperties(IndexedPropertyList props, int paraIndex)
	{
		int oldStyleIndex = props.getInt(0, -1);
		if (oldStyleIndex != -1)
		{
			int newStyleIndex = mapStyleIndex(oldStyleIndex);
			props.add(new SingleProperty(0, IntProperty.of(newStyleIndex)), paraIndex);
		}
		if (!sameSource)
		{
			// Mark properties 1 and 2 when copying between different documents
			if (props.getProperty(1) != null)
				props.add(new SingleProperty(1, FlagMarkerProperty.INSTANCE), paraIndex);
			if (props.getProperty(2) != null)
				props.add(new SingleProperty(2, FlagMarkerProperty.INSTANCE), paraIndex);
		}
		remapProperty(100, props, paraIndex);
		remapProperty(101, props, paraIndex);
		remapProperty(102, props, paraIndex);
		remapProperty(103, props, paraIndex);
		int oldListId = props.getInt(209, -1);
		if (oldListId != -1)
		{
			int newListId = mapListDefinition(oldListId);
			props.add(new SingleProperty(209, IntProperty.of(newListId)), paraIndex);
		}
		// Image reference: copy the entry into the target document
		int image = props.getInt(121, -1);
		if (image != -1)
		{
			// The image is imported into the target before the source reference is released, and
			// the run is then pointed at the target's new image index.
			ImageSource entry = sourceDocument.getImage(image);
			int newReferenceValue = RangeCopier.importImage(entry, targetDocument);
			sourceDocument.releaseImage(image);

			props.add(new SingleProperty(121, IntProperty.of(newReferenceValue)), paraIndex);
		}
	}
	
	private void remapProperty(int key, PropertyCollection pc)
	{
		int oldFont = pc.getInt(key, -1);
		if (oldFont != -1)
		{
			int newFont = mapFontIndex(oldFont);
			pc.putProperty(key, IntProperty.of(newFont));
		}
	}
 
	private void remapProperty(int key, IndexedPropertyList pc, int paraIndex)
	{
		int oldFont = pc.getInt(key, -1);
		if (oldFont != -1)
		{
			int newFont = mapFontIndex(oldFont);
			pc.add(new SingleProperty(key, IntProperty.of(newFont)), paraIndex);
		}
	}
}
