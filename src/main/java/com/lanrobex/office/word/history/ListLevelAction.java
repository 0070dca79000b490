/*
 * Undoable change of the list definition stored at one object index, either for a single level or
 * as a whole. The constructor captures the current definition and builds the replacement. redo and
 * undo swap the two through replaceObject, then flag as changed every paragraph that uses this
 * list, at the edited level only when one was given.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.PropertyBuilder;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.PropertyValue;
import com.lanrobex.office.word.props.ReferenceValue;
import com.lanrobex.office.word.props.StringValue;

public class ListLevelAction extends Command {
	private static final long serialVersionUID = -4810327207415016114L;

	public ListLevelAction(EditableStory editor, int parIndex, int level, PropertySet properties) {
		this.editor = editor;
		WordJournal doc = editor.getDocument();
		styleIndex = parIndex;
		originalProperties = doc.getListProperties(parIndex);
		// Property 0x321 being 0 or absent selects a one-level edit; any other value makes the
		// passed set the whole new definition and sets level to -1, which matches all levels.
		if(properties.getInt(0x321,0) == 0) {
			this.level = level;
			NumberingDefinition params = new NumberingDefinition();
			// The edit is made on a fresh NumberingDefinition filled from the current one, not on
			// the captured original.
			doc.getListProperties(parIndex).applyTo(params);
			PropertyBuilder levelProps = new PropertyBuilder();
			PropertyValue value = params.getProperty(NumberingDefinition.levelPropertyIds[level]);
			if(value != null) {
				ReferenceValue reference = ((ReferenceValue) value);
				PropertySet refProps = reference.getReference();
				refProps.applyTo(levelProps);
			}
			// Only properties 0x386, 0x38c, 0x38a and 0x38b of the set referenced by 0x324 are
			// laid over the level's existing ones; all others keep their old values.
			value = properties.getProperty(0x324);
			if(value != null) {
				ReferenceValue formatReference = (ReferenceValue) value;
				PropertySet source = formatReference.getReference();
				value = source.getProperty(0x386);
				if(value != null)
					levelProps.putProperty(0x386, value);
				value = source.getProperty(0x38c);
				if(value != null)
					levelProps.putProperty(0x38c, value);
				value = source.getProperty(0x38a);
				if(value != null)
					levelProps.putProperty(0x38a, value);
				value = source.getProperty(0x38b);
				if(value != null) {
					StringValue text = (StringValue) value;
					String rawText = text.getValue();
					// Renumbers the placeholder for the target level, e.g. level 2 turns %1. into
					// %3.
					rawText = rawText.replace("%1", "%"+(1+level));
					levelProps.putProperty(0x38b, new StringValue(rawText));
				}
			}
			PropertyHolder newProps = new PropertyHolder(levelProps);
			params.putProperty(NumberingDefinition.levelPropertyIds[level], newProps);
			newProperties = params;
		} else {
			this.level = -1;
			newProperties = properties;
		}
	}

	@Override
	public void clear() {
		editor = null;
		originalProperties = null;
		newProperties = null;
	}

	private void removeMatchingFields() {
		WordJournal doc = editor.getDocument();
		int length = editor.length2();
		ParagraphProperties props = new ParagraphProperties();
		// Paragraph ends come from paragraphTree: a node at p ends a paragraph, so the next one
		// starts at p+1.
		for(int pos = 0; pos < length;) {
			int end = editor.paragraphTree.nextIndexOf(pos) + 1;
			props.ensureLoaded(doc, editor, pos);
			if(props.getListIdDirect() == styleIndex && ((level == -1) || (level == props.getListLevelDirect())))
				editor.notifyRangeChanged(pos, end - pos);
			pos = end;
		}
	}

	@Override
	public void redo() {
		WordJournal doc = editor.getDocument();
		doc.replaceObject(styleIndex, newProperties);
		removeMatchingFields();
	}

	@Override
	public void undo() {
		editor.getDocument().replaceObject(styleIndex, originalProperties);
		removeMatchingFields();
	}

	private EditableStory editor;
	private int styleIndex;
	private PropertySet originalProperties;
	private PropertySet newProperties;
	private int level;
}
