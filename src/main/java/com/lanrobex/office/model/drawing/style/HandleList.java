package com.lanrobex.office.model.drawing.style;

import com.lanrobex.graphics.RgbColor;
import com.lanrobex.office.drawingml.ColorElement;

import java.util.HashMap;
import java.util.Vector;

/**
 * The theme of a document: the scheme colours by name, the major and minor fonts, and the colour
 * and fill styles of its style matrix. As a colour host it takes the colours of a clrScheme.
 */
public class HandleList implements ColorElement.ColorHost {
	protected HashMap<String, RgbColor> colors = new HashMap<String, RgbColor>();
	protected Vector<StyleColor> colorStyles = new Vector<StyleColor>();
	protected Vector<StyleFill> fillStyles = new Vector<StyleFill>();
	protected String majorFont;
	protected String minorFont;

	/** Theme colour names as WordprocessingML and DrawingML use them, and their scheme colours. */
	static final String[][] ALIASES = { { "dark1", "dk1" }, { "light1", "lt1" },
			{ "dark2", "dk2" }, { "light2", "lt2" }, { "text1", "dk1" }, { "background1", "lt1" },
			{ "text2", "dk2" }, { "background2", "lt2" }, { "tx1", "dk1" }, { "bg1", "lt1" },
			{ "tx2", "dk2" }, { "bg2", "lt2" }, { "hyperlink", "hlink" },
			{ "followedHyperlink", "folHlink" } };

	@Override
	public void setColor(String name, RgbColor value) {
		colors.put(name, value);
	}

	@Override
	public RgbColor getSchemeColor(String scheme) {
		return findSchemeColor(scheme);
	}

	@Override
	public HandleList getHandleList() {
		return this;
	}

	/** The scheme colour of the name, or null when the theme has none. */
	public RgbColor findSchemeColor(String name) {
		for (String[] alias : ALIASES) {
			if (alias[0].equals(name)) {
				name = alias[1];
			}
		}
		return colors.get(name);
	}

	/**
	 * The theme colour darkened by shade and lightened by tint, both out of 255: a shade of 255 and
	 * a tint of 0 leave it as it is. A colour the theme lacks is black.
	 */
	public RgbColor resolveColor(String name, int shade, int tint) {
		RgbColor scheme = findSchemeColor(name);
		int rgb = scheme != null ? scheme.getRgb() : 0xff000000;
		int result = 0;
		for (int shift = 0; shift < 24; shift += 8) {
			int channel = rgb >> shift & 0xff;
			if (shade < 255) {
				channel = channel * shade / 255;
			}
			if (tint > 0 && tint < 255) {
				channel = channel * tint / 255 + 255 - tint;
			}
			result |= channel << shift;
		}
		return new RgbColor(result);
	}

	public StyleColor getColorStyle(int index) {
		return colorStyles.get(index);
	}

	public StyleFill getFillStyle(int index) {
		return fillStyles.get(index);
	}

	public String getMajorFont() {
		return majorFont;
	}

	public void setMajorFont(String majorFont) {
		this.majorFont = majorFont;
	}

	public String getMinorFont() {
		return minorFont;
	}

	public void setMinorFont(String minorFont) {
		this.minorFont = minorFont;
	}
}
