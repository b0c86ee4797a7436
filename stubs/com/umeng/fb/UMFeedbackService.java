// Stand-in for the Umeng feedback service: no replies ever arrive, so nothing is notified.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
	public static void enableNewReplyNotification(Context context,
			NotificationType type) {
	}
}
