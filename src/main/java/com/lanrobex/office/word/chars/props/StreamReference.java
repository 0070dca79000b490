package com.lanrobex.office.word.chars.props;

import com.lanrobex.office.word.props.PropertyValue;

/**
 * Data kept in a stream of the source file: the stream's name, the offset and the length
 * (0 when the data says its own length).
 */
public class StreamReference extends PropertyValue {
	private static final long serialVersionUID = 1L;

	private final String streamName;
	private final int offset;
	private final int length;

	public StreamReference(String streamName, int offset, int length) {
		this.streamName = streamName;
		this.offset = offset;
		this.length = length;
	}

	public String getStreamName() {
		return streamName;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	@Override
	public boolean isEqual(PropertyValue other) {
		return other instanceof StreamReference && streamName.equals(((StreamReference) other).streamName)
				&& offset == ((StreamReference) other).offset && length == ((StreamReference) other).length;
	}

	@Override
	public String toString() {
		return "Stream(" + streamName + ", " + offset + ", " + length + ")";
	}
}
