package com.umeng.fb;

/**
 * Stand-in for Umeng's feedback SDK, which no registry serves: how new replies are announced.
 */
public enum NotificationType {
	AlertDialog, NotificationBar
}
