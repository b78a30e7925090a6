/*
 * Stores two device identifiers as text files on external storage and reads them back. One file
 * sits at the path CommMessage.getMacFile returns; the other sits at a fixed path under
 * Android/data. Each update method checks that storage is mounted and the value is non-null,
 * creates missing parent directories, deletes any existing file and writes the value as UTF-8.
 * Each reader joins the file's lines without separators and returns an empty string when the file
 * is absent or reading fails.
 */
package cn.obvifen.sdk.login.utils;

import android.os.Environment;
import android.util.Log;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.common.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class MobileSignHelper {
    public static void updateMobileSign(String loadmac){
    	if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
    		Logger.print_red("Sd Card is not present");
    		return;
    	}
    	// The null check comes after the mount check, so a missing card is logged even when the
    	// value is null.
    	if(loadmac == null)return;
    	
    	try {
    		String filename = CommMessage.getMacFile();
    		// The path is built by plain string concatenation, so the name returned by getMacFile
    		// needs a leading slash to land under the storage root.
    		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filename);
    		File parent = file.getParentFile();
    		if(!parent.exists()){
    			boolean isok = parent.mkdirs();
    			Log.e("create", "parent.mkdirs() = " + isok);
    		}
    		// The results of mkdirs, delete and createNewFile are only logged. A failure in any of
    		// them still falls through to FileOutputStream, whose exception is caught and printed
    		// below.
    		if(file.exists()){
    			boolean isok = file.delete();
    			Log.e("create", "file.delete() = " + isok);
    		}
			boolean newFile = file.createNewFile();
			Log.e("create", "file.createNewFile() = " + newFile);
			FileOutputStream writer = new FileOutputStream(file);
			StringBuffer sb = new StringBuffer();
			sb.append(loadmac);
			writer.write(sb.toString().getBytes("utf-8"));
			writer.close();
    	} catch (Exception e) {
    		Logger.print_red(e.getLocalizedMessage());
    	}
    	
    }


    public static String getMobileSigntext(){
        String mac = "";
        String filename = CommMessage.getMacFile();
        File filesign = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filename);
        // Existence is checked before the try block; if the file is absent, the method returns the
        // empty string without opening it.
        boolean exists = filesign.exists();
        
        try {
			if(exists){
				BufferedReader br = new BufferedReader(new FileReader(filesign));
				StringBuffer sb = new StringBuffer();
				String temp = br.readLine();
				// readLine strips line terminators, so a file containing "ab" and "cd" on two
				// lines is returned as "abcd".
				while(temp != null){
					sb.append(temp);
					temp = br.readLine();
				}
				br.close();
				mac = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return mac;
    }

	/**
	 * Follows the same steps as updateMobileSign, but writes to the fixed androidid_sign.txt path.
	 */
	public static void updateAndroidid(String androidid) {
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			Logger.print_red("Sd Card is not present");
			return;
		}
		if(androidid == null)return;

		try {
		  	File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/code/qdmobile/androidid_sign.txt");
			File parent = file.getParentFile();
			if(!parent.exists()){
				boolean isok = parent.mkdirs();
				Log.e("create", "parent.mkdirs() = " + isok);
			}
			if(file.exists()){
				boolean isok = file.delete();
				Log.e("create", "file.delete() = " + isok);
			}
			boolean newFile = file.createNewFile();
			Log.e("create", "file.createNewFile() = " + newFile);
			FileOutputStream writer = new FileOutputStream(file);
			StringBuffer sb = new StringBuffer();
			sb.append(androidid);
			writer.write(sb.toString().getBytes("utf-8"));
			writer.close();
		} catch (Exception e) {
			Logger.print_red(e.getLocalizedMessage());
		}
	}

	/**
	 * This is the reader for the file updateAndroidid writes, and it follows the same read and
	 * join steps as getMobileSigntext.
	 */
	public static String geAndroidtext(){
		String androidid = "";
		File filesign = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/code/qdmobile/androidid_sign.txt");
		boolean exists = filesign.exists();

		try {
			if(exists){
				BufferedReader br = new BufferedReader(new FileReader(filesign));
				StringBuffer sb = new StringBuffer();
				String temp = br.readLine();
				while(temp != null){
					sb.append(temp);
					temp = br.readLine();
				}
				br.close();
				androidid = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return androidid;
	}
}
