/*
 * Holds four ints for note placement (position, number format, restart kind and start number),
 * with getters only, and compares them field by field in isEqual.
 */
package com.lanrobex.office.word.props;

/** Note properties: position, number format, kind and start. */
public class NoteProperties extends PropertyValue {

	/**
	 * Several names share a value (the two position 0s, FORMAT_UPPER_ROMAN and FORMAT_SYMBOL at 3,
	 * the kind 1s), so a stored int cannot tell them apart.
	 */
	public final static int	
		// -- position
		POSITION_PAGE_BOTTOM = 0,
		POSITION_BELOW_TEXT = 0,
		POSITION_END_OF_SECTION = 3,
		POSITION_END_OF_DOCUMENT = 2,
		
		// -- style
		FORMAT_ARABIC = 0,
		FORMAT_LOWER_LETTER = 1,
		FORMAT_UPPER_ROMAN = 3,
		FORMAT_SYMBOL = 3,
		
		// -- restart
		START_DEFAULT = 0, 
		KIND_CONTINUOUS = 0, 
		KIND_RESTART_PAGE = 1, 
		KIND_RESTART_SECTION = 1,
		KIND_RESTART_DOCUMENT = 2; 

	private static final long serialVersionUID = -8506604741086634422L;

	/**
	 * Arguments run position, format, kind, start: the endnote default is position 3
	 * (POSITION_END_OF_SECTION), format 3, kind 1, start 0, and the footnote default differs only
	 * in position 0 and format 0.
	 */
	public static final NoteProperties DEFAULT_ENDNOTE = new NoteProperties(3, 3, 1, 0);

	public static final NoteProperties DEFAULT_FOOTNOTE = new NoteProperties(0, 0, 1, 0);

	protected int position, format, kind, start;
	
	public NoteProperties(int position, int format, int kind, int start) {
		this.position = position;
		this.format = format;
		this.kind = kind;
		this.start = start;
	}
	
	@Override
	public boolean isEqual(PropertyValue item) {
		return item instanceof NoteProperties && position == ((NoteProperties)item).position && format == ((NoteProperties)item).format
				&& kind == ((NoteProperties)item).kind && start == ((NoteProperties)item).start;
	}

	public int getFormat() {
		return format;
	}
	
	public int getPosition() {
		return position;
	}

	public int getStart() {
		return start;
	}

	public int getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return "NoteProps("+position+", "+format+", "+kind+", "+start+")";
	}
}
