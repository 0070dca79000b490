/*
 * Stores int pairs flattened into one array, where pair i is values[2i] as its id and values[2i+1]
 * as its value. The table is either loaded from a stream as a short pair count followed by
 * id/value ints, or created zero-filled at a size picked from the WordVersion ordinal. It is
 * written back in the same layout. getDataSize and write both derive from the array length, so a
 * table read from a stream writes out with the count it was read with.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A table of (id, value) int pairs whose size depends on the Word version.
 */
public class SprmValueTable implements Serializable {
	private static final long serialVersionUID = -3306474548861570628L;


	private int[] values;

	/**
	 * The pair count is a signed short, so a stored count with its top bit set becomes negative
	 * and new int[] throws NegativeArraySizeException. A count of 1 fills values[0] and values[1].
	 */
	public SprmValueTable(PoifsStream stream) throws IOException {
		int length = stream.getShort();
		values = new int[length * 2];
		for (int i = 0; i < length; i++) {
			int entryKey = stream.getInt();
			int entryValue = stream.getInt();
			values[(i * 2)] = entryKey;
			values[(i * 2) + 1] = entryValue;
		}
	}

	public SprmValueTable(WordVersion version) {
		// Array lengths are twice the pair count: 186 gives 93 pairs, 216 gives 108, 272 gives
		// 136, 328 gives 164 and 366 gives 183. Any other ordinal, 0 included, matches no case and
		// leaves values null.
		switch (version.ordinal()) {
		case 1:
			values = new int[186];
			break;
		case 2:
			values = new int[216];
			break;
		case 3:
			values = new int[272];
			break;
		case 4:
			values = new int[328];
			break;
		case 5:
			values = new int[366];
			break;
		}
	}
	
	/**
	 * Zeroes ids and values alike but keeps the array size.
	 */
	public void clear() {
		Arrays.fill(values, 0);
	}

	/**
	 * i is a pair index, not an array index; for example, i = 3 reads values[6], and getValue(3)
	 * reads values[7].
	 */
	public int getId(int i) {
		return values[(i * 2)];
	}


	public int getValue(int i) {
		return values[(i * 2) + 1];
	}

	/**
	 * Index 174 is 2 * 87, so both the id and the value of pair 87 are set. This needs at least
	 * 176 slots, which every version size provides.
	 */
	public void setDefaults() {
		values[174] = 0xe201d100;
		values[175] = 0x01cb07c6;
	}

	public void setId(int i, int value) {
		values[(i * 2)] = value;
	}

	public void setValue(int i, int value) {
		values[(i * 2) + 1] = value;
	}

	/**
	 * 2-byte count plus four bytes per int; for example, 186 ints give 2 + 744 = 746 bytes.
	 */
	public int getDataSize() {
		return values.length * 4 + 2;
	}

	/**
	 * The pair count is cast to short; every version size fits, the largest being 183 pairs.
	 */
	void write(CompoundOutputStream stream) throws IOException {
		int count = (values.length/2);
		stream.writeShort((short) count);
		for(int i=0;i<count;i++) {
			stream.writeInt(values[i*2]);
			stream.writeInt(values[(i*2)+1]);
		}
	}

	/**
	 * In each of these constants, the number in the name equals its value; this class never reads
	 * them itself.
	 */
	public static final int ID_35 = 0x0023;
	public static final int ID_68 = 0x0044;
	public static final int ID_66 = 0x0042;
	public static final int ID_64 = 0x0040;
	public static final int ID_33 = 0x0021;
	public static final int ID_24 = 0x0018;
	public static final int ID_50 = 0x0032;
	public static final int ID_77 = 0x004D;
	public static final int ID_31 = 0x001F;
	public static final int ID_45 = 0x002D;
	public static final int ID_36 = 0x0024;
	public static final int ID_87 = 0x0057;
	public static final int ID_67 = 0x0043;
	public static final int ID_65 = 0x0041;
	public static final int ID_63 = 0x003F;
	public static final int ID_89 = 0x0059;
	public static final int ID_39 = 0x0027;
	public static final int ID_4 = 0x0004;
	public static final int ID_5 = 0x0005;
	public static final int ID_7 = 0x0007;
	public static final int ID_49 = 0x0031;
	public static final int ID_34 = 0x0022;
	public static final int ID_8 = 0x0008;
	public static final int ID_14 = 0x000E;
	public static final int ID_6 = 0x0006;
	public static final int ID_55 = 0x0037;
	public static final int ID_93 = 0x005D;
	public static final int ID_75 = 0x004B;
	public static final int ID_76 = 0x004C;
	public static final int ID_56 = 0x0038;
	public static final int ID_54 = 0x0036;
	public static final int ID_25 = 0x0019;
	public static final int ID_85 = 0x0055;
	public static final int ID_41 = 0x0029;
	public static final int ID_40 = 0x0028;
	public static final int ID_81 = 0x0051;
	public static final int ID_82 = 0x0052;
	public static final int ID_74 = 0x004A;
	public static final int ID_84 = 0x0054;
	public static final int ID_44 = 0x002C;  
	public static final int ID_27 = 0x001B;
	public static final int ID_29 = 0x001D;
	public static final int ID_28 = 0x001C;
	public static final int ID_78 = 0x004E;
	public static final int ID_94 = 0x005E;
	public static final int ID_42 = 0x002A;
	public static final int ID_43 = 0x002B;
	public static final int ID_22 = 0x0016;
	public static final int ID_23 = 0x0017;
	public static final int ID_12 = 0x000C;
	public static final int ID_86 = 0x0056;
	public static final int ID_13 = 0x000D;
	public static final int ID_38 = 0x0026;
	public static final int ID_46 = 0x002E;
	public static final int ID_47 = 0x002F;
	public static final int ID_19 = 0x0013;
	public static final int ID_48 = 0x0030;
	public static final int ID_18 = 0x0012;
	public static final int ID_17 = 0x0011;
	public static final int ID_59 = 0x003B;
	public static final int ID_20 = 0x0014;
	public static final int ID_16 = 0x0010;
	public static final int ID_57 = 0x0039;
	public static final int ID_2 = 0x0002;
	public static final int ID_3 = 0x0003;
	public static final int ID_10 = 0x000A;
	public static final int ID_90 = 0x005A;
	public static final int ID_11 = 0x000B;
	public static final int ID_58 = 0x003A;
	public static final int ID_73 = 0x0049;
	public static final int ID_88 = 0x0058;
	public static final int ID_70 = 0x0046;
	public static final int ID_1 = 0x0001;
	public static final int ID_0 = 0x0000;
	public static final int ID_53 = 0x0035;
	public static final int ID_52 = 0x0034;
	public static final int ID_32 = 0x0020;
	public static final int ID_37 = 0x0025;
	public static final int ID_21 = 0x0015;
	public static final int ID_15 = 0x000F;
	public static final int ID_69 = 0x0045;
	public static final int ID_26 = 0x001A;
	public static final int ID_72 = 0x0048;
	public static final int ID_51 = 0x0033;
	public static final int ID_92 = 0x005C;
	public static final int ID_9 = 0x0009;
	public static final int ID_83 = 0x0053;
	public static final int ID_91 = 0x005B;
	public static final int ID_71 = 0x0047;
	public static final int ID_61 = 0x003D;
	public static final int ID_60 = 0x003C;
	public static final int ID_62 = 0x003E;
	public static final int ID_80 = 0x0050;
	public static final int ID_79 = 0x004F;
	public static final int ID_30 = 0x001E;

}
