package com.lanrobex.picture;

import com.lanrobex.office.drawing.blip.Blip;
import com.lanrobex.escher.model.atom.record.PictureBlipRecord;
import com.lanrobex.escher.model.atom.record.ShapeOptionsRecord;
import com.lanrobex.escher.model.atom.record.WmfBlipRecord;
import com.lanrobex.c.e.container.ShapeRecord;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.picture2.PictureUtils.ImageFormat;
import com.lanrobex.picture2.PictureData;

import java.io.IOException;

public class PictureDecoder {

	/**
	 * decode a byte array into PictureData
	 *
	 * @param data - byte array to be decoded
	 * @return a PictureData object, or null for an unknown record type
	 */
	public static PictureData decode(byte[] data) throws IOException {

		// construct to package into and return
		PictureData picture = new PictureData();

		// read the record type from the byte array, then rewind to the record start
		BinaryReader reader = new BinaryReader(data);
		// The first short is skipped, and the record type is the second little-endian short at
		// byte 2. data needs at least four bytes.
		reader.readShort();
		short type = reader.readShort();
		// Rewinds to byte 0 so readFrom parses the record from its start.
		reader.offset -= 4;


		ShapeRecord blipContainer;


		// Types are compared as signed shorts, so values above 0x7FFF appear as negative
		// constants.
		switch (type) {
			case -4065: // DIB
				blipContainer = new PictureBlipRecord();
				blipContainer.readFrom(reader);
				// DIB, PNG and JPEG share BitmapBlip and differ only in the format set on the
				// result.
				Blip blip = (Blip) blipContainer.getShape();
				picture.setFormat(ImageFormat.DIB);
				picture.setData(blip.getImageData());
				return picture;


			case -4070: // EMF
				blipContainer = new ShapeOptionsRecord();
				blipContainer.readFrom(reader);
				// EMF and WMF data comes from decompress rather than getImageData.
				byte[] metafile = ((ShapeOptionsRecord) blipContainer).decompress();
				picture.setFormat(ImageFormat.EMF);
				picture.setData(metafile);
				return picture;

			case -4069: // WMF
				blipContainer = new WmfBlipRecord();
				blipContainer.readFrom(reader);
				metafile = ((WmfBlipRecord) blipContainer).decompress();
				picture.setFormat(ImageFormat.WMF);
				picture.setData(metafile);
				return picture;

			case -4066: // PNG
				blipContainer = new PictureBlipRecord();
				blipContainer.readFrom(reader);
				blip = (Blip) blipContainer.getShape();
				picture.setFormat(ImageFormat.PNG);
				picture.setData(blip.getImageData());
				return picture;

			case -4067: // JPEG
				blipContainer = new PictureBlipRecord();
				blipContainer.readFrom(reader);
				blip = (Blip) blipContainer.getShape();
				picture.setFormat(ImageFormat.JPEG);
				picture.setData(blip.getImageData());
				return picture;
		}

		// Any other type returns null, so callers must check the result.
		return null;
	}
}
