/*
 * Creates and removes temporary files under the app's private "tmp" directory, with every new file
 * going into its "pics" subdirectory. Each creation sets the shared tempFilesCreated flag, and
 * cleanTempDir deletes the whole tree only while that flag is set, clearing it on success. Every
 * method that reaches the directory needs EditApplication.getInstance() to have been set by
 * onCreate first.
 */
package com.lanrobex.edit.config;

import android.content.Context;

import com.lanrobex.edit.EditApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempFileManager {
	private static String TEMP_DIR_NAME = "tmp";
	public static boolean tempFilesCreated = false;
	
	public static void cleanTempDir(){
		if(TempFileManager.tempFilesCreated){
			boolean cleanResult = TempFileManager.deleteRecursively(EditApplication.getInstance().getDir(TEMP_DIR_NAME, Context.MODE_PRIVATE));
			// A failed delete leaves the flag set, so a later call tries again.
			TempFileManager.tempFilesCreated = !cleanResult; //If this was successful then there are no temp files created
		}
	}
	
	public static void deleteIfExists(File file){
		if(file.exists()){
			TempFileManager.deleteRecursively(file);
		}
	}
	
	public static String createTempFileFromPath(String pathToSaveFile) throws IOException{
		// "photo.jpg" gives prefix "photo" and suffix "jpg"; a path with no dot throws
		// ArrayIndexOutOfBoundsException.
		String fileComponents[] = pathToSaveFile.split("\\.");
		return TempFileManager.createPicsTempFile(fileComponents[0], fileComponents[1]);
	}
	
	public static String createPicsTempFile(String prefix, String suffix) throws IOException { 
		File directory =  new File(EditApplication.getInstance().getDir(TEMP_DIR_NAME, Context.MODE_PRIVATE), "pics");
		directory.mkdir();
		TempFileManager.tempFilesCreated = true;
		
		// createTempFile adds random characters to make a new unique file, and throws
		// IllegalArgumentException for a prefix shorter than three characters.
		return File.createTempFile(prefix, "." + suffix, directory).getAbsolutePath();
		
	}
	
	/**
	 * Children go first because File.delete fails on a non-empty directory; their results are
	 * ignored, so only the top entry's delete is returned.
	 */
	private static boolean deleteRecursively(File fileOrDirectory) {
	    // listFiles() is null for a plain file
	    File[] children = fileOrDirectory.listFiles();
	    if (children != null) {
	        for (File child : children)
	        {
	            if (child.isDirectory()) {
	                TempFileManager.deleteRecursively(child);
	            } else {
	            	child.delete();
	            }
	        }
	    }

	    return fileOrDirectory.delete();
	}
	
	public static byte[] readRange(int offset, int length, String path) throws IOException{
		RandomAccessFile raf = new RandomAccessFile(new File(path), "r");
		byte[] buff = new byte[length];
		try {
			raf.seek(offset);
			raf.read(buff);
		} finally {
			raf.close();
		}
		
		return buff;
	}
	
	public static String writeTempFile(String prefix, String suffix, byte[] content) throws IOException{
		String path = TempFileManager.createPicsTempFile(prefix, suffix);
		FileOutputStream fos = new FileOutputStream(new File(path));
		try {
			fos.write(content);
			fos.flush();
		} finally {
			fos.close();
		}
		
		return path;
	}
	
	private TempFileManager() {}
}
