/*
 * Abstract base for the styles in a style sheet. It holds the sheet index, a name, a default-style
 * flag and a StyleDefaults collection for the flags and the based-on id. The boolean getters and
 * getBasedOnId read through StyleDefaults, which falls back to its shared DEFAULTS: an unset flag
 * reads false and an unset based-on id reads 99. apply remaps the index, and subclasses call it
 * before remapping their own fields.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyValue;
import com.lanrobex.office.word.history.Remappable;
import com.lanrobex.office.word.history.StyleRemapper;

import java.io.Serializable;

public abstract class Style implements Remappable, Serializable {
	private static final long serialVersionUID = -7329203049374496618L;
	public static final int TYPE_PARAGRAPH = 0;
	public static final int TYPE_CHARACTER = 1;
	public static final int TYPE_TABLE = 2;
	public static final int TYPE_LIST = 3;
	/**
	 * Position of the style in the style sheet, -1 until set. apply leaves -1 unchanged.
	 */
	protected int index = -1;
	private String name;
	private StyleDefaults properties = new StyleDefaults();
	/**
	 * Read by isDefaultStyle. StyleSheet.registerStyle records a style as the default for its type
	 * only when this is true. It is kept as a field, not in the properties collection.
	 */
	private boolean registered;

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public abstract int getType();

	/**
	 * Goes straight to the collection, without the DEFAULTS fallback that the boolean and based-on
	 * getters add.
	 */
	public PropertyValue getProperty(int i) {
		return properties.getProperty(i);
	}

	public int getBasedOnId() {
		return properties.getIntProperty(StyleDefaults.BASED_ON);
	}

	@Override
	public void apply(StyleRemapper remapper) {
		int index = getIndex();
		if (index != -1) {
			setIndex(remapper.mapStyleIndex(index));
		}
	}

	public boolean isSemiHidden() {
		return properties.getBooleanProperty(StyleDefaults.SEMI_HIDDEN);
	}

	public boolean isCustomStyle() {
		return properties.getBooleanProperty(StyleDefaults.CUSTOM_STYLE);
	}

	public boolean isDefaultStyle() {
		return registered;
	}

	public boolean isHidden() {
		return properties.getBooleanProperty(StyleDefaults.HIDDEN);
	}

	public boolean isLocked() {
		return properties.getBooleanProperty(StyleDefaults.LOCKED);
	}

	public boolean isPersonal() {
		return properties.getBooleanProperty(StyleDefaults.PERSONAL);
	}

	public boolean isUnhideWhenUsed() {
		return properties.getBooleanProperty(StyleDefaults.UNHIDE_WHEN_USED);
	}

	public void setSemiHidden(boolean semiHidden) {
		putProperty(StyleDefaults.SEMI_HIDDEN, BoolValue.valueOf(semiHidden));
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCustomStyle(boolean customStyle) {
		putProperty(StyleDefaults.CUSTOM_STYLE, BoolValue.valueOf(customStyle));
	}

	public void setDefaultStyle(boolean defaultStyle) {
		this.registered = defaultStyle;
	}

	public void setHidden(boolean hidden) {
		putProperty(StyleDefaults.HIDDEN, BoolValue.valueOf(hidden));
	}

	public void setLocked(boolean locked) {
		putProperty(StyleDefaults.LOCKED, BoolValue.valueOf(locked));
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Every property setter stores through here, so a stored value overrides the DEFAULTS entry on
	 * later reads.
	 */
	public void putProperty(int id, PropertyValue value) {
		properties.putProperty(id, value);
	}

	public void setPersonal(boolean personal) {
		putProperty(StyleDefaults.PERSONAL, BoolValue.valueOf(personal));
	}

	public void setBasedOnId(int i) {
		putProperty(StyleDefaults.BASED_ON, IntProperty.of(i));
	}

	public void setUnhideWhenUsed(boolean unhideWhenUsed) {
		putProperty(StyleDefaults.UNHIDE_WHEN_USED,
				BoolValue.valueOf(unhideWhenUsed));
	}


}
