/*
 * Copies the bundled asset outlet.sqlite into Toutlet.sqlite, in the directory MainDbHelper also
 * uses, and opens that copy. ToutletDao reaches the data only through openDatabase, so
 * initDatabase must have run for the outlet tables to exist. hasDbFile and removeDatebase check
 * for and delete that same copy, and no state is kept between calls.
 */
package com.weltarex.train99.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ToutletDbHelper {

	public static final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/train99/data/db/sqlite";
	public static final String UNZIP_DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/train99/data/db";

	/**
	 * The asset name differs from the stored file name at DATABASE_FILEPATH, so both must change
	 * together.
	 */
	private static final String DATABASE_FILENAME = "outlet.sqlite";
	private static final String DATABASE_FILEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/train99/data/db/sqlite/Toutlet.sqlite";

	public ToutletDbHelper() {
		
	}

	public void initDatabase(Context context) throws IOException {
		// 打开本地的assets文件下的数据库名为DATABASE_FILENAME得输入流
		File dir = new File(DATABASE_PATH);
		dir.mkdirs();
		File file = new File(DATABASE_FILEPATH);
		// An existing copy is kept by createNewFile but truncated by FileOutputStream, so each run
		// rewrites it fully.
		file.createNewFile();
		InputStream myInput = context.getAssets().open(ToutletDbHelper.DATABASE_FILENAME);
		// 打开外面你想要放数据库得路径地址是以文件输出流出入
		OutputStream myOutput = new FileOutputStream(DATABASE_FILEPATH);

		// 把输入流的内容传输到输出流中
		byte[] buffer = new byte[1024];
		int length;
		// A read of 0 or -1 ends the copy; each write sends only the bytes just read.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// 清除缓存，关闭流
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public void removeDatebase() {
		// 删除数据库目录下得db文件
		File outFileName = new File(ToutletDbHelper.DATABASE_FILEPATH);
		// The result of delete is ignored, so a failed delete leaves hasDbFile true.
		if (outFileName.exists()){
			outFileName.delete();
		}
	}

//	检查SD卡是否插入
	public boolean checkSdCard() {
		// 判断系统是否安装了sd卡
		boolean bHasSDCard = false;
		// Only MEDIA_MOUNTED counts; a read-only mount or no card returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			bHasSDCard = true;
		} else {
			bHasSDCard = false;
		}
		return bHasSDCard;
	}

	public boolean hasDbFile() {
		File outFileName = new File(ToutletDbHelper.DATABASE_FILEPATH);
		return outFileName.exists();
	}

//	打开数据库
	public SQLiteDatabase openDatabase() {
		// A missing file is created empty here rather than reported.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				DATABASE_FILEPATH, null);
		return db;
	}
}
