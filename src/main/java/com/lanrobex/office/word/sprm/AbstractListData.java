package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.StyleSheet;

import java.io.IOException;
import java.util.Random;

/**
 * An abstract list (LSTF): its id, template code, the style linked to each level, whether it
 * has one level or nine, and then its levels (LVL).
 */
public class AbstractListData {

	/** No style is linked to the level. */
	public static final int NO_STYLE = 0x0FFF;

	private static final int F_SIMPLE_LIST = 0x01;

	private static final Random ids = new Random();

	int listId;
	int templateCode;
	short[] levelStyles = new short[9];
	byte flags;
	byte grfhic;
	ListLevel[] levels;

	public AbstractListData(PoifsStream is) throws IOException {
		listId = is.getInt();
		templateCode = is.getInt();
		for (int i = 0; i < 9; i++) {
			levelStyles[i] = is.getShort();
		}
		flags = is.getByte();
		grfhic = is.getByte();
		levels = new ListLevel[getLevelCount()];
	}

	/**
	 * Builds the list from the abstract list definition stored at index in the document; its
	 * levels come from ids 804 to 812, the style of each level from id 904.
	 */
	public AbstractListData(int index, PropertySet definition, SparseIntArray styleIdMap, StyleSheet styles) {
		listId = index + 1;
		templateCode = 0;
		if (definition.getInt(801, 1) == 0) {
			flags |= F_SIMPLE_LIST;
		}
		levels = new ListLevel[getLevelCount()];
		for (int i = 0; i < levels.length; i++) {
			levelStyles[i] = NO_STYLE;
			PropertyHolder holder = (PropertyHolder) definition.getProperty(NumberingDefinition.levelPropertyIds[i]);
			if (holder == null) {
				continue;
			}
			PropertySet level = holder.getReference();
			levels[i] = new ListLevel(i, level, styleIdMap, styles);
			IntProperty style = (IntProperty) level.getProperty(904);
			if (style != null) {
				levelStyles[i] = (short) styleIdMap.get(style.getValue(), NO_STYLE);
			}
		}
		for (int i = levels.length; i < 9; i++) {
			levelStyles[i] = NO_STYLE;
		}
	}

	public int getListId() {
		return listId;
	}

	/** A fresh random id for a list whose id is taken already. */
	public int nextListId() {
		listId = ids.nextInt();
		return listId;
	}

	public boolean isSimple() {
		return (flags & F_SIMPLE_LIST) != 0;
	}

	public int getLevelCount() {
		return isSimple() ? 1 : 9;
	}

	public ListLevel[] getLevels() {
		return levels;
	}

	public void setLevel(int level, ListLevel listLevel) {
		levels[level] = listLevel;
	}

	/** The style linked to the level, or NO_STYLE. */
	public int getLevelListIndex(int level) {
		return levelStyles[level] & 0xFFFF;
	}

	/** Writes the 28-byte LSTF; returns its length. */
	public int write(CompoundOutputStream cos) throws IOException {
		cos.writeInt(listId);
		cos.writeInt(templateCode);
		for (int i = 0; i < 9; i++) {
			cos.writeShort(levelStyles[i]);
		}
		cos.writeByte(flags);
		cos.writeByte(grfhic);
		return 28;
	}

	/** Writes the levels; returns their length. */
	public int writeLevels(CompoundOutputStream cos) throws IOException {
		int length = 0;
		for (ListLevel level : levels) {
			if (level != null) {
				length += level.write(cos);
			}
		}
		return length;
	}
}
