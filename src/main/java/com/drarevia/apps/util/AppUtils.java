/*
 * Holds one static helper that opens a downloaded APK in the system installer; the software
 * screen's install button calls it.
 */
package com.drarevia.apps.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AppUtils
{
    /**
     * Hands the APK to the system's package installer, which installs it or updates the installed
     * version. The intent starts a new task, so a Service may call this.
     */
    public static void installOrUpdateApk(Context context, File file)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type is what routes the file to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
