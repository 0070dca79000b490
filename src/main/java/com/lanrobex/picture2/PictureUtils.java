/*
 * Moves picture bytes between streams, temporary files and Bitmaps. The save methods create a file
 * in the temp pics directory named after the given path's base name and extension. Stream input
 * first goes through inflateIfCompressed, which inflates it when its bytes at offset 32 match
 * either of two three-byte patterns. The decode methods pick BitmapFactory, TileRenderer or
 * EmfDecoder from a numeric format value and give null on failure; decodeFile gets that value from
 * the file extension through ImageFormat.
 */
package com.lanrobex.picture2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvetix.render.canvas.TileRenderer;
import com.talvetix.core.EmfDecoder;
import com.lanrobex.edit.config.AppConfig;
import com.lanrobex.edit.config.TempFileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * A class with some static utility methods for saving picture data to
 * temporary files and decoding it into a Bitmap.
 */
public class PictureUtils {
	public static final int FORMAT_EMF = 2;
	public static final int FORMAT_WMF = 3;
	public static final int FORMAT_PICT = 4;
	public static final int FORMAT_JPG = 5;
	public static final int FORMAT_PNG = 6;
	public static final int FORMAT_DIB = 7;
	/**
	 * Same value as FORMAT_JPG, so the JPG and JPEG constants both decode through the branches
	 * that take 5.
	 */
	public static final int JPEG = 5;
	
	/**
	 * Constant names double as upper-case file extensions: decodeFile maps "jpeg" to JPEG and then
	 * to 5.
	 */
	public enum ImageFormat {
		EMF(FORMAT_EMF),
		WMF(FORMAT_WMF),
		PICT(FORMAT_PICT),
		JPG(FORMAT_JPG),
		JPEG(PictureUtils.JPEG),
		PNG(FORMAT_PNG),
		DIB(FORMAT_DIB);
		
		private int value;
		ImageFormat(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
	}
	
	public static String saveBytesToFile(byte[] fileContent, String pathToSaveFile) throws IOException{
		String filePath = TempFileManager.createTempFileFromPath(pathToSaveFile);
		File resultFile = new File(filePath);
		FileOutputStream fos = new FileOutputStream(resultFile);
		try {
			// Writes in chunks of at most 1024 bytes, shrinking the last one to what is left: 2500
			// bytes go out as 1024, 1024 and 452. An empty array leaves an empty file.
			int buffSize = 1024;
			int currentOffset = 0;
			
			while(currentOffset < fileContent.length){
				if(fileContent.length - currentOffset < buffSize) buffSize = fileContent.length - currentOffset; 
				fos.write(fileContent, currentOffset, buffSize);
				fos.flush();
				currentOffset += buffSize;
			}
		} finally {
			fos.close();
		}
		
		return filePath;
	}
	
	public static String saveStreamToFile(InputStream is, String pathToSaveFile) throws IOException{
		String filePath = TempFileManager.createTempFileFromPath(pathToSaveFile);
		File resultFile = new File(filePath);
		FileOutputStream fos = new FileOutputStream(resultFile);
		
		try {
			// The caller keeps ownership of is: it is read to its end here but not closed.
			fos.write(PictureUtils.inflateIfCompressed(is));
			fos.flush();
		} finally {
			fos.close();
		}
		
		return filePath;
	}
	
	/**
	 * Decodes the bytes in pictData into a Bitmap depending on formatType:
	 * 5 to 7 (JPEG, PNG, DIB; a DIB given a BMP file header first) are
	 * decoded by BitmapFactory and 3 (WMF) by the metafile renderer. Any
	 * other format or a failure gives null.
	 * @param pictData - byte array with picture data
	 * @param formatType - one of the FORMAT_ values
	 * @return a Bitmap with the picture in the pictData byte array, or null
	 */
	public static Bitmap decodeBitmap(byte[] pictData, int formatType){
		Bitmap bitmap = null;
		
		try {
			InputStream newStream = new ByteArrayInputStream(pictData);
			if (formatType == FORMAT_DIB) {
				// a DIB has no BMP file header, which BitmapFactory needs
				bitmap = com.lanrobex.image.BitmapDecoder.decode(pictData);
			} else if (formatType >= FORMAT_JPG && formatType <= FORMAT_DIB) {
				bitmap = BitmapFactory.decodeStream(newStream);
			} else if (formatType == FORMAT_WMF) {
				// Each call builds a renderer from the current AppConfig.SAMPLE_SIZE. EMF and PICT
				// match no branch and leave bitmap null.
				TileRenderer renderer = new TileRenderer(
						AppConfig.SAMPLE_SIZE);
				bitmap = renderer.render(newStream);
			}
		} catch (OutOfMemoryError e) {
			//Do nothing
		} catch (Exception e) {
			//Do nothing
		}
		
		return bitmap;
	}
	
	public static Bitmap decodePicture(PictureData picture){
		// A PictureData whose format was never set makes getFormatValue throw
		// NullPointerException, which is not caught here.
		return decodeBitmap(picture.getData(), picture.getFormatValue());
	}
	
	public static Bitmap decodeStream(InputStream stream, int formatType){
		Bitmap bitmap = null;
		try {
			// Unlike decodeBitmap, 7 goes straight to BitmapFactory here, and EMF has its own
			// branch.
			if (formatType >= FORMAT_JPG && formatType <= FORMAT_DIB) {
				bitmap = BitmapFactory.decodeStream(stream);
			} else if (formatType == FORMAT_WMF) {
				TileRenderer renderer = new TileRenderer(
						AppConfig.SAMPLE_SIZE);
				bitmap = renderer.render(stream);
			} else if (formatType == FORMAT_EMF) {
				EmfDecoder emfDecoder = new EmfDecoder(AppConfig.SAMPLE_SIZE);
				bitmap = emfDecoder.decode(stream);
			}
		} catch (OutOfMemoryError e) {
			// Do nothing
		} catch (Exception e) {
			
		}
		
		return bitmap;
	}
	
	public static Bitmap decodeFile(String path){
		// Text after the last dot picks the format: "/x/pic.png" gives "PNG" and so 6. An
		// extension with no ImageFormat constant makes valueOf throw IllegalArgumentException,
		// which the IOException catch below does not take.
		String extension = path.substring(path.lastIndexOf('.') + 1);
		int formatValue = ImageFormat.valueOf(extension.toUpperCase()).getValue();
		Bitmap result = null;
		
		try {
			InputStream stream = new FileInputStream(new File(path));
			result = PictureUtils.decodeStream(stream, formatValue);
			stream.close();
		} catch (IOException e) {
			return null;
		}
		
		return result;
	}
	
	public static byte[] inflateIfCompressed(InputStream is) throws IOException{
		byte[] deflateStreamZlib = new byte[]{-2, 120, -38};
		byte[] deflateStreamZlib2 = new byte[]{-2, 120, -100};
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		
		int bytesRead;
		
		// Buffers the whole stream in memory, stopping when read returns 0 or -1.
		while((bytesRead = is.read(buff)) > 0){
			baos.write(buff, 0, bytesRead);
		}
		
		byte[] result = baos.toByteArray();
		baos.close();
		
		// The inflater starts at offset 33, and ByteArrayInputStream caps offset plus length at
		// the array size, so passing result.length reads to the end. Without a match the bytes are
		// returned as read.
		if(PictureUtils.matchesAt(result, deflateStreamZlib, 32) || PictureUtils.matchesAt(result, deflateStreamZlib2, 32)){
			InputStream decodeStream = new InflaterInputStream(new ByteArrayInputStream(result, 33, result.length ));
			
			ByteArrayOutputStream decodedStream = new ByteArrayOutputStream();
			byte[] tempBuff = new byte[4069];
			
			try {
				while((bytesRead = decodeStream.read(tempBuff)) > 0){
					decodedStream.write(tempBuff, 0, bytesRead);
				}
			} finally {
				decodeStream.close();
			}
			
			result = decodedStream.toByteArray();
			decodedStream.close();
		}
		
		return result;
	}
	
	/**
	 * True when stream extends past offset and every overlapping byte of test matches; test is
	 * compared only as far as stream goes. For a 34-byte stream at offset 32 and a 3-byte test,
	 * endVal is 2. With offset at or past the end, the loop is skipped and false is returned.
	 */
	public static boolean matchesAt(byte[] stream, byte[] test, int offset){
		boolean retval = stream.length > offset;
		int endVal = (stream.length - offset) < test.length ? (stream.length - offset) : test.length;
		
		for(int i = 0; i < endVal; i++){
			if(stream[offset + i] != test[i])
				return false;
		}
		
		return retval;
	}
}
