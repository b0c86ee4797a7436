/*
 * Reads and writes app settings in a private SharedPreferences file named Config, which is opened
 * on first use and cached in a static field. Typed get and set pairs sit on top of generic string
 * and boolean accessors. The search history is stored as one pipe-joined string that getSearchWord
 * splits and addSearchWord rebuilds.
 */
package com.weltarex.train99.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltarex.train99.TrainApplaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 从SharedPreferences读取和保存配置
 */

public class ConfigHelper {
	private final static String configFile = "Config";
	/**
	 * Opened on first use, so TrainApplaction.getInstance() must already return the application
	 * before any accessor is called.
	 */
	private static SharedPreferences _config = null;

	public static SharedPreferences getConfig()
	{
		if (_config == null)
		{
			_config = TrainApplaction.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
		}
		return _config;
	}

	public static String getString(String key, String def) {
		SharedPreferences config = getConfig();
		return config.getString(key, def);
	}
	
	public static void setString(String key, String val) {
		SharedPreferences config = getConfig();
		// commit writes synchronously, and its success result is discarded.
		config.edit().putString(key, val).commit();
	}
	
	public static boolean getBoolean(String key, boolean def) {
		SharedPreferences config = getConfig();
		return config.getBoolean(key, def);
	}
	
	public static void setBoolean(String key, boolean val) {
		SharedPreferences config = getConfig();
		config.edit().putBoolean(key, val).commit();
	}
	
	// 是否自动登录
	public static boolean getIsAutoLogin()
	{
		return getBoolean("IsAutoLogin", true);
	}
	public static void setIsAutoLogin(boolean val)
	{
		// Writes only when the value changes; because the default is true, setting true before any
		// value was stored writes nothing, and reads still return true.
		boolean oldVal = getIsAutoLogin();
		if (val != oldVal)
		{
			setBoolean("IsAutoLogin",val);
		}
	}
	
	//登录信息
	public static String getLoginInfo()
	{
		return getString("LoginInfo", "");
	}
	public static void setLoginInfo(String val)
	{
		String oldVal = getLoginInfo();
		// val must be non-null, since equals is called on it.
		if (!val.equals(oldVal))
		{
			setString("LoginInfo",val);
		}
	}
	
	
	//查询的车次
	public static List<String> getSearchWord()
	{
		List<String> rst = new ArrayList<String>();
		String str = getString("SearchWord", "");
		if (PubFun.strIsNotEmpty(str))
		{
			// The pipe is escaped because split takes a regular expression and a bare pipe would
			// match the empty string; blank segments are dropped below.
			String [] lst = str.split("\\|");
			for(int i=0;i<lst.length;i++)
			{
				if (PubFun.strIsNotBlank(lst[i]))
				{
					rst.add(lst[i]);
				}
			}
		}
		return rst;
	}
	/**
	 * 添加一个Key，返回前10个Key
	 */
	public static List<String> addSearchWord(String key)
	{
		List<String> rst = getSearchWord();
		if (PubFun.strIsBlank(key))
		{
			return rst;
		}
		String valNew = key.trim();
		StringBuilder buf = new StringBuilder();
		buf.append(valNew);
		// idx records where a duplicate of the new key sits; cnt counts the entries written to
		// buf, starting at 1 for the new key, so at most 10 reach storage.
		int idx = -1;
		int len = rst.size();
		int max = 10;
		int cnt = 1;
		for (int i = 0; i<len; i++)
		{
			String valNow = rst.get(i);
			if (valNew.equals(valNow))
			{
				//有重复的
				idx = i;
				continue;
			}
			cnt ++;
			if (cnt > max)
			{
				continue;
			}
			buf.append("|");
			buf.append(valNow);
		}
		// Example: stored A|B|C and key " B " give buf B|A|C and return [B, A, C].
		if (idx >= 0)
		{
			rst.remove(idx);
		}
		rst.add(0, valNew);
		// Trims the returned list to the same 10 entries that were written to buf.
		while (rst.size() > max)
		{
			rst.remove(max);
		}
		setString("SearchWord", buf.toString());
		return rst;
	}
	
	// 最后一次定位
	public final static String USERNAME = "USERNAME";
	public final static String LAT = "LASTPOSITION_LAT";
	public final static String LON = "LASTPOSITION_LON";
	public final static String CITY = "LASTPOSTION_CITY";
}
