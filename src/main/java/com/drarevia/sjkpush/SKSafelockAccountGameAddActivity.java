/*
 * Collects the fields of one saved account and either inserts a new row or updates an existing one
 * through SKDBHelper. onCreate reads mTabIndex, itemId and editFlag from the launching intent. It
 * picks the layout for that category and, when editFlag is 2, prefills the fields from the row
 * that getBean loads. The save button writes the row and returns to SKSafelockAccountActivity.
 * btn_game_psw opens an image picker, and onActivityResult turns the chosen image into the preview
 * bitmap and a file path; tapping the preview shows it enlarged in a dialog. The activity adds
 * itself to SKUtility's global activity list in onCreate and removes itself whenever it leaves.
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevia.apps.bean.SafeLockAccountBean;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.io.File;
import java.io.IOException;

public class SKSafelockAccountGameAddActivity extends Activity implements
		View.OnClickListener {

	private TableLayout tl_layout;
	/**
	 * Last bitmap shown in iv_psw, either decoded from the stored path in edit mode or picked from
	 * the gallery; showPwPic falls back to the launcher icon while it is null.
	 */
	private Bitmap bp = null;
	private boolean num = false;
	private ImageView imageview;
	private EditText account, psw, name, comments, post;
	/**
	 * Each of these is assigned only when its field is non-empty, so an empty field passes
	 * whatever the variable already held, null on a first save, to the helper.
	 */
	private String pathStr, accountStr, pswStr, nameStr, commentsStr, postStr;
	private TextView path;
	private ImageView iv_psw;
	private LinearLayout account_social, account_game, account_bank,
			account_another;
	private float scaleWidth, scaleHeight;
	private Display display;
	private final static String IMAGE_TYPE = "image/*";
	private final static int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
	/**
	 * Category of the entry: 1 uses the game layout with an image path, 2 the bank layout and 3
	 * the social layout, and a save from any other value is stored with type 4.
	 */
	private int mTabIndex;

	private SKDBHelper helper;
	private SafeLockAccountBean b;
	
	private int h;
	
	//默认传入值为9
	private int itemId = 9;
	/**
	 * A value of 2 means a save updates the row itemId; any other value, including the -1 read
	 * when the extra is missing, makes a save insert a new row. onCreate always overwrites the
	 * initial value.
	 */
	private int editFlag = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each extra falls back to -1 when the caller omits it, and a -1 mTabIndex matches no case
		// of the switch below.
		mTabIndex = getIntent().getIntExtra("mTabIndex", -1);
		
		itemId = getIntent().getIntExtra("itemId", -1);
		
		editFlag = getIntent().getIntExtra("editFlag", -1);
		
		helper = new SKDBHelper(this);
		
		// getBean runs for new entries too; when no row exists it returns an empty bean, whose
		// fields are read only when editFlag is 2.
		SafeLockAccountBean b = getBean(itemId);
		
		switch (mTabIndex) {
		case 1:
			setContentView(R.layout.safelock_account_game_add);

			display = this.getWindowManager().getDefaultDisplay();
			findViewById(R.id.btn_game_psw).setOnClickListener(this);

			name = (EditText) findViewById(R.id.et_game_name);
			account = (EditText) findViewById(R.id.et_game_account);
			psw = (EditText) findViewById(R.id.et_game_psw);
			path = (TextView) findViewById(R.id.tv_game_path);
			comments = (EditText) findViewById(R.id.et_game_comments);
			iv_psw = (ImageView) findViewById(R.id.iv_game);
			iv_psw.setOnClickListener(this);
			tl_layout = (TableLayout) findViewById(R.id.tl_layout);
			
			//如果传入的数值为编辑 editFlg = 2
			if(editFlag == 2){
				path.setText(b.path);
				
				File file = new File(String.valueOf(b.path));
				if(file.exists())
				{
					Bitmap bm = BitmapFactory.decodeFile(b.path);
					iv_psw.setImageBitmap(bm);
					bp = bm;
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
			
			if(editFlag == 2){
				post.setText(b.post);
			} 
			break;

		case 3:
			setContentView(R.layout.safelock_account_social_add);
			name = (EditText) findViewById(R.id.et_social_name);
			account = (EditText) findViewById(R.id.et_social_account);
			psw = (EditText) findViewById(R.id.et_social_psw);
			post = (EditText) findViewById(R.id.et_social_post);
			post.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);// 邮箱地址输入
			comments = (EditText) findViewById(R.id.et_social_comments);
			
			if(editFlag == 2){
				post.setText(b.post);
			}
			break;

		case 4:
			setContentView(R.layout.safelock_account_another_add);
			name = (EditText) findViewById(R.id.et_another_name);
			account = (EditText) findViewById(R.id.et_another_account);
			psw = (EditText) findViewById(R.id.et_another_psw);
			post = (EditText) findViewById(R.id.et_another_post);
			post.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);// 邮箱地址输入
			comments = (EditText) findViewById(R.id.et_another_comments);
			
			if(editFlag == 2){
				post.setText(b.post);
			}
			break;
		}
		System.out.println(mTabIndex);
		// The save button is looked up in whichever layout the switch set, so one listener serves
		// all four categories.
		findViewById(R.id.btn_hold).setOnClickListener(this);
		
		// These four fields exist in every layout, so they are prefilled once here rather than in
		// each case.
		if(editFlag == 2){
			name.setText(b.name);
			account.setText(b.account);
			psw.setText(b.psw);
			comments.setText(b.comments);
		}
		
		SKUtility.AddGlobalActivity(SKSafelockAccountGameAddActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Saving needs a non-empty name; with an empty name only a toast appears and the form
		// stays open.
		case R.id.btn_hold:

			if (name.getText().toString().equals("")) {
				Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
			}
			else {
				nameStr = name.getText().toString();
				
				if (!account.getText().toString().equals("")) {
					accountStr = account.getText().toString();
				}
				
				if (!psw.getText().toString().equals("")) {
					pswStr = psw.getText().toString();
				}
				
				if (!comments.getText().toString().equals("")) {
					commentsStr = comments.getText().toString();
				}
				
				// Category 1 saves the image path and a null post, and the other categories save
				// post and a null path. The int given to insertAccount is the category type, and
				// updateAccountById takes no type argument.
				if (mTabIndex == 1) {
					if (!path.getText().toString().equals("")) {
						pathStr = path.getText().toString(); 
					}
					//如果传入的数值为编辑 editFlg = 2
					if(editFlag == 2){
						helper.updateAccountById(itemId, nameStr, accountStr, pswStr, null, commentsStr, pathStr);
					} else {
						helper.insertAccount(nameStr, accountStr, pswStr, 1, null, commentsStr, pathStr);
					}
				}else if (mTabIndex == 2) {
					if (!post.getText().toString().equals("")) {
						postStr = post.getText().toString(); 
					}
					//如果传入的数值为编辑 editFlg = 2
					if(editFlag == 2){
						helper.updateAccountById(itemId, nameStr, accountStr, pswStr, postStr, commentsStr, null);
					} else {
						helper.insertAccount(nameStr, accountStr, pswStr, 2, postStr, commentsStr, null);
					}
				}else if (mTabIndex == 3) {
					if (!post.getText().toString().equals("")) {
						postStr = post.getText().toString(); 
					}
					//如果传入的数值为编辑 editFlg = 2
					if(editFlag == 2){
						helper.updateAccountById(itemId, nameStr, accountStr, pswStr, postStr, commentsStr, null);
					} else {
						helper.insertAccount(nameStr, accountStr, pswStr, 3, postStr, commentsStr, null);
					}
				}else {
					if (!post.getText().toString().equals("")) {
						postStr = post.getText().toString(); 
					}
					//如果传入的数值为编辑 editFlg = 2
					if(editFlag == 2){
						helper.updateAccountById(itemId, nameStr, accountStr, pswStr, postStr, commentsStr, null);
					} else {
						helper.insertAccount(nameStr, accountStr, pswStr, 4, postStr, commentsStr, null);
					}
				}
				
				// After a save the list activity is started again with a slide-right transition,
				// and this one finishes and unregisters itself.
				Intent intent = new Intent(SKSafelockAccountGameAddActivity.this,
						SKSafelockAccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				finish();
				SKUtility.RemoveGlobalActivity(SKSafelockAccountGameAddActivity.this);
			}
			break;

		case R.id.btn_game_psw:
			{
				// ACTION_GET_CONTENT with an image MIME type lets any app that supplies images
				// answer, and the chosen URI returns in onActivityResult under IMAGE_CODE.
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_TYPE);
				startActivityForResult(getAlbum, IMAGE_CODE);
			}
			break;

		case R.id.iv_game:
			showPwPic();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first runs BackToParentActivity, which opens the list and finishes this activity,
		// before the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored, so bp and the shown path keep their
		// earlier values.
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			/**
			 * 这里的requestCode跟startActivityForResult里面第二个参数对应
			 */
			if (requestCode == IMAGE_CODE) {
				try {
					// 获得图片的uri
					Uri originalUri = data.getData();
					// 获取图片的Bitmap对象
					bp = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);

					iv_psw.setImageBitmap(bp);

					// 获得原图像的基本属性，包括宽，高。。。
					int width = bp.getWidth();
					int height = bp.getHeight();

					// 获得屏幕的宽高
					int w = display.getWidth();
					int h = display.getHeight();

					// 计算相对屏幕的缩放比例
					scaleWidth = (float) w
							/ width;
					// For a 1080x1920 screen and a 540x960 picture, scaleWidth is 1080/540 = 2.0
					// and scaleHeight is 1920/960 = 2.0; the float cast keeps fractions that int
					// division would drop.
					scaleHeight = (float) h / height;

					// The content URI is turned into a file path through its MediaStore DATA
					// column; that path goes into tv_game_path, and on save it is read back into
					// pathStr.
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询android多媒体数据库
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// 获得图片路径所在列的索引值
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					pathStr = cursor.getString(column_index);

					path.setText(pathStr);
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Reads the first row of selectAccountById by column position (0 id, 1 name, 2 account, 3 psw,
	 * 4 type, 5 post, 6 comments, 7 path), the same order getAcccount uses in the list activity.
	 * When there is no row it returns a bean with default fields, never null.
	 */
	private SafeLockAccountBean getBean(int id) {
		SafeLockAccountBean bean = new SafeLockAccountBean();
		Cursor c = helper.selectAccountById(id);
		if(c.getCount() > 0){
			c.moveToFirst();
			bean.id = c.getInt(0);
			bean.name = c.getString(1);
			bean.account = c.getString(2);
			bean.psw = c.getString(3);
			bean.type = c.getInt(4);
			bean.post = c.getString(5);
			bean.comments = c.getString(6);
			bean.path = c.getString(7);
			return bean;
		}else{
			return bean;
		}
	}
	
	/**
	 * Shows bp enlarged in a dialog that closes only when the image is tapped, since touches
	 * outside it do not close it.
	 */
	private void showPwPic() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		// 注意：下面的这两行代码是实现自定义对话框的关键，必须放到dlg.show()的后面
		android.view.WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取当前窗口的参数值

		Window window = dlg.getWindow();
		window.setContentView(R.layout.safelock_lock_show_password_pic_menu);

		// The dialog takes the activity window's parameters, sized from the screen: a 1080x1920
		// display gives 960 high and 1070 wide, at 0.9 alpha.
		p.height = d.getHeight() / 2; // 高度设置为屏幕的一半

		p.width = d.getWidth() - 10; // 宽度设置为屏幕宽度减10
		p.alpha = 0.9f; // 设置本身透明度
		window.setAttributes(p);

		ImageView image = (ImageView) window
				.findViewById(R.id.safelock_show_pic);
		if (bp == null) {
			image.setImageResource(R.drawable.ic_launcher);
		} else {
			image.setImageBitmap(bp);
		}

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Shared by the back key; it opens the list activity with a slide-right transition,
	 * unregisters this activity and finishes it.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent(SKSafelockAccountGameAddActivity.this, SKSafelockAccountActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(SKSafelockAccountGameAddActivity.this);
		finish();
	}
}
