/*
 * An AlertDialog subclass whose constructors pass the context, and optionally a theme, straight to
 * AlertDialog.
 */
package com.drarevia.sjkpush;

import android.app.AlertDialog;
import android.content.Context;

public class SKNoticeDialog extends AlertDialog {

    public SKNoticeDialog(Context context) {
        super(context);
    }

    public SKNoticeDialog(Context context, int theme) {
        super(context, theme);
    } 
}
