/*
 * Reads, writes, deletes and checks files kept under two roots: a CarsBuzz folder on external
 * storage and the app's internal files folder. Each root gets an Images subfolder when the single,
 * lazily built instance is created. Every path goes through fileInFolder, which yields null for a
 * path that resolves outside its root, and callers treat that null like a missing file. Lookups
 * try the external root first, then the internal one. A save first deletes the name in both roots,
 * writes to external storage, and falls back to internal storage on any error.
 */
package com.solrevik.carz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.solrevik.carz.UIManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class FileManager {
	public final static String ExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "CarsBuzz";
	/**
	 * Computed when the class loads, so UIManager.getInstance() must already return a context the
	 * first time FileManager is touched.
	 */
	public final static String InternalPath = UIManager.getInstance().getFilesDir().getAbsolutePath() + "/";
	
		private static FileManager instance;
		
		public BitmapFactory.Options options;
		
		/**
		 * The external root is made before its Images child because mkdir creates one level only.
		 * mkdir results are ignored, so a folder that can't be made shows up later as a failed
		 * write.
		 */
		private FileManager(){
			File externalDir = new File(ExternalPath);
			if(externalDir.exists() == false)
				externalDir.mkdir();
			
			File externalImages = new File(ExternalPath, "Images");
			if(externalImages.exists() == false)
				externalImages.mkdir();
			
			File internalImages = new File(InternalPath, "Images");
			if(internalImages.exists() == false)
				internalImages.mkdir();
			
			// Public and shared: ImageUtils.getImage decodes resources with this same object.
			options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
		}
		
		public static FileManager getInstance(){
			if(instance == null)
				instance = new FileManager();
			return instance;
		}
		
		/**
		 * Returns the non-canonical child only when its canonical path lies strictly below the
		 * canonical base; otherwise, or on an I/O error, it returns null. getCanonicalFile drops
		 * the trailing slash of InternalPath, so the added separator doesn't double. Images/a.img
		 * passes, while ../x or an empty path resolves to the base or above and gives null.
		 */
		private static File fileInFolder(String base, String path) {
			try {
				File baseDir = new File(base).getCanonicalFile();
				File file = new File(base, path);
				if (file.getCanonicalPath().startsWith(baseDir.getPath() + File.separator))
					return file;
			} catch (IOException e) {
				Log.d("FileManager", e.toString());
			}
			return null;
		}
		
		public Bitmap getImageFromFile(String fileName){
			Bitmap img = null;
			try {
				byte[] data = getDataFromFile(fileName);
				if(data != null)
					img = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} catch (Exception e) {
				Log.d("FileManager",e.toString());
			}
			return img;
		}
		
		public byte[] getDataFromFile(String path) {
			ByteBuffer mappedFile = null;
			File externalImage = fileInFolder(ExternalPath, path);
		    File file = null;
		    if(externalImage != null && externalImage.exists())
		    	file = externalImage;
		    else
		    {
		    	File internalImage = fileInFolder(InternalPath,path);
		    	if(internalImage != null && internalImage.exists())
		    		file = internalImage;
		    	else
		    		return null;
		    }
		    
			InputStream myInput = null;
			try {
				myInput = new FileInputStream(file);
				// available() gives the file's remaining length at open. If more bytes than that
				// are read, put overflows and the catch turns the result into null.
				mappedFile = ByteBuffer.allocate(myInput.available());
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					mappedFile.put(buffer, 0, length);
				}
				myInput.close();
			} catch (Exception e) {
				// A failed read gives no data, not part of it.
				mappedFile = null;
				// If the stream never opened, myInput is null and this close throws, which the
				// empty catch absorbs.
				try {
					myInput.close();
				} catch (Exception closeError) {}
			}
			return mappedFile==null ? null: mappedFile.array();
		}
		
		/**
		 * Removes the name from both roots, internal first; a null or absent file in either root
		 * is skipped.
		 */
		public void deleteFileFromSdCard(String path){
			File internalImage = fileInFolder(InternalPath,path);
	    	if(internalImage != null && internalImage.exists())
	    		internalImage.delete();
	    	
	    	File file = fileInFolder(ExternalPath, path);
	    	if(file == null || file.exists() == false)
	    		return;
	    	
	    	file.delete();
		}
		
		public void saveFileToSdCard(String path, byte[]data){
			// Clearing both roots first leaves at most one copy after the save, so the
			// external-first readers can't pick up an older one.
			deleteFileFromSdCard(path);
			
			FileOutputStream fos = null;
			File file = fileInFolder(ExternalPath, path);
			try {
				if (file == null)
					throw new IOException("Invalid file path: " + path);
				file.createNewFile();
				fos = new FileOutputStream(file);
				fos.write(data);
			}catch (Exception e) {
				// Any failure, including a null path, retries the write in internal storage. That
				// call deletes the name in both roots again, external included.
				saveToInternalStorge(path,data);
				Log.d("FileManager",e.toString());
			}
			finally{
				if(fos != null)
					try{
						fos.close();
					}catch (Exception e2) {
					}
			}
		}
		
		/**
		 * Failures are only logged; there is no fallback and the caller gets no result.
		 */
		public void saveToInternalStorge(String path, byte[]data) {
			deleteFileFromSdCard(path);
			
			FileOutputStream fos = null;
			File file = fileInFolder(InternalPath, path);
			try {
				if (file == null)
					throw new IOException("Invalid file path: " + path);
				file.createNewFile();
				fos = new FileOutputStream(file);
				fos.write(data);
			} catch (Exception e) {
				Log.d("FileManager",e.toString());
			}
			finally{
				if(fos != null)
					try{
						fos.close();
					}catch (Exception e2) {
					}
			}
		}
		
		/**
		 * Same lookup order as getDataFromFile, so true means that method will find a file for
		 * this path.
		 */
		public boolean fileExist(String path){
			File externalImage = fileInFolder(ExternalPath, path);
			if(externalImage != null && externalImage.exists())
				return true;
			
		    File internalImage = fileInFolder(InternalPath,path);
		    if(internalImage != null && internalImage.exists())
		    	return true;
		    
		    return false; 
		}
}
