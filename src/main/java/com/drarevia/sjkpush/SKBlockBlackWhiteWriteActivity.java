/*
 * Form that adds or edits one phone number on the white list (extra "back_type" 0) or the black
 * list (any other value). Two toggles, call and SMS, each hold 1 for off and 2 for on. On confirm,
 * the pair becomes a stored mode: call only gives 1, SMS only gives 2, both give 0. The number is
 * inserted when SKDBHelperBlock reports it absent, and updated by the returned identifier
 * otherwise. Afterwards the white-list path returns a result to its caller, while the black-list
 * path opens the call tab screen; both then unregister from SKUtility and finish.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

public class SKBlockBlackWhiteWriteActivity extends Activity implements View.OnClickListener
{

    private Button                btn1;
    private Button                btn2;
    private EditText              etName1;
    private EditText              etNum1;
    private EditText              etName2;
    private EditText              etNum2;
    private EditText              whiteNum;
    private EditText              etNum3;
    private ImageView             call;
    private ImageView             sms;
    /**
     * Toggle state shared by onClick's toggle and confirm branches: 1 means unchecked, 2 means
     * checked, and both start unchecked.
     */
    private int                   smsF = 1;
    private int                   callF = 1;
    /**
     * 0 selects the white list and its layout; any other value, including the default 2, selects
     * the black list.
     */
    private int                   tpye;
    private int                   numTpye;
    private SKDBHelperBlock       block;
    private ImageButton           btnBack;
    /**
     * 9 makes leaving relaunch SKBlockBlackWhiteActivity; any other value (default 2) returns a
     * result code to the caller instead.
     */
    private int                   back_flag;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both layouts must provide every view id looked up below, since the lookups run the same
        // way for either list.
        tpye = getIntent().getIntExtra("back_type", 2);
        back_flag = getIntent().getIntExtra("back_flag", 2);
        if (tpye == 0)
        {
            this.setContentView(R.layout.block_white_write_num_activity);
        } else
        {
            this.setContentView(R.layout.block_black_write_num_activity);
        }
        block = new SKDBHelperBlock(this);
        call = (ImageView) findViewById(R.id.iv_call_icon);
        sms = (ImageView) findViewById(R.id.iv_sms_icon);
        // This single field supplies the number for both the white and the black list paths.
        whiteNum = (EditText) findViewById(R.id.editWhiteNumAdd);
        btn1 = (Button) findViewById(R.id.txt_btn_ok);
        btn2 = (Button) findViewById(R.id.txt_btn_reset);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        // The text labels and the icons both route to the same toggle cases in onClick.
        findViewById(R.id.tv_call).setOnClickListener(this);
        findViewById(R.id.tv_sms).setOnClickListener(this);
        call.setOnClickListener(this);
        sms.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        SKUtility.AddGlobalActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            BackToParentActivity();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.btn_back:
            {
                BackToParentActivity();
                break;
            }
            case R.id.iv_sms_icon:
            case R.id.tv_sms:
            {
                // Each click flips between 1 and 2 and swaps the check image to match.
                if (smsF == 1)
                {
                    sms.setImageResource(R.drawable.check_on);
                    smsF = 2;
                } else
                {
                    sms.setImageResource(R.drawable.check_off);
                    smsF = 1;
                }
                break;
            }
            case R.id.iv_call_icon:
            case R.id.tv_call:
            {
                if (callF == 1)
                {
                    call.setImageResource(R.drawable.check_on);
                    callF = 2;
                } else
                {
                    call.setImageResource(R.drawable.check_off);
                    callF = 1;
                }
                break;
            }
            case R.id.txt_btn_ok:
            {
                // Only an exactly empty string is rejected; the text is not trimmed, so a lone
                // space passes.
                if (whiteNum.getText().toString().equals(""))
                {
                    Toast.makeText(this, "号码不能空", Toast.LENGTH_LONG).show();
                } else if (callF == 1 && smsF == 1)
                {
                    // Both toggles off leaves no mode to store, so a toast is shown and the screen
                    // stays open.
                    Toast.makeText(this, "请选择模式", Toast.LENGTH_LONG).show();
                } else
                {
                    if (tpye == 0)
                    {
                        // A return of 0 means the number is absent. Any other return is passed
                        // back as the record to update. Example: SMS checked and call unchecked
                        // (smsF 2, callF 1) stores mode 2.
                        if (block.IsExistBlockWhiteNumber(whiteNum.getText().toString()) == 0)
                        {
                            // At most one of these three conditions can hold, since the both-off
                            // case was rejected above.
                            if (smsF == 1 && callF == 2)
                            {
                                block.InsertBlockWhite(whiteNum.getText().toString(), 1);
                            }
                            if (smsF == 2 && callF == 1)
                            {
                                block.InsertBlockWhite(whiteNum.getText().toString(), 2);
                            }
                            if (smsF == 2 && callF == 2)
                            {
                                block.InsertBlockWhite(whiteNum.getText().toString(), 0);
                            }
                        } else
                        {
                            if (smsF == 1 && callF == 2)
                            {
                                block.UpdateBlockWhite(block.IsExistBlockWhiteNumber(whiteNum.getText().toString()), 1);
                            }
                            if (smsF == 2 && callF == 1)
                            {
                                block.UpdateBlockWhite(block.IsExistBlockWhiteNumber(whiteNum.getText().toString()), 2);
                            }
                            if (smsF == 2 && callF == 2)
                            {
                                block.UpdateBlockWhite(block.IsExistBlockWhiteNumber(whiteNum.getText().toString()), 0);
                            }
                        }
                        // White-list path reports result code 1 with the launching intent and does
                        // not navigate anywhere itself.
                        this.setResult(1, this.getIntent());
                    } else
                    {
                        // Black-list path, with the same mode mapping as the white list (call only
                        // 1, SMS only 2, both 0).
                        if (block.IsExistBlockBlackNumber(whiteNum.getText().toString()) == 0)
                        {
                            if (smsF == 1 && callF == 2)
                            {
                                block.InsertBlockBlack(whiteNum.getText().toString(), 1);
                            }
                            if (smsF == 2 && callF == 1)
                            {
                                block.InsertBlockBlack(whiteNum.getText().toString(), 2);
                            }
                            if (smsF == 2 && callF == 2)
                            {
                                block.InsertBlockBlack(whiteNum.getText().toString(), 0);
                            }
                        } else
                        {
                            if (smsF == 1 && callF == 2)
                            {
                                block.UpdateBlockBlack(block.IsExistBlockBlackNumber(whiteNum.getText().toString()), 1);

                            }
                            if (smsF == 2 && callF == 1)
                            {
                                block.UpdateBlockBlack(block.IsExistBlockBlackNumber(whiteNum.getText().toString()), 2);

                            }
                            if (smsF == 2 && callF == 2)
                            {
                                block.UpdateBlockBlack(block.IsExistBlockBlackNumber(whiteNum.getText().toString()), 0);
                            }
                        }
                        // Instead of returning a result, the black-list path opens
                        // SKBlockCallTabActivity on tab 2.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("tab_index", 2);
                        intent.putExtras(bundle);
                        intent.setClass(this, SKBlockCallTabActivity.class);
                        this.startActivity(intent);
                        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    // Both paths finish only after a successful save; validation failures above
                    // skip this.
                    SKUtility.RemoveGlobalActivity(this);
                    this.finish();
                }
                break;
            }
            case R.id.txt_btn_reset:
            {
                // Reset clears the field and then leaves without saving anything.
                whiteNum.setText("");
                BackToParentActivity();
                break;
            }
        }
    }

    /**
     * Opens a new SKDBHelper on each call and passes 1 as the first argument to UpdateSwitch,
     * along with the given switch type and flag.
     */
    public void TblSwtichUpdate(int switch_type, int flag)
    {
        SKDBHelper mDataBase = new SKDBHelper(this);
        mDataBase.UpdateSwitch(1, switch_type, flag);
    }

    /**
     * Inserts two fixed keyword entries under category 2 through SKDBHelper.InsertBlackList.
     */
    public void TblSmartAddDefault()
    {
        SKDBHelper mDatabase = new SKDBHelper(this);
        mDatabase.InsertBlackList(2, "股票");
        mDatabase.InsertBlackList(2, "联系");
    }

    /**
     * With back_flag 9, opens SKBlockBlackWhiteActivity on tab 0. Otherwise it sets result 1 for
     * the white list or 2 for the black list; for example tpye 2 with back_flag 2 yields result 2.
     * In every case it unregisters and finishes.
     */
    private void BackToParentActivity()
    {
        Intent intent = new Intent();
        if (back_flag == 9)
        {
            intent.setClass(this, SKBlockBlackWhiteActivity.class);
            intent.putExtra("tab_index", 0);
            this.startActivity(intent);
        } else
        {
            if (tpye == 0)
            {
                this.setResult(1, this.getIntent());
            } else
            {
                this.setResult(2, this.getIntent());
            }
        }
        SKUtility.RemoveGlobalActivity(this);
        this.finish();
    }
}
