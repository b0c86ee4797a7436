/*
 * Keeps a per-install user ID in a file under train99/data on external storage. When the file is
 * missing or empty, it creates a random ID and saves it.
 */
package com.weltarex.train99.dao;

import android.os.Environment;

import com.weltarex.train99.util.CommonUtils;

import java.io.File;
import java.util.UUID;

public class UserDao {
	private final String USER_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/train99/data/";
	private final String USER_FILE_NAME = "_user";

	/**
	 * 获取用户ID
	 */
	public String getCurrentUserID() {
		String strUserID = "";
		CommonUtils.isFolderExists(USER_FILE_PATH);
		File file = new File(USER_FILE_PATH + USER_FILE_NAME);
		if (file.isFile()) {
			try {
				strUserID = CommonUtils.readerFile(USER_FILE_PATH + USER_FILE_NAME).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Length example: "android_" plus a 36-character UUID is 44 characters. Removing its four
		// hyphens and the one underscore leaves 39, so the 40-character cut does not trigger for
		// this format.
		if (strUserID == null || strUserID.equals("")) {
			// 生成随机ID，去掉"-"和"_"，最长40位
			UUID uuid = UUID.randomUUID();
			String strRandomUUID = uuid.toString();
			strUserID = "android" + "_" + strRandomUUID;
			strUserID = strUserID.replace("-", "");
			strUserID = strUserID.replace("_", "");
			if (strUserID.length() > 40)
				strUserID = strUserID.substring(0, 40);

			CommonUtils.isFolderExists(USER_FILE_PATH);
			try {
				// A failed write is only printed and the new ID is still returned, so a later call
				// may generate a different ID.
				CommonUtils.writeFile(strUserID, USER_FILE_PATH + USER_FILE_NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return strUserID;
	}
}
