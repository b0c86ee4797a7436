// Stand-in for the Umeng feedback service's reply notification kinds.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
