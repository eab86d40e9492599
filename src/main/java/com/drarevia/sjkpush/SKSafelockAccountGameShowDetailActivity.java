/*
 * Shows, adds or edits one stored account entry. The category in the itemFlag extra picks one of
 * four form layouts, and the fields are filled from the row loaded for itemId. With editFlag 1 the
 * form is read-only; otherwise the hold button saves the fields through SKDBHelper. In the game
 * layout a picture can be chosen: onActivityResult keeps its bitmap in bp and its file path in
 * pathStr, which the picture dialog and the save then read. Back, the back button and a save each
 * leave through BackToParentActivity, which reopens the tab screen with the category, flag and id.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevia.apps.bean.SafeLockAccountBean;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.io.File;
import java.io.IOException;

public class SKSafelockAccountGameShowDetailActivity extends Activity implements
		View.OnClickListener {
	private EditText account;
	private EditText psw;
	private TextView path;
	private EditText name;
	private EditText comments;
	private EditText post;
	private LinearLayout account_game;
	private LinearLayout account_bank;
	private LinearLayout account_social;
	private LinearLayout account_another;
	private ImageView imageview;
	private Display display;
	private float scaleWidth;
	private float scaleHeight;
	private int h;
	private ImageView iv_psw;
	/**
	 * Bitmap of the entry's picture, set from the stored path when viewing a game entry or from a
	 * newly picked image; showPwPic displays it, or the launcher icon while it is null.
	 */
	private Bitmap bp = null;
	private boolean num = false;
	private final String IMAGE_TYPE = "image/*";
	private final int IMAGE_CODE = 0;
	private int mTabIndex;
	private SafeLockAccountBean bean;
	/**
	 * 1 opens the form read-only, 2 makes a save update row idFlag, and any other value (default
	 * -1) makes a save insert a new row.
	 */
	private int editFlag;
	private SKDBHelper helper;
	private String nameStr;
	private String accountStr;
	private String pswStr;
	/**
	 * Path of a newly picked picture; it stays null until onActivityResult fills it, and the save
	 * then falls back to the stored path.
	 */
	private String pathStr;
	private String postStr;
	private String commentsStr;
	private RelativeLayout topLayout;
	private int idFlag;
	private TableLayout tl_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Category 1 to 4 selects the game, bank, social or another layout below, and a new row is
		// saved with it as its type.
		mTabIndex = getIntent().getIntExtra("itemFlag", -1);
		editFlag = getIntent().getIntExtra("editFlag",-1);
		idFlag = getIntent().getIntExtra("itemId",-1);
		
		bean = new SafeLockAccountBean();
		helper = new SKDBHelper(this);

		// When no row matches itemId, getBean returns a bean with no column read, so the fields
		// start from the bean's defaults.
		bean =getBean(idFlag);
		System.out.println(mTabIndex);

		switch (mTabIndex) {
		case 1:

			setContentView(R.layout.safelock_account_game_add);
			display = getWindowManager().getDefaultDisplay();
			findViewById(R.id.btn_game_psw).setOnClickListener(this);
			name = (EditText) findViewById(R.id.et_game_name);
			account = (EditText) findViewById(R.id.et_game_account);
			psw = (EditText) findViewById(R.id.et_game_psw);
			path = (TextView) findViewById(R.id.tv_game_path);
			comments = (EditText) findViewById(R.id.et_game_comments);
			iv_psw = (ImageView) findViewById(R.id.iv_game);
			iv_psw.setOnClickListener(this);
			tl_layout = (TableLayout) findViewById(R.id.tl_layout);
			// Viewing a game entry locks the picture picker and shows the stored picture.
			if (editFlag == 1){
				path.setEnabled(false);
				path.setText(bean.path);
				findViewById(R.id.btn_game_psw).setClickable(false);
				path.setText(bean.path);
			// Concatenating an empty string turns a null path into the text "null", so File always
			// gets a non-null argument; the picture is decoded only if that file exists.
			File file = new File(bean.path+"");
			if(file.exists()){
			bp = BitmapFactory.decodeFile(bean.path);
			iv_psw.setImageBitmap(bp);
			}
			}
	        break;
		case 2:

			setContentView(R.layout.safelock_account_bank_add);
			name = (EditText) findViewById(R.id.et_bank_name);
			account = (EditText) findViewById(R.id.et_bank_account);
			psw = (EditText) findViewById(R.id.et_bank_psw);
			post = (EditText) findViewById(R.id.et_bank_post);
			comments = (EditText) findViewById(R.id.et_bank_comments);
			
			if (editFlag == 1){

				// In view mode the post field shows the stored value and is locked; in other modes
				// it is not filled from the bean.
				post.setText(bean.post);
				post.setEnabled(false);
			}
			
			
			break;
	       
		case 3:

			setContentView(R.layout.safelock_account_social_add);
			name = (EditText) findViewById(R.id.et_social_name);
			account = (EditText) findViewById(R.id.et_social_account);
			psw = (EditText) findViewById(R.id.et_social_psw);
			post = (EditText) findViewById(R.id.et_social_post);
			post.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			comments = (EditText) findViewById(R.id.et_social_comments);
			if (editFlag == 1){
				post.setEnabled(false);
				// A space is appended here, so a null post shows as "null " and a stored value
				// gains a trailing space.
				post.setText(bean.post+" ");
			}
			
			
			break;
		case 4:
			setContentView(R.layout.safelock_account_another_add);
			name = (EditText) findViewById(R.id.et_another_name);
			account = (EditText) findViewById(R.id.et_another_account);
			psw = (EditText) findViewById(R.id.et_another_psw);
			post = (EditText) findViewById(R.id.et_another_post);
			post.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			comments = (EditText) findViewById(R.id.et_another_comments);
			if (editFlag == 1){
				post.setEnabled(false);
				post.setText(bean.post+" ");
			}
			
			
			break;
			
		default:
			break;
		}
		
		// View mode shows the top bar, locks the common fields and hides the hold button, so no
		// save can start; otherwise hold triggers the save.
		if (editFlag ==1){
			topLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_top);
			topLayout.setVisibility(RelativeLayout.VISIBLE);
			name.setEnabled(false);
			account.setEnabled(false);
			psw.setEnabled(false);
			comments.setEnabled(false);
			findViewById(R.id.btn_hold).setVisibility(View.GONE);
		}else{
			findViewById(R.id.btn_hold).setOnClickListener(this);
		}
		
		findViewById(R.id.btn_back).setOnClickListener(this);

		name.setText(bean.name);
		account.setText(bean.account);
		psw.setText(bean.psw);
		comments.setText(bean.comments);
		
	
		// Paired with RemoveGlobalActivity in BackToParentActivity, just before finish.
		SKUtility.AddGlobalActivity(SKSafelockAccountGameShowDetailActivity.this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	  
	    // Back first reopens the tab screen and finishes this one; the event is then still passed
	    // on to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        BackToParentActivity();
	    }
	    return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.iv_game:
			System.out.println(bean.path+"=============");
		    // The dialog shows the bitmap already in bp and does not read a file again.
		    showPwPic(bean.path);
		break;
		// The entry form: a picked picture is read in onActivityResult, and the save stores the
		// fields as the add screen does (editFlag 2 rewrites the item, else a new one is added).
		case R.id.btn_game_psw:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(IMAGE_TYPE), IMAGE_CODE);
			break;
		case R.id.btn_hold:
			if (name.getText().toString().equals("")) {
				Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			nameStr = name.getText().toString();
			accountStr = account.getText().toString();
			pswStr = psw.getText().toString();
			// Only the bank, social and another layouts bind post, so a game entry is saved with a
			// null post.
			postStr = post == null ? null : post.getText().toString();
			commentsStr = comments.getText().toString();
			// If no picture was picked this time, the loaded entry's path is kept; for example,
			// editing a game entry without choosing an image saves its old path.
			if (pathStr == null) {
				pathStr = bean.path;
			}
			if (editFlag == 2) {
				helper.updateAccountById(idFlag, nameStr, accountStr, pswStr, postStr, commentsStr, pathStr);
			} else {
				helper.insertAccount(nameStr, accountStr, pswStr, mTabIndex, postStr, commentsStr, pathStr);
			}
			BackToParentActivity();
			break;
	
		default:
			break;
		}

	}

	private void showPwPic(final String path) {

		// show() runs before the window's content is replaced, because an AlertDialog installs its
		// own layout when first shown and would overwrite a view set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.safelock_lock_show_password_pic_menu);

		// Half the display height and full width minus 10 px; on a 1080x1920 display the dialog is
		// 1070 wide and 960 high.
		p.height = (int) (d.getHeight() / 2);
		p.width = (int) (d.getWidth()-10);
		p.alpha = 0.9f;
		window.setAttributes(p);

		ImageView image = (ImageView) window
				.findViewById(R.id.safelock_show_pic);
		if (bp == null) {
			image.setImageResource(R.drawable.ic_launcher);
		} else {
			image.setImageBitmap(bp);
		}
		// Outside touches do not close the dialog, so a tap on the picture is how it is dismissed.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * Columns are read by position, so the cursor from selectAccountById must return id, name,
	 * account, psw, type, post, comments and path in that order; only the first row is used.
	 */
	private SafeLockAccountBean getBean(int id) {
		SafeLockAccountBean bean = new SafeLockAccountBean();
		Cursor c = helper.selectAccountById(id);
		if (c.getCount() > 0) {
			c.moveToFirst();
			bean.id = c.getInt(0);
			bean.name = c.getString(1);
			bean.account = c.getString(2);
			bean.psw = c.getString(3);
			bean.type = c.getInt(4);
			bean.post = c.getString(5);
			bean.comments = c.getString(6);
			bean.path = c.getString(7);
		}
		return bean;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing: bp, pathStr and the path label keep their values.
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();

			switch (requestCode) {
			case IMAGE_CODE:
				// An IOException while reading the image is caught and dropped, so bp, pathStr and
				// the label stay as they were before the pick.
				try {
					Uri originalUri = data.getData();
					bp = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					iv_psw.setImageBitmap(bp);

					// The scale factors compare the display to the image; for example, a 540 px
					// wide image on a 1080 px wide display gives scaleWidth 2.0.
					int width = bp.getWidth();
					int height = bp.getHeight();
					// display is set only for category 1, which has the only layout whose button
					// starts this request.
					int w = display.getWidth();
					int h = display.getHeight();
					scaleWidth = ((float) w) / width;
					scaleHeight = ((float) h) / height;

					// The picked content URI is queried for its DATA column to get a file path,
					// which the hold button then saves.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					pathStr = cursor.getString(column_index);
					path.setText(pathStr);

				} catch (IOException e) {
				}
				break;
			}
		}
	}
	
	private void BackToParentActivity() {
		// The extra keys match those SKSafelockAccountGameTab reads. No index is sent, so that
		// screen opens on its list tab.
		Intent intent = new Intent();
			intent.setClass(this, SKSafelockAccountGameTab.class);
			intent.putExtra("tab_index", mTabIndex);
			intent.putExtra("editFlag",editFlag);
			intent.putExtra("itemId",idFlag);
			startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(SKSafelockAccountGameShowDetailActivity.this);
		finish();
	}


	

}
