package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for Umeng's feedback SDK, which no registry serves: an outside feedback service. Opening
 * it only tells the user that feedback can't be sent from this build.
 */
public class UMFeedbackService {
	public static void enableNewReplyNotification(Context ctx, NotificationType type) {
	}

	public static void setGoBackButtonVisible() {
	}

	public static void openUmengFeedbackSDK(Context ctx) {
		Toast.makeText(ctx, "反馈服务暂不可用", Toast.LENGTH_SHORT).show();
	}
}
