/*
 * Lets the user change the lock password for one protected category, in either a typed-text mode
 * or a drawn-pattern mode. The intent extras decide the mode: lock_flag 0 shows the three text
 * fields, and any other value shows a NinePointLineView instead. When the user presses next, the
 * old password is checked through SKDBHelper against the package keys of the category chosen by
 * tab_index. The new password is then stored with lock_flag appended, under every key of that
 * category. Every exit goes through BackToParentActivity, which reopens SKSafelockLockTabActivity
 * and finishes this screen.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.lang.reflect.Field;

/**
 * One onClick method, set on the back, next and show-password views, handles all three clicks by
 * switching on the view id.
 */
public class SKSafelockLockChangePasswordActivity extends Activity implements OnClickListener {
    private EditText oldPassword;
    private EditText newPassword;
    private EditText newNextPassword;
    private ImageButton btn_back;
    /**
     * Taken from the "tab_index" extra, or -1 if the extra is missing; it picks the title and is
     * handed back to the tab page on exit.
     */
    private int tab_index;
    private TextView top_title;
    private LinearLayout show_psw;
    private ImageView show_psw_icon;
    /**
     * True while the three text fields show plain text. Each click on show_psw flips it.
     */
    private boolean show_psw_flage = false;
    private SKDBHelper mDataBase;
    /**
     * Pattern view used to enter the old password. It is always created but only added to the
     * layout in pattern mode, where getpassword() is read as the old pattern.
     */
    private NinePointLineView nine;
    /**
     * Chooses the package keys: 0 and 1 map to one key each, 2 and 3 to three keys each, and 4 to
     * a key from SKUtility. Any other value matches none of the branches below.
     */
    private int mTabIndex;
    /**
     * -1 when absent. 0 selects text mode and any other value pattern mode; its decimal digits are
     * appended to every new password written.
     */
    private int lock_flag = -1;
    private String packageName;
    /**
     * Container of the text-password fields, hidden in pattern mode.
     */
    private LinearLayout num_password;
    /**
     * Container that receives the pattern view in pattern mode, and is hidden in text mode.
     */
    private LinearLayout num_pw;
    private TextView textView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.safelock_lock_change_password_activity);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        lock_flag = getIntent().getIntExtra("lock_flag", -1);
        tab_index = getIntent().getIntExtra("tab_index", -1);
        mTabIndex = tab_index;
        num_password = (LinearLayout) findViewById(R.id.num_password);
        num_pw = (LinearLayout) findViewById(R.id.num_pw);
        show_psw = (LinearLayout) this.findViewById(R.id.show_psw);
        textView1 = (TextView) findViewById(R.id.textView1);
        show_psw_icon = (ImageView) this.findViewById(R.id.show_psw_icon);
        top_title = (TextView) this.findViewById(R.id.top_title);
        show_psw.setOnClickListener(this);//密码显示 监听

        newNextPassword = (EditText) this.findViewById(R.id.newNextPassword);
        oldPassword = (EditText) this.findViewById(R.id.oldPassword);
        newPassword = (EditText) this.findViewById(R.id.newPassword);
        // Only tab_index values 1 to 5 set a title; any other value keeps the title from the
        // layout.
        switch (tab_index) {
            case 1:
                top_title.setText("收件箱加密");
                break;
            case 2:
                top_title.setText("联系人加密");
                break;
            case 3:
                top_title.setText("图库视频加密");
                break;
            case 4:
                top_title.setText("记事本加密");
                break;
            case 5:
                top_title.setText("软件加密");
                break;
            default:
                break;
        }
        nine = new NinePointLineView(this);
        mDataBase = new SKDBHelper(this);

        // Mode switch. Text mode just hides the pattern area. Pattern mode relabels the prompt,
        // hides the show-password toggle and the text fields, and mounts the pattern view.
        if (lock_flag == 0) {
            num_pw.setVisibility(View.GONE);
        } else {
            textView1.setText("输入旧的图形密码");
            show_psw.setVisibility(View.INVISIBLE);
            num_password.setVisibility(View.GONE);
            num_pw.addView(nine);
        }

        // Registers this screen with SKUtility; BackToParentActivity removes it again before
        // finishing.
        SKUtility.AddGlobalActivity(this);//加入管理队列
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                BackToParentActivity();
                break;
            case R.id.show_psw://密码显示
                // The same transformation is applied to all three fields at once, so they stay in
                // step. HideReturnsTransformationMethod shows the characters and
                // PasswordTransformationMethod masks them.
                if (show_psw_flage == false) {
                    show_psw_icon.setImageResource(R.drawable.check_on);
                    newNextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_psw_flage = true;
                } else {
                    show_psw_icon.setImageResource(R.drawable.check_off);
                    show_psw_flage = false;
                    newNextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//输入框的密码不显示
                    oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//输入框的密码不显示
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//输入框的密码不显示
                }
                break;
            case R.id.btn_next:
                // Text mode does all checking and saving in OperationSetPassword. Pattern mode
                // checks the drawn old pattern here and, if it matches, opens a dialog to draw the
                // new one.
                if (lock_flag == 0) {
                    OperationSetPassword();
                } else {
                    // Tabs 0 to 2 continue in OpenNewPwDialogMenu, a standard AlertDialog. Tabs 3
                    // and 4 continue in OpenNewPwDialogMenu1, a custom sized dialog.
                    if (mTabIndex == 0) {
                        if (mDataBase.CheckSafeLockMessagePassword("com.android.account", nine.getpassword()))//0锁键
                        {
                            //下一步设置
                            OpenNewPwDialogMenu(1);
                        } else {
                            // Failure path shared by every tab: vibrate for 500 ms only when the
                            // admin setting equals 1, show a wrong-old-password toast, then call
                            // finishDraw on the pattern view.
                            if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                                SKUtility.Vibrate(this, 500);
                            Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                            nine.finishDraw();
                        }
                    } else if (mTabIndex == 1) {
                        if (mDataBase.CheckSafeLockMessagePassword("com.android.mms", nine.getpassword()))//1锁键
                        {
                            //下一步设置
                            OpenNewPwDialogMenu(1);
                        } else {
                            if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                                SKUtility.Vibrate(this, 500);
                            Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                            nine.finishDraw();
                        }
                    } else if (mTabIndex == 2) {
                        // The old pattern passes if it matches any one of the three keys, tried in
                        // order. The new-password dialog then overwrites all three keys.
                        if (mDataBase.CheckSafeLockMessagePassword("com.android.contacts", nine.getpassword()))//2锁键
                        {
                            //下一步设置
                            OpenNewPwDialogMenu(1);
                        } else if (mDataBase.CheckSafeLockMessagePassword("com.android.htccontacts", nine.getpassword()))//2锁键
                        {
                            //下一步设置
                            OpenNewPwDialogMenu(1);
                        } else if (mDataBase.CheckSafeLockMessagePassword("com.htc.android.mail", nine.getpassword()))//2锁键
                        {
                            //下一步设置
                            OpenNewPwDialogMenu(1);
                        } else {
                            if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                                SKUtility.Vibrate(this, 500);
                            Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                            nine.finishDraw();
                        }
                    } else if (mTabIndex == 3) {
                        // Same three-key test as tab 2, with this tab's keys, but success opens
                        // the custom-layout dialog.
                        if (mDataBase.CheckSafeLockMessagePassword("com.cooliris.media", nine.getpassword()))//3锁键
                        {
                            //下一步设置
                            OpenNewPwDialogMenu1(1);
                        } else if (mDataBase.CheckSafeLockMessagePassword("com.htc.album", nine.getpassword()))//3锁键
                        {
                            //下一步设置
                            OpenNewPwDialogMenu1(1);
                        } else if (mDataBase.CheckSafeLockMessagePassword("com.miui.gallery", nine.getpassword()))//3锁键
                        {
                            //下一步设置
                            OpenNewPwDialogMenu1(1);
                        } else {
                            if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                                SKUtility.Vibrate(this, 500);
                            Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                            nine.finishDraw();
                        }
                    } else if (mTabIndex == 4) {
                        // The key is looked up from SKUtility each time, so it follows whatever
                        // GetTextPackageNameFlag currently returns.
                        if (mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this), nine.getpassword()))//4锁键
                        {
                            OpenNewPwDialogMenu1(1);
                        } else {
                            if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                                SKUtility.Vibrate(this, 500);
                            Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                            nine.finishDraw();
                        }
                    }
                }


                break;
            default:
                break;
        }

    }

    /**
     * Returning true consumes the back key, so the default back handling does not run. The screen
     * leaves through BackToParentActivity like the back button does.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            BackToParentActivity();//返回标签页

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //返回到父页
    private void BackToParentActivity() {
        // Passes tab_index and lock_flag back so the tab page reopens on the same tab and mode.
        // overridePendingTransition runs right after startActivity so the slide-right animation
        // applies to this switch.
        Intent intent = new Intent();
        intent.setClass(SKSafelockLockChangePasswordActivity.this, SKSafelockLockTabActivity.class);
        intent.putExtra("tab_index", tab_index);
        intent.putExtra("lock_flag", lock_flag);
        startActivity(intent);

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        SKUtility.RemoveGlobalActivity(SKSafelockLockChangePasswordActivity.this);//页面removee

        SKSafelockLockChangePasswordActivity.this.finish();//销毁当前页面
    }

    // 绘制新图形密码的对话框
    private void OpenNewPwDialogMenu1(int warn) {
        // show() is called before setContentView. AlertDialog installs its own content when first
        // shown, so the inflated layout set afterwards replaces it.
        final AlertDialog dialog = new AlertDialog.Builder(SKSafelockLockChangePasswordActivity.this).show();
        View view = LayoutInflater.from(this).inflate(R.layout.safelock_nine_pic_pw_dialog, null);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        // The activity window's attributes are read, resized and set on the dialog window.
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取当前页面窗口的参值
        Window mWindow = dialog.getWindow();

        // Integer arithmetic: on a 1280 by 720 display, height becomes 1280*3/4+10 = 970 and width
        // 720-30 = 690.
        p.height = (int) (d.getHeight() * 3 / 4) + 10; // 高度设置为屏幕的3/4再加10
        p.width = d.getWidth() - 30; // 宽度设置为屏幕宽度减30

        mWindow.setAttributes(p);
        TextView title_tv;
        Button btn_ok;
        Button btn_cancel;
        final NinePointLineView nine;
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_ok.setText("确定");
        btn_cancel.setText("取消");
        title_tv.setText("请输入新密码");
        // This local pattern view comes from the dialog layout. It holds the new pattern and is
        // separate from the field nine, which held the old one.
        nine = (NinePointLineView) view.findViewById(R.id.nine_view);
        dialog.setContentView(view);
        // One listener serves both buttons and switches on the clicked id.
        OnClickListener ll = new OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        // A pattern that is empty after trim is refused with a toast, and the
                        // dialog stays open.
                        if (!nine.getpassword().trim().equals("")) {
                            //密码确认

                            if (mTabIndex == 0) {
                                // The stored value is the pattern string followed by lock_flag.
                                // For example, if getpassword returns "1478" and lock_flag is 1,
                                // the key is updated to "14781".
                                mDataBase.UpdateSafeLockMessagePassword("com.android.account", nine.getpassword() + Integer.toString(lock_flag));
                            } else if (mTabIndex == 1) {
                                mDataBase.UpdateSafeLockMessagePassword("com.android.mms", nine.getpassword() + Integer.toString(lock_flag));
                            } else if (mTabIndex == 2) {
                                // All three keys of this tab get the same new value, so any of
                                // them will match the next old-password check.
                                mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", nine.getpassword() + Integer.toString(lock_flag));
                                mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", nine.getpassword() + Integer.toString(lock_flag));
                                mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", nine.getpassword() + Integer.toString(lock_flag));
                            } else if (mTabIndex == 3) {
                                mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", nine.getpassword() + Integer.toString(lock_flag));
                                mDataBase.UpdateSafeLockMessagePassword("com.htc.album", nine.getpassword() + Integer.toString(lock_flag));
                                mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", nine.getpassword() + Integer.toString(lock_flag));
                            } else if (mTabIndex == 4) {
                                // Tab 4 uses the update-or-insert call so its row is written even
                                // if it does not exist yet. It also turns
                                // SKSettingData.SWITCH_LOCK_NOTE on if it was off.
                                mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockLockChangePasswordActivity.this), nine.getpassword() + Integer.toString(lock_flag), 5, 0, null, null, System.currentTimeMillis());
                                if (SKSettingData.SWITCH_LOCK_NOTE == 0) {
                                    SKSettingData.SWITCH_LOCK_NOTE = 1;
                                }
                            }
                            // The activity is left and finished first. The dialog is dismissed
                            // afterwards and the success toast is shown.
                            BackToParentActivity();

                            dialog.dismiss();

                            Toast.makeText(SKSafelockLockChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SKSafelockLockChangePasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
                        }

                        break;
                    // Cancel stores nothing, so the old password stays in force, and returns to
                    // the tab page.
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        BackToParentActivity();


                        break;
                }
            }
        };
        btn_ok.setOnClickListener(ll);
        btn_cancel.setOnClickListener(ll);
    }

    //反射dialog
    private void AlongShowDialog(DialogInterface dialog) {
        try {
            // Looks up the private mShowing field on the dialog's superclass. Setting it to false
            // marks the dialog as not showing before dismiss() is called.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(dialog, false);
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    //设置新的密码
    private void OpenNewPwDialogMenu(int warn) {

        // The pattern view is the whole dialog content. setCancelable(false) stops the back key
        // from closing the dialog, so the user must confirm a pattern.
        final NinePointLineView nineView = new NinePointLineView(this);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alertlogo)
                .setTitle("请输入新密码")
                .setView(nineView)
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Same save rules as the custom dialog: blank patterns are
                                // refused, otherwise the pattern plus lock_flag is written to
                                // every key of the tab.
                                if (!nineView.getpassword().trim().equals("")) {
                                    //密码确认
                                    if (mTabIndex == 0) {
                                        mDataBase.UpdateSafeLockMessagePassword("com.android.account", nineView.getpassword() + Integer.toString(lock_flag));
                                    } else if (mTabIndex == 1) {
                                        mDataBase.UpdateSafeLockMessagePassword("com.android.mms", nineView.getpassword() + Integer.toString(lock_flag));
                                    } else if (mTabIndex == 2) {
                                        mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", nineView.getpassword() + Integer.toString(lock_flag));
                                        mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", nineView.getpassword() + Integer.toString(lock_flag));
                                        mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", nineView.getpassword() + Integer.toString(lock_flag));
                                    } else if (mTabIndex == 3) {
                                        mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", nineView.getpassword() + Integer.toString(lock_flag));
                                        mDataBase.UpdateSafeLockMessagePassword("com.htc.album", nineView.getpassword() + Integer.toString(lock_flag));
                                        mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", nineView.getpassword() + Integer.toString(lock_flag));
                                    } else if (mTabIndex == 4) {
                                        // As in the custom dialog, tab 4 uses update-or-insert and
                                        // switches SWITCH_LOCK_NOTE on if it was off.
                                        mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockLockChangePasswordActivity.this), nineView.getpassword() + Integer.toString(lock_flag), 5, 0, null, null, System.currentTimeMillis());
                                        if (SKSettingData.SWITCH_LOCK_NOTE == 0) {
                                            SKSettingData.SWITCH_LOCK_NOTE = 1;
                                        }
                                    }
                                    BackToParentActivity();
                                    dialog.dismiss();
                                    Toast.makeText(SKSafelockLockChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SKSafelockLockChangePasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
                                }


                            }
                        }
                ).show();




        // Set after show() so that touches outside the dialog also cannot close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    //操作设置密码
    private void OperationSetPassword() {
        // Checks run in a fixed order, and each failure vibrates (when the admin flag is 1), shows
        // a toast and stops. The order is: old field non-empty, old password matches, new field
        // non-empty, confirmation non-empty, the two new entries equal.
        if (oldPassword.getText().toString().equals("")) {
            if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                SKUtility.Vibrate(this, 500);
            Toast.makeText(this, "请输入旧密码", Toast.LENGTH_LONG).show();
        } else {
            //判断旧密码是否正确
            if (mTabIndex == 0) {
                if (!mDataBase.CheckSafeLockMessagePassword("com.android.account", oldPassword.getText().toString())) {
                    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                        SKUtility.Vibrate(this, 500);
                    Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (mTabIndex == 1) {
                if (!mDataBase.CheckSafeLockMessagePassword("com.android.mms", oldPassword.getText().toString())) {
                    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                        SKUtility.Vibrate(this, 500);
                    Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (mTabIndex == 2) {
                // The nested ifs fail only when none of the three contacts keys accepts the old
                // password. A match on any one lets the change go ahead.
                if (!mDataBase.CheckSafeLockMessagePassword("com.android.contacts", oldPassword.getText().toString())) {
                    if (!mDataBase.CheckSafeLockMessagePassword("com.android.htccontacts", oldPassword.getText().toString())) {
                        if (!mDataBase.CheckSafeLockMessagePassword("com.htc.android.mail", oldPassword.getText().toString())) {
                            if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                                SKUtility.Vibrate(this, 500);
                            Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            } else if (mTabIndex == 3) {
                // Same any-of-three rule for the gallery keys.
                if (!mDataBase.CheckSafeLockMessagePassword("com.cooliris.media", oldPassword.getText().toString())) {
                    if (!mDataBase.CheckSafeLockMessagePassword("com.htc.album", oldPassword.getText().toString())) {
                        if (!mDataBase.CheckSafeLockMessagePassword("com.miui.gallery", oldPassword.getText().toString())) {
                            if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                                SKUtility.Vibrate(this, 500);
                            Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            } else if (mTabIndex == 4) {
                // Tab 4 checks against the key returned by SKUtility.GetTextPackageNameFlag.
                if (!mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this), oldPassword.getText().toString())) {
                    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                        SKUtility.Vibrate(this, 500);
                    Toast.makeText(this, "旧密码有误", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (newPassword.getText().toString().equals("")) {
                if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                    SKUtility.Vibrate(this, 500);
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
            } else if (newNextPassword.getText().toString().equals("")) {
                if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                    SKUtility.Vibrate(this, 500);
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
            } else if (!newNextPassword.getText().toString().equals(newPassword.getText().toString())) {
                if (SKUtility.GetSaftSettingAdminFlag(this) == 1)//震动
                    SKUtility.Vibrate(this, 500);
                Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
            } else {
                // Before the new password is written, the category's lock switch in SKSettingData
                // is turned on if it was off. Its database rows are then marked enabled, with the
                // current time, through a fresh local SKDBHelper.
                if (mTabIndex == 0) {
                    if (SKSettingData.SWITCH_LOCK_ACCOUNT == 0) {
                        SKSettingData.SWITCH_LOCK_ACCOUNT = 1;

                        SKDBHelper mDataBase = new SKDBHelper(this);
                        System.out.println("SKSafelockSmsActivity.OperationSetPassword()==============");
                        mDataBase.UpdateSafeLockMessageEnable("com.android.account", 1, System.currentTimeMillis());
                    }
                } else if (mTabIndex == 1) {
                    if (SKSettingData.SWITCH_LOCK_INBOX == 0) {
                        SKSettingData.SWITCH_LOCK_INBOX = 1;

                        SKDBHelper mDataBase = new SKDBHelper(this);
                        System.out.println("SKSafelockSmsActivity.OperationSetPassword()==============");
                        mDataBase.UpdateSafeLockMessageEnable("com.android.mms", 1, System.currentTimeMillis());
                    }
                } else if (mTabIndex == 2) {
                    // The contacts switch enables all three contacts keys together.
                    if (SKSettingData.SWITCH_LOCK_CONTRACT == 0) {
                        SKSettingData.SWITCH_LOCK_CONTRACT = 1;

                        SKDBHelper mDataBase = new SKDBHelper(this);
                        mDataBase.UpdateSafeLockMessageEnable("com.android.contacts", 1, System.currentTimeMillis());
                        mDataBase.UpdateSafeLockMessageEnable("com.android.htccontacts", 1, System.currentTimeMillis());
                        mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail", 1, System.currentTimeMillis());
                    }
                } else if (mTabIndex == 3) {
                    // The photo switch enables all three gallery keys together.
                    if (SKSettingData.SWITCH_LOCK_PHOTO == 0) {
                        SKSettingData.SWITCH_LOCK_PHOTO = 1;

                        SKDBHelper mDataBase = new SKDBHelper(this);
                        mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 1, System.currentTimeMillis());
                        mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 1, System.currentTimeMillis());
                        mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 1, System.currentTimeMillis());
                    }
                }

                int need_question = 0;

                if (need_question == 0) {
                    if (mTabIndex == 0) {
                        // In text mode lock_flag is 0, so a new password "abc" is stored as
                        // "abc0".
                        mDataBase.UpdateSafeLockMessagePassword("com.android.account", newPassword.getText().toString() + Integer.toString(lock_flag));
                        Toast.makeText(SKSafelockLockChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    } else if (mTabIndex == 1) {
                        mDataBase.UpdateSafeLockMessagePassword("com.android.mms", newPassword.getText().toString() + Integer.toString(lock_flag));
                        Toast.makeText(SKSafelockLockChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    } else if (mTabIndex == 2) {
                        // All three contacts keys get the same new password, matching the
                        // any-of-three check above.
                        mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", newPassword.getText().toString() + Integer.toString(lock_flag));
                        mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", newPassword.getText().toString() + Integer.toString(lock_flag));
                        mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", newPassword.getText().toString() + Integer.toString(lock_flag));
                        Toast.makeText(SKSafelockLockChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    } else if (mTabIndex == 3) {
                        mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", newPassword.getText().toString() + Integer.toString(lock_flag));
                        mDataBase.UpdateSafeLockMessagePassword("com.htc.album", newPassword.getText().toString() + Integer.toString(lock_flag));
                        mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", newPassword.getText().toString() + Integer.toString(lock_flag));
                        Toast.makeText(SKSafelockLockChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    } else if (mTabIndex == 4) {
                        // Tab 4 writes through update-or-insert, and switches SWITCH_LOCK_NOTE on
                        // if it was off.
                        mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockLockChangePasswordActivity.this), newPassword.getText().toString() + Integer.toString(lock_flag), 5, 0, null, null, System.currentTimeMillis());
                        if (SKSettingData.SWITCH_LOCK_NOTE == 0) {
                            SKSettingData.SWITCH_LOCK_NOTE = 1;
                        }
                        Toast.makeText(SKSafelockLockChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    }

                    // Reached only after a successful write. It returns to the tab page and
                    // finishes this screen.
                    BackToParentActivity();//返回
                }
            }
        }
    }


}
