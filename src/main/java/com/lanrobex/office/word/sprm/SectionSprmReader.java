/*
 * Reads a run of section sprms and stores each recognized operation as a numbered property in a
 * DefaultProperties set. readAll steps through the sprm headers and works out each operand's size.
 * It lets applySprm decode the operand, then seeks past the operand however much was consumed.
 * Column key and value sprms arrive separately per index, so a ResultCollector gathers them over
 * the whole run and flush turns them into one ValueSet.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.collections.IntArray;
import com.lanrobex.office.word.binaryio.BinaryReader;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultProperties;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.Size;
import com.lanrobex.office.word.props.ValueSet;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Decodes SPRMs into a property set.
 */
public class SectionSprmReader extends SprmDecoder {
	private static class ResultCollector {
		public IntArray values;
		public IntArray keys;
		public DefaultProperties output;

		public ResultCollector(DefaultProperties out) {
			output = out;
		}

		/**
		 * Grows both arrays together and pads new slots with key -1 and value 0, so an index given
		 * only a key or only a value still forms a pair. Example: putValue(2, x) on empty arrays
		 * creates three slots and leaves slots 0 and 1 at -1 and 0.
		 */
		private void ensureCapacity(int index) {
			if (keys == null) {
				keys = new IntArray();
				values = new IntArray();
			}
			while (keys.size() <= index) {
				keys.add(-1);
				values.add(0);
			}
		}

		public void putValue(int index, int value) {
			ensureCapacity(index);
			values.set(index, value);
		}

		public void putKey(int index, int key) {
			ensureCapacity(index);
			keys.set(index, key);
		}

		/**
		 * Returns without output when no key or value sprm was seen, so property 317 is set only
		 * if at least one arrived.
		 */
		public void flush() {
			if (keys == null)
				return;

			ArrayList<Size> l = new ArrayList<Size>();
			int n = keys.size();
			for (int i = 0; i < n; ++i) {
				l.add(new Size(keys.get(i), values.get(i)));
			}

			output.putProperty(317, new ValueSet(l));
		}
	}

	/**
	 * Translates a stored byte into the property value: 0 and 2 swap, while 1, 3 and 4 map to
	 * themselves. This is the inverse of SprmEncoder.writeDirection.
	 */
	protected SparseIntArray opToValueMap;

	public SectionSprmReader(ConversionSink n) {
		super(n);

		opToValueMap = new SparseIntArray();
		opToValueMap.append(0, 2);
		opToValueMap.append(1, 1);
		opToValueMap.append(2, 0);
		opToValueMap.append(3, 3);
		opToValueMap.append(4, 4);
	}

	public void applySprm(BinaryReader in, int operandSize, short sprm,
			ResultCollector crap) throws IOException {
		// Keeps only the operation-code bits; operandSize goes unused here because readAll
		// repositions afterwards.
		byte operationCode = (byte) (sprm & 0x1FF);
		switch (operationCode) {
		case 0x0003: {
			short index = in.getUnsignedByte();
			int value = in.getUnsignedShort();
			// A key is dropped unless the index is at most 43 and the key is at least 718, so such
			// a slot keeps its -1 padding.
			if (index <= 43 && value >= 718) {
				crap.putKey(index, value);
			}
			break;
		}
		case 0x0004: {
			short index = in.getUnsignedByte();
			int value = in.getUnsignedShort();

			if (index <= 43) {
				crap.putValue(index, value);
			}
			break;
		}
		case 0x0009: {
			// A byte missing from the map, such as 7, falls back to 2.
			int mapped = opToValueMap.get(in.getUnsignedByte(), 2);
			crap.output.putProperty(300, IntProperty.of(mapped));
			break;
		}
		case 0x000A: {
			boolean flag = in.getUnsignedByte() != 0;
			crap.output.putProperty(325, BoolValue.valueOf(flag));
			break;
		}
		case 0x000B: {
			// The stored count is one less than the column count, so a stored 2 gives 3 columns.
			int nColumns = 1 + in.getUnsignedShort();
			crap.output.putProperty(312, IntProperty.of(nColumns));
			break;
		}
		case 0x000C: {
			int value = in.getUnsignedShort();
			crap.output.putProperty(313, IntProperty.of(value));
			break;
		}
		case 0x0017: {
			int value = in.getUnsignedShort();
			crap.output.putProperty(310, IntProperty.of(value));
			break;
		}
		case 0x0018: {
			int value = in.getUnsignedShort();
			crap.output.putProperty(309, IntProperty.of(value));
			break;
		}
		case 0x0019: {
			boolean hasLine = in.getUnsignedByte() != 0;
			crap.output.putProperty(314, BoolValue.valueOf(hasLine));
			break;
		}
		case 0x001F: {
			int value = in.getUnsignedShort();
			crap.output.putProperty(303, IntProperty.of(value));
			break;
		}
		case 0x0020: {
			int value = in.getUnsignedShort();
			crap.output.putProperty(302, IntProperty.of(value));
			break;
		}
		case 0x0021: {
			int value = in.getUnsignedShort();
			crap.output.putProperty(306, IntProperty.of(value));
			break;
		}
		case 0x0022: {
			int value = in.getUnsignedShort();
			crap.output.putProperty(307, IntProperty.of(value));
			break;
		}
		case 0x0023: {
			int value = in.getShort();
			crap.output.putProperty(304, IntProperty.of(value));
			break;
		}
		case 0x0024: {
			int value = in.getShort();
			crap.output.putProperty(305, IntProperty.of(value));
			break;
		}
		case 0x0025: {
			int value = in.getUnsignedShort();
			crap.output.putProperty(308, IntProperty.of(value));
			break;
		}
		case 0x001D: {
			short value = in.getUnsignedByte();
			// A stored 2 becomes 1 and any other byte becomes 0; the encoder writes 2 or 1 back.
			crap.output.putProperty(301, IntProperty.of(value == 2 ? 1 : 0));
			break;
		}
		case 0x0005: {
			boolean flag = in.getUnsignedByte() != 0;
			crap.output.putProperty(318, BoolValue.valueOf(flag));
			break;
		}
		case 0x0044: {
			int value = in.getInt();
			crap.output.putProperty(311, IntProperty.of(value));
			break;
		}
		default:
			break;
		}
	}

	public DefaultProperties read(BinaryReader in) throws IOException {
		DefaultProperties result = new DefaultProperties();
		readAll(in, result);
		return result;
	}

	public void readAll(BinaryReader in, DefaultProperties result)
			throws IOException {
		ResultCollector crap = new ResultCollector(result);

		// Each sprm starts with a 16-bit code, and its top three bits pick the operand format
		// handed to sizeOf.
		while (!in.isAtEnd()) {
			short sprm = in.getShort();

			byte operandFormat = (byte) ((sprm & 0xE000) >> 13);
			int operandSize = sizeOf(in, operandFormat, sprm);

			// save offset
			long posBefore = in.position();

			// The start position is taken after sizeOf, and the seek moves to that start plus
			// operandSize. This way unknown codes and partly read operands do not shift the next
			// sprm.
			applySprm(in, operandSize, sprm, crap);

			// skip to the next sprm
			in.seek(BinaryReader.SeekOrigin.begin, posBefore + operandSize);
		}

		// Runs once after the loop, because key and value sprms for one index may appear anywhere
		// in the run.
		crap.flush();
	}
}
