package com.lanrobex.escher.model.atom;

import com.lanrobex.office.drawing.blip.Blip;
import com.lanrobex.office.escher.EscherAtom;

/**
 * A bitmap blip (JPEG, PNG or DIB): its UID, a marker byte and the picture's bytes.
 */
public class BitmapData extends EscherAtom implements Blip {
	private byte[] uid;
	private byte marker;

	public byte[] getUid() {
		return uid;
	}

	public void setUid(byte[] uid) {
		this.uid = uid;
	}

	public byte getMarker() {
		return marker;
	}

	public void setMarker(byte marker) {
		this.marker = marker;
	}

	@Override
	public byte[] getImageData() {
		return data;
	}
}
