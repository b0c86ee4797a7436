/*
 * Fetches text from a URL and copies a URL's body into a file under external storage through
 * FileUtils. Each call overwrites the url field, so concurrent calls on one instance overwrite
 * each other's value.
 */
package com.weltarex.train99.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;
	
	/**
	 * Line breaks are dropped while joining, so a body of a and b on two lines returns ab; on
	 * failure it returns what was read so far, possibly an empty string.
	 */
	public String download(String urlStr){
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		
		try{
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream())); 
			
			while((line = buffer.readLine()) != null) {//如果 line 为 null 说明已经读完
				 sb.append(line); 
			}
			
		}catch(Exception e)	{
			e.printStackTrace();
		}
		finally{
			if(buffer!=null)
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns 1 without downloading when path+fileName already exists under SDPATH, 0 after a
	 * successful copy, and -1 on any failure.
	 */
	public int downFile(String urlStr, String path, String fileName){
		InputStream inputStream = null;		
		try{
			FileUtils fileUtils = new FileUtils();
			if(FileUtils.isFileExist(path + fileName)) {
            	return 1;
            } 
			
			// If opening fails this is null; write2SDFromInput then fails on read, deletes the
			// file and returns null, which gives -1.
			inputStream = getInputStreamFromURL(urlStr);
			File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
			if(resultFile == null){
				return -1;
			}
		} catch(Exception e){
			e.printStackTrace();
			return -1;
		} finally {
			if(inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return 0;
	}
	
	public InputStream getInputStreamFromURL(String urlStr){
		HttpURLConnection urlConn=null;
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection)url.openConnection();
			inputStream = urlConn.getInputStream();
		}catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// The caller reads and closes the returned stream; only a failed connection is released here.
			if(urlConn != null && inputStream == null)
				urlConn.disconnect();
		}
		return inputStream;
	}
}
