// Stand-in for the JPush client: keeps the debug flag, the context and the alias and tags it is given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static boolean debugMode;
	public static Context context;
	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void setAliasAndTags(Context ctx, String aliasName,
			Set<String> tagSet) {
		alias = aliasName;
		tags = tagSet;
	}
}
