/*
 * Static helpers for dates, weekday names, folders, object files and dip-to-pixel conversion; the
 * helpers share no state.
 */
package com.weltarex.train99.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonUtils {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar.SUNDAY is 1.
	 */
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static String formatDate(Calendar calendar, String pattern) {
		// Builds a new SimpleDateFormat in the default locale on every call, so calls from several
		// threads never share one formatter.
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	// "yyyy-MM-dd", 解析失败时为null
	public static Calendar strToCalendar(String str) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(str));
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Calendar.DAY_OF_WEEK 转为星期
	public static String dayToWeekString(int dayOfWeek) {
		// Valid for 1 to 7 only: SATURDAY, which is 7, gives 周六, while 0 or 8 throws
		// ArrayIndexOutOfBoundsException.
		return WEEK_DAYS[dayOfWeek - 1];
	}

	// 文件夹不存在时创建
	public static boolean isFolderExists(String path) {
		File folder = new File(path);
		// mkdirs also creates any missing parents; true means the path was already present or has
		// just been created.
		return folder.exists() || folder.mkdirs();
	}

	// 保存一个对象到文件
	public static void writeFile(Object obj, String path) throws IOException {
		// obj must be Serializable, or writeObject throws NotSerializableException; an existing
		// file at path is overwritten.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	public static Object readerFile(String path) throws IOException, ClassNotFoundException {
		// Reads back one object in the form writeFile stored it; the caller has to cast the
		// result.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
