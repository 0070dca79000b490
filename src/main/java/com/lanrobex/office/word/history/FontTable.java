/*
 * Deduplicating list of font property sets, keyed by the font name held as a StringValue under
 * property 1700. ensureDefaultFonts tops the table up with six stock fonts, adding only those
 * whose name indexOfFont cannot find. Lookups go through the DedupList name index, which clear
 * discards. getFontName maps an index back to a name and falls back to the default font when
 * getItem yields null. getFontNames returns every stored name, sorted.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.util.DedupList;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.FontProps;
import com.lanrobex.office.word.props.FontSignatureProperty;
import com.lanrobex.office.word.props.FontSignatureProperty.Signature;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PanoseProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.StringValue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public class FontTable extends DedupList
{
	/**
	 * Used both as the fallback in getFontName and as one of the fonts ensureDefaultFonts adds
	 * when no font of that name is found.
	 */
	private static final String DEFAULT_FONT_NAME = "Verdana";

	/**
	 * Fixed signatures attached to the stock fonts below through property 1705; each static block
	 * builds its arrays once, at class load.
	 */
	private static final Signature calibriInfo;
	private static final Signature arialInfo;
	private static final Signature timesNewRomanInfo;
	private static final Signature tahomaInfo;
	private static final Signature verdanaInfo;
	private static final Signature courierNewInfo;
	static
	{
		final int[] usb = {};
		calibriInfo = new Signature(usb, new int[] { 0x9F, 0 });
	}
	static
	{
		final int[] usb = {536881799,Integer.MIN_VALUE,8,0};
		arialInfo = new Signature(usb, new int[] { 511, 0 });
		final int[] timesUsb = {536881799,Integer.MIN_VALUE,8,0};
		timesNewRomanInfo = new Signature(timesUsb, new int[] { 511, 0 });
	}
	static
	{
		final int[] usb = {
			1627400839,
			Integer.MIN_VALUE,
			8,
			0
		};
		tahomaInfo = new Signature(usb, new int[] { 511, 0 });
	}
	static
	{
		final int[] usb = {};
		verdanaInfo = new Signature(usb, new int[] { 0x19F, 0 });
	}
	static
	{
		final int[] usb = {};
		courierNewInfo = new Signature(usb, new int[] { 511, 0 });
	}

	public FontTable()
	{
		super();
	}

	public FontTable(FontTable prototype, boolean[] ref)
	{
		super(prototype, ref);
	}

	/**
	 * Each stock font gets the same property keys and differs only in the values under 1702 and
	 * 1707 and in its signature. Missing fonts are appended in the order Calibri, Arial, Times New
	 * Roman, Tahoma, Verdana, Courier New.
	 */
	public void ensureDefaultFonts()
	{
		if (indexOfFont("Calibri") == -1)
		{
			FontProps font = new FontProps();
			font.putProperty(1700, new StringValue("Calibri"));
			font.putProperty(1701, BoolValue.TRUE_VALUE);
			font.putProperty(1702, IntProperty.of(2));
			font.putProperty(1707, IntProperty.of(2));
			font.putProperty(1703, IntProperty.of(0));
			font.putProperty(1704, new PanoseProperty(new byte[] {}));
			font.putProperty(1705, new FontSignatureProperty(calibriInfo));
			addFont(font);
		}
		if (indexOfFont("Arial") == -1)
		{
			FontProps font = new FontProps();
			font.putProperty(1700, new StringValue("Arial"));
			font.putProperty(1701, BoolValue.TRUE_VALUE);
			font.putProperty(1702, IntProperty.of(2));
			font.putProperty(1707, IntProperty.of(2));
			font.putProperty(1703, IntProperty.of(0));
			font.putProperty(1704, new PanoseProperty(new byte[] {}));
			font.putProperty(1705, new FontSignatureProperty(arialInfo));
			addFont(font);
		}
		if (indexOfFont("Times New Roman") == -1)
		{
			FontProps font = new FontProps();
			font.putProperty(1700, new StringValue("Times New Roman"));
			font.putProperty(1701, BoolValue.TRUE_VALUE);
			font.putProperty(1702, IntProperty.of(1));
			font.putProperty(1707, IntProperty.of(2));
			font.putProperty(1703, IntProperty.of(0));
			font.putProperty(1704, new PanoseProperty(new byte[] {}));
			font.putProperty(1705, new FontSignatureProperty(timesNewRomanInfo));
			addFont(font);
		}
		if (indexOfFont("Tahoma") == -1)
		{
			FontProps font = new FontProps();
			font.putProperty(1700, new StringValue("Tahoma"));
			font.putProperty(1701, BoolValue.TRUE_VALUE);
			font.putProperty(1702, IntProperty.of(1));
			font.putProperty(1707, IntProperty.of(2));
			font.putProperty(1703, IntProperty.of(0));
			font.putProperty(1704, new PanoseProperty(new byte[] {}));
			font.putProperty(1705, new FontSignatureProperty(tahomaInfo));
			addFont(font);
		}
		if (indexOfFont(DEFAULT_FONT_NAME) == -1)
		{
			FontProps font = new FontProps();
			font.putProperty(1700, new StringValue(DEFAULT_FONT_NAME));
			font.putProperty(1701, BoolValue.TRUE_VALUE);
			font.putProperty(1702, IntProperty.of(1));
			font.putProperty(1707, IntProperty.of(2));
			font.putProperty(1703, IntProperty.of(0));
			font.putProperty(1704, new PanoseProperty(new byte[] {}));
			font.putProperty(1705, new FontSignatureProperty(verdanaInfo));
			addFont(font);
		}
		if (indexOfFont("Courier New") == -1)
		{
			FontProps font = new FontProps();
			font.putProperty(1700, new StringValue("Courier New"));
			font.putProperty(1701, BoolValue.TRUE_VALUE);
			font.putProperty(1702, IntProperty.of(3));
			font.putProperty(1707, IntProperty.of(1));
			font.putProperty(1703, IntProperty.of(0));
			font.putProperty(1704, new PanoseProperty(new byte[] {}));
			font.putProperty(1705, new FontSignatureProperty(courierNewInfo));
			addFont(font);
		}
	}

	/**
	 * Drops the name lookup built for addFont and indexOfFont; it is built again on the next
	 * lookup.
	 */
	public void clear()
	{
		keyIndex = null;
	}

	public int addFont(PropertySet font)
	{
		return addUnique(font);
	}

	/**
	 * Collects the names of every stored set in list order and then sorts them. A set with nothing
	 * under 1700 fails here with a NullPointerException on getValue, whereas fontNameOf raises
	 * AssertionError.
	 */
	public String[] getFontNames()
	{
		String[] fonts = new String[items.size()];
		int index = 0;
		for (Object font : items)
		{
			StringValue name = (StringValue) ((PropertySet) font).getProperty(1700);
			fonts[index++] = name.getValue();
		}
		// String.compareTo is case-sensitive and orders by UTF-16 code unit, so Arial, arial and
		// Tahoma sort as Arial, Tahoma, arial.
		sortFontNames(fonts);
		return fonts;
	}

	public PropertySet getFont(int index)
	{
		return (PropertySet) getItem(index);
	}

	public int indexOfFont(String name)
	{
		return findIndex(name);
	}

	/**
	 * An index for which getItem yields null gives DEFAULT_FONT_NAME, while a stored set lacking a
	 * name fails with AssertionError.
	 */
	public String getFontName(int fontIndex)
	{
		PropertySet font = (PropertySet) getItem(fontIndex);
		String fontName;
		if (font != null)
		{
			StringValue sv = (StringValue) font.getProperty(1700);
			if (sv == null)
				throw new AssertionError();
			fontName = sv.getValue();
		}
		else
			fontName = DEFAULT_FONT_NAME; // Unknown index: fall back to the default font
		return fontName;
	}

	protected String fontNameOf(PropertySet font)
	{
		StringValue sv = (StringValue) font.getProperty(1700);
		if (sv == null)
			throw new AssertionError();
		return sv.getValue();
	}

	/**
	 * indexOfFont passes a bare name to findIndex, so the key produced here must be the name for
	 * those lookups to match stored fonts.
	 */
	@Override
	protected String keyOf(Serializable entry)
	{
		return fontNameOf((PropertySet) entry);
	}

	private void sortFontNames(String[] fonts)
	{
		Arrays.sort(fonts, new FontNameComparator());
	}

	/**
	 * Raw Comparator: the untyped compare casts both arguments to String and delegates to the
	 * typed overload.
	 */
	private class FontNameComparator implements Comparator
	{

		@Override
		public int compare(Object o1, Object o2)
		{
			return compare((String) o1, (String) o2);
		}

		public int compare(String o1, String o2)
		{
			return o1.compareTo(o2);
		}

		/**
		 * Any FontNameComparator equals any other, since none carries state.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj == null || !(obj instanceof FontNameComparator))
				return false;
			return true;
		}

	}
}
