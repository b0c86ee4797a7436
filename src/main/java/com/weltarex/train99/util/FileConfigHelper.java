/*
 * Keeps a local copy of data files in step with a server manifest. Update downloads the manifest
 * of name=hash lines and compares it with the locally saved manifest. It fetches each file whose
 * name and hash pair is not already recorded, decompresses it and writes it under the train99/data
 * folder. It then saves the manifest again without the entries whose download or write failed, so
 * those files are fetched again on the next call. All network and file work blocks the calling
 * thread.
 */
package com.weltarex.train99.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileConfigHelper {
	/**
	 * serverPath is the base URL for both the manifest and the file contents; sdCardPath is the
	 * folder that downloaded files are written to.
	 */
	private final String serverPath, sdCardPath, serverFilePath, sdcardFilePath;
	public FileConfigHelper(){
		serverPath = "http://files.example/file/";
		sdCardPath = FileUtils.SDPATH + "/" + "train99/data/";
		serverFilePath = serverPath + "filelist.txt";
		sdcardFilePath = FileUtils.FilePath + "fileList.txt";
	}
	
	public void Update() {
		//获取服务器和本地的文件配置
		ArrayList<FileConfigInfo> serverFileConfigList = getServerFileConfig();
		ArrayList<FileConfigInfo> sdCardFileConfigList = getSDCardFileConfig();
		ArrayList<FileConfigInfo> updateFileList = new ArrayList<FileConfigInfo>();
		
		//文件循环, 假如服务器上发现有一个文件不与本地文件名和hash值相同, 就把这个文件加入更新列表
		for(FileConfigInfo svrFileInfo : serverFileConfigList)
		{
			boolean isNeedUpdate = true;
			for(FileConfigInfo scdFileInfo : sdCardFileConfigList)
			{
				// Names and hashes compare without regard to case, so a change only in letter case
				// does not trigger a download.
				if(svrFileInfo.fileName.equalsIgnoreCase(scdFileInfo.fileName)
						&& svrFileInfo.hashCode.equalsIgnoreCase(scdFileInfo.hashCode))
				{
					//已经有相同文件名和hash值,不需要更新了...
					isNeedUpdate = false;
				}
			}
			
			if(isNeedUpdate)
				updateFileList.add(svrFileInfo);
		}
		
		for(FileConfigInfo updateFile : updateFileList)
		{
			//重新把这个文件下载下来, 写入到sd卡
			PubFun.printLog(updateFile.fileName);
			
			URL url;
			HttpURLConnection urlConn = null;
			try {
				File _file = new File(sdcardFilePath + updateFile.fileName);
				File target = new File(sdCardPath, updateFile.fileName);
				// Skips names that resolve outside the target folders; for example ../x resolves
				// to a sibling of data and fails the prefix test in isInside.
				if (!isInside(new File(sdCardPath), target)
						|| !isInside(new File(sdcardFilePath).getParentFile(), _file))
					continue;
				
				// Content is fetched by its hash, not its file name, from the same base URL as the
				// manifest.
				url = new URL(serverPath + updateFile.hashCode);
				urlConn = (HttpURLConnection)url.openConnection();
				InputStream inputStream = urlConn.getInputStream();
				ByteArrayOutputStream bufRst = new ByteArrayOutputStream();
				byte[] tmp = new byte[1024];
				int r = 0;
				while ((r = inputStream.read(tmp)) > 0)
				{
					bufRst.write(tmp, 0, r);
				}
				// The body goes through PubFun.UnGZip and is then decoded as UTF-8 before it is
				// written as text.
				byte[] bufR = PubFun.UnGZip(bufRst.toByteArray());
				String strText = new String(bufR, "UTF-8");
				
				if(_file.exists())
					_file.delete();
				// Removing the entry keeps it out of the saved manifest, so the file is tried
				// again next time; the loop is not disturbed because it walks updateFileList.
				if(!FileUtils.write2SDFromString(sdCardPath, updateFile.fileName, strText))
					serverFileConfigList.remove(updateFile);
			} catch (IOException e) {
				e.printStackTrace();
				// Also covers an IOException thrown by isInside while it resolves canonical paths.
				serverFileConfigList.remove(updateFile);
			} finally {
				if(urlConn != null)
					urlConn.disconnect();
			}
			
			
		}		
		
		//把已是最新的文件写入本地配置, 下次只下载有变化的文件
		if(!updateFileList.isEmpty())
		{
			StringBuilder config = new StringBuilder();
			for(FileConfigInfo svrFileInfo : serverFileConfigList)
				config.append(svrFileInfo.fileName).append("=").append(svrFileInfo.hashCode).append("\n");
			FileUtils.write2SDFromString(FileUtils.FilePath, "fileConfig.txt", config.toString());
		}
	}
	
	/**
	 * Reads the saved manifest; returns an empty list if the file is missing, and otherwise
	 * whatever was parsed before any exception.
	 */
	ArrayList<FileConfigInfo> getSDCardFileConfig(){
		ArrayList<FileConfigInfo> list = new ArrayList<FileConfigInfo>();
		File scFile = new File(FileUtils.FilePath + File.separator + "fileConfig.txt");
		boolean exists = scFile.exists();
		try
		{
			if(exists)
			{
				FileReader fr = new FileReader(scFile);
			    BufferedReader br = new BufferedReader(fr);
			   
			    String line = null;
			    while ((line = br.readLine()) != null)
			    {
			      String[] fileInfo = line.split("=");
			      // Lines that do not split into exactly two parts are ignored: name=a=b gives
			      // three parts, and name= gives one because split drops trailing empty strings.
			      if (fileInfo.length == 2)
			      {
			        FileConfigInfo file = new FileConfigInfo();
			        file.fileName = fileInfo[0];
			        file.hashCode = fileInfo[1];
			        list.add(file);
			      }
			    }
			    
			    br.close();
			}
			//文件不存在或读取出错时返回已读到的列表
		}
		catch(Exception ze){}
		return list;
	}
	
	
	
	/**
	 * 获取服务器上文件配置，格式如下：
	 * filename=hashcode
	 * filename=hashcode
	 * ...
	 */
	ArrayList<FileConfigInfo> getServerFileConfig(){
		// Any failure ends reading and returns the entries parsed so far, which may be none; the
		// reader decodes using the platform default charset.
		ArrayList<FileConfigInfo> list = new ArrayList<FileConfigInfo>();
		
		BufferedReader buffer = null; 
		try
		{
			URL url = new URL(serverFilePath);
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			
			String line = null;
			while((line = buffer.readLine()) != null) {
				String[] fileInfo = line.split("=");
				if(fileInfo.length == 2)
				{
					FileConfigInfo file = new FileConfigInfo();
					file.fileName = fileInfo[0];
					file.hashCode = fileInfo[1];
					list.add(file);
				}
			}
			
		}catch(Exception ze)
		{
			ze.printStackTrace();
		} finally{
			if(buffer!=null)
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return list;
	}		
	
	
	
	public void test(){
		HttpClient httpClient = null;
		HttpResponse response = null;
		
		HttpPost httpPost = new HttpPost("http://files.example/file/49cef71aa79b9778dc29969e21817ee7");
		try
		{
			httpClient = new DefaultHttpClient();
		    ArrayList<NameValuePair> lstData = new ArrayList<NameValuePair>();
		    HttpEntity objHttp = new UrlEncodedFormEntity(lstData, "utf-8");
		    httpPost.setEntity(objHttp);
			// 接收返回数据
			response = httpClient.execute(httpPost);
		}
		catch(Exception zx){}
		
		if (response == null)
			return;
		
		HttpEntity resEntity = response.getEntity();
		if (resEntity != null){
				try {
					InputStream inputStream = resEntity.getContent();
					ByteArrayOutputStream bufRst = new ByteArrayOutputStream();
					
					byte[] tmp = new byte[1024];
					int r;
					while ((r = inputStream.read(tmp)) > 0)
					{
						bufRst.write(tmp, 0, r);
					}
					byte[] bufS = bufRst.toByteArray();
					String strText = null;
					try
					{
						byte[] bufR = PubFun.UnGZip(bufS);
						strText = new String(bufR, "UTF-8");
					}catch(Exception e)
					{
						//未压缩的json
						if (bufS != null && bufS.length > 0 && bufS[0] == '{')
						{
							strText = new String (bufS, "UTF-8");
						}
					}
				} catch (Exception e) {
				}
		    }
	}
	
	public void testWriteSDCard(){
		FileUtils.write2SDFromString(FileUtils.FilePath, "test22.txt", "测试阿啊啊啊啊啊kdaksdakdf阿苏大发送颠覆");
	}
	
	public void testReadSDCard(){
		///测试读SD卡
		ArrayList<FileConfigInfo> list = new ArrayList<FileConfigInfo>();
		File scFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "train99" + File.separator + "test.txt");
    	boolean exists = scFile.exists();

		try
		{
			if(exists)
			{
				FileReader fr = new FileReader(scFile);
			    BufferedReader br = new BufferedReader(fr);
			   
			    String line = null;
			 
			    while ((line = br.readLine()) != null)
			    {
				        FileConfigInfo file = new FileConfigInfo();
				        file.fileName = line;
				        list.add(file);
			    }
			    
			    br.close();
			}
			//文件不存在或读取出错时直接结束
		}
		catch(Exception ze){}
		
	}
	
	/**
	 * Resolves both paths canonically and requires target to lie strictly below baseDir. Appending
	 * the separator stops a sibling folder such as data2 from matching the base data. A null base,
	 * such as a file with no parent, returns false.
	 */
	private static boolean isInside(File baseDir, File target) throws IOException {
		if (baseDir == null)
			return false;
		String base = baseDir.getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Pairs a file name with the hash from one manifest line; the hash is also the file's name on
	 * the server.
	 */
	private class FileConfigInfo {
		public String fileName;
		public String hashCode;
	}
}
