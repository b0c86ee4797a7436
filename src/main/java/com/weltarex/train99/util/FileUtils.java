/*
 * Helpers for files under external storage, plus a helper that opens an HTTP stream. Paths are
 * rooted at SDPATH, which ends with a separator. FilePath has no trailing separator, so callers
 * join it with File.separator. Write failures are caught and printed, and callers see them as null
 * or false.
 */
package com.weltarex.train99.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator;
    public static String FilePath = SDPATH + "train99/file";
    


    public int downFile(String url,String path, String fileUrl) {
    	return 0;
	}

    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * fileName is appended to SDPATH directly and its parent folder must exist; an existing file
     * is returned unchanged, since createNewFile leaves it alone.
     */
    public static File createSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    /**
     * mkdir creates only one level and its result is ignored, so the returned File may not exist.
     */
    public static File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        dir.mkdir();
        return dir;
    }

    /**
     * Returns false for directories as well as for missing paths.
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.isFile();
    }

    /**
     * path must end with a separator because it is joined directly to fileName; input is read to
     * the end of the stream but left open for the caller to close.
     */
    public File write2SDFromInput(String path, String fileName,
                                  InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            createSDDir(path);
            file = createSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int len;
 
            while ((len = input.read(buffer)) != -1) {
            	output.write(buffer, 0, len);
            }
            output.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
            // A failed copy leaves no partial file behind and reports null to the caller.
            if (file != null)
                file.delete();
            file = null;
        }
        finally {
            try {
            	output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    
    /**
     * 将文本写到SDcard中的某个文件, 写入失败时返回false
     */
    public static boolean write2SDFromString(String fullPath, String fileName, String strContent) {
    	try
    	{
    		// mkdirs creates any missing parent folders; FileWriter then replaces any existing
    		// content, using the platform default charset.
    		File path = new File(fullPath);
	        path.mkdirs();	    
	        File f = new File(fullPath + File.separator + fileName);
	        f.createNewFile();  
	        FileWriter fw = new FileWriter(f);	                
	        try {
	        	fw.write(strContent);
	        } finally {
	        	fw.close();
	        }
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		return false;
        }
    	return true;
    }
    
    /**
     * Returns null when opening fails; otherwise the caller reads and closes the stream.
     * getContentLength returns -1 when the server sends no length, and the value is only logged.
     */
    public static InputStream getUrlToInputStream(String fileUrl){
           InputStream is=null;
           try {
                 URL url = new URL(fileUrl);
                 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                 conn.connect();
                 int length = conn.getContentLength();//获得文件大小
                 Log.v("length", length+"");
                 is = conn.getInputStream();
                 
           } catch (Exception e) {
                 e.printStackTrace();
           }
           return is;
    }    
}
