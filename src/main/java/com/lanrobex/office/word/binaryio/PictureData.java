/*
 * Holds one picture as a BlipData record, either read from a BinaryReader at an offset or built
 * from an ImageSource by create. create and copy write the record to a CompoundOutputStream and
 * return a new holder. When image is null, every accessor returns null or 0, so callers can test a
 * result without a separate check.
 */
package com.lanrobex.office.word.binaryio;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.props.SizeValue;
import com.lanrobex.office.word.drawing.blip.BlipData;

import java.io.IOException;
import java.io.InputStream;

public class PictureData implements ImageSource {
	
	public static PictureData create(CompoundOutputStream compoundFileStream,
			ImageSource imageSource, ImageLoader.SizeInfo imageSize, int uid1, int uid2, int blipRefId) throws IOException {
		PictureData result = new PictureData();
		// A source without a MIME type gets no record and create returns null.
		if (imageSource.getMimeType() != null) {
			result.image = new BlipData(imageSource.getMimeType(), imageSize.width, imageSize.height, uid1, uid2);
			 
			
			BlipData.ImageType type = result.image.getImageType();
			
			// Only EMF, JPEG, PNG and WMF types are written; any other type detected from the MIME
			// type makes create return null without writing.
			if (type == BlipData.ImageType.eEmf || type == BlipData.ImageType.eJpg || type == BlipData.ImageType.ePng || type == BlipData.ImageType.eWmf) {
				result.image.writeRecord(compoundFileStream, imageSource.openStream(), blipRefId);
			} else {
				return null;	// failed to write the image
			}
			return result;
		}
		
		
		return null;
	}
	private static final long serialVersionUID = -4106350872218891220L;

	BlipData image;
	
	
	public PictureData() {
		image = null;
	}
	public PictureData(BinaryReader reader, int offset) throws IOException {
		image = new BlipData(reader, offset); 
	}
	
	
	
	/**
	 * Writes this picture's data to the given stream and wraps the record that writeData returns;
	 * if writeData throws CloneNotSupportedException, the returned holder has a null image.
	 */
	public PictureData copy(CompoundOutputStream compoundFileStream) throws IOException {
		if (image!=null) {
			PictureData result = new PictureData();
			try {
				result.image = image.writeData(compoundFileStream);
			} catch (CloneNotSupportedException e) {
			}
			return result;
		}
		return null;
	}
	
	
	public int getTypeId() {
		// 0 stands for "no picture", matching getDataSize and the null results of the other
		// accessors.
		return image==null ? 0 : image.getRefId();
	}
	@Override
	public String getMimeType() {
		return image==null ? null : image.getMimeType();
	}
	
	/**
	 * Returns a size only when both display width and height are positive; a zero or negative
	 * dimension gives null.
	 */
	public SizeValue getSize() {
		if (image!=null) {
			int w = image.getDisplayWidth();
			int h = image.getDisplayHeight();
			if (h > 0 && w > 0) {
				return new SizeValue(w, h);
			}
		}
		return null;
	}
	@Override
	public InputStream openStream() throws IOException {
		if (image!=null) {
			return image.getInputStream();
		}
		return null;
	}
	/**
	 * Bytes of the picture record in the data stream; 0 without a picture.
	 */
	public int getDataSize() {
		return image == null ? 0 : image.getSize();
	}

	/**
	 * Points the record at a new reader; does nothing when no picture is held.
	 */
	public void setSource(BinaryReader source) {
		if (image != null) {
			image.setSource(source);
		}
	}

	
	
}
