/*
 * Shows the personal call and SMS blocking switches and keeps each one in step with a row of the
 * block table reached through SKDBHelperBlock. onCreate reads the rows returned by
 * SelectBlockPersonalModeList into blockList once, and InitOnOff turns them into switch images,
 * on-state booleans, row ids and isFirst flags. onClick then flips a switch: it redraws the image
 * and, the first time a switch is turned on, inserts a row and reads its id back with getModeId;
 * otherwise it updates the stored row by id. Paired call and SMS switches share one row whose type
 * code says which of the two it covers. Other rows open detail screens, and the back button or key
 * returns to MainActivity.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

import java.util.ArrayList;

/**
 * Every clickable view on the screen uses this one listener, and onClick dispatches on the view
 * id.
 */
public class SKBlockPersonalSettingActivity extends Activity implements
		View.OnClickListener {
	private Button btnShare;
	private ImageButton btnBack;
	private SKDBHelperBlock helperBlock;
	/**
	 * Holds the cursor from the most recent SelectBlockPersonalModeList call; onCreate and
	 * getModeId both reassign it.
	 */
	private Cursor c;

	private ScrollView scrollView;
	private LinearLayout totalLinear;

	private TextView textHintCall, textHintSms;
	private ImageView block_area_on_off, block_spe_num_on_off,
			block_tel_on_off;

	private LinearLayout senior_show;
	private ImageView ll_item_1_i, ll_item_2_i, ll_item_3_i, ll_item_4_i,
			ll_item_5_i, ll_item_6_i, ll_item_7_i, ll_item_8_i;

	/**
	 * True while no row is known for that switch, so the next switch-on inserts a row instead of
	 * updating one. The SMS handlers for the timing, contact and stranger pairs test and clear the
	 * call-side flag of their pair, because the two switches share one row.
	 */
	private boolean isFirstSettingCallFlag;
	private boolean isFirstSettingSmsFlag;
	private boolean isFirstWhiteListFlag;
	private boolean isFirstBlackListFlag;
	private boolean isFirstContactCallFlag;
	private boolean isFirstContactSmsFlag;
	private boolean isFirstStrangerCallFlag;
	private boolean isFirstStrangerSmsFlag;
	private boolean isFirstAreaFlag;
	private boolean isFirstTeleFlag;
	private boolean isFirstSpecFlag;

	/**
	 * Current on-state of each switch. They stay false unless InitOnOff finds an open row or a
	 * click turns them on, and each click handler branches on them to choose between switching off
	 * and switching on.
	 */
	private boolean settingCallFlag;
	private boolean settingSmsFlag;
	private boolean whiteListFlag;
	private boolean blackListFlag;
	private boolean contactCallFlag;
	private boolean contactSmsFlag;
	private boolean strangerCallFlag;
	private boolean strangerSmsFlag;
	private boolean areaFlag;
	private boolean teleFlag;
	private boolean specFlag;

	/**
	 * Row ids passed to UpdateBlockPersonalMode. InitOnOff gives both members of a pair the same
	 * id, and the click handlers of a pair both use the call-side id.
	 */
	private int settingCallId;
	private int settingSmsId;
	private int whiteListId;
	private int blackListId;
	private int contactCallId;
	private int contactSmsId;
	private int strangerCallId;
	private int strangerSmsId;
	private int areaId;
	private int teleId;
	private int specId;

	/**
	 * Whether the senior settings section is currently expanded.
	 */
	private boolean seniorFlag;

	/**
	 * Starts empty and is replaced only when the first query in onCreate returns rows.
	 */
	private ArrayList<BlockBean> blockList = new ArrayList<BlockBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_setting_personal);

		helperBlock = new SKDBHelperBlock(this);
		// The cursor columns read later are 0 id, 1 mode, 2 type and 3 open, by position rather
		// than by name.
		c = helperBlock.SelectBlockPersonalModeList();
		// With no rows the list stays empty and the first branch below marks every switch as not
		// yet stored.
		if (c.getCount() > 0) {
			blockList = getBlockList(c);
		}

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (Button) findViewById(R.id.btn_share);

		findViewById(R.id.ll_item_1).setOnClickListener(this);
		findViewById(R.id.ll_item_2).setOnClickListener(this);
		findViewById(R.id.ll_item_3).setOnClickListener(this);
		findViewById(R.id.ll_item_4).setOnClickListener(this);
		findViewById(R.id.ll_item_5).setOnClickListener(this);
		findViewById(R.id.ll_item_6).setOnClickListener(this);
		findViewById(R.id.ll_item_7).setOnClickListener(this);
		findViewById(R.id.ll_item_8).setOnClickListener(this);
		findViewById(R.id.block_area).setOnClickListener(this);
		findViewById(R.id.block_spe_num).setOnClickListener(this);
		findViewById(R.id.block_tel).setOnClickListener(this);
		findViewById(R.id.show_current_senior).setOnClickListener(this);

		block_area_on_off = (ImageView) findViewById(R.id.block_area_on_off);
		block_spe_num_on_off = (ImageView) findViewById(R.id.block_spec_num_on_off);
		block_tel_on_off = (ImageView) findViewById(R.id.block_tel_on_off);

		ll_item_1_i = (ImageView) findViewById(R.id.ll_item_1_i);
		ll_item_2_i = (ImageView) findViewById(R.id.ll_item_2_i);
		ll_item_3_i = (ImageView) findViewById(R.id.ll_item_3_i);
		ll_item_4_i = (ImageView) findViewById(R.id.ll_item_4_i);
		ll_item_5_i = (ImageView) findViewById(R.id.ll_item_5_i);
		ll_item_6_i = (ImageView) findViewById(R.id.ll_item_6_i);
		ll_item_7_i = (ImageView) findViewById(R.id.ll_item_7_i);
		ll_item_8_i = (ImageView) findViewById(R.id.ll_item_8_i);
		scrollView = (ScrollView) findViewById(R.id.scollView);
		totalLinear = (LinearLayout) findViewById(R.id.total_linear);
		senior_show = (LinearLayout) findViewById(R.id.senior_setting);
		findViewById(R.id.block_senior_setting_show).setOnClickListener(this);

		// Only the two timing switch images get their own listener, because their rows ll_item_1
		// and ll_item_2 open timing screens; the other item switches toggle when their whole row
		// is clicked.
		btnBack.setOnClickListener(this);
		block_area_on_off.setOnClickListener(this);
		block_tel_on_off.setOnClickListener(this);
		block_spe_num_on_off.setOnClickListener(this);
		ll_item_1_i.setOnClickListener(this);
		ll_item_2_i.setOnClickListener(this);

		// No rows at all: every isFirst flag is set so each first switch-on inserts, and every
		// switch is drawn off while the on-state flags keep their default false.
		if (blockList.size() == 0) {
			System.out.println("blockList.size() == 0");
			this.isFirstSettingCallFlag = true;
			this.isFirstSettingSmsFlag = true;
			this.isFirstWhiteListFlag = true;
			this.isFirstBlackListFlag = true;
			this.isFirstContactCallFlag = true;
			this.isFirstContactSmsFlag = true;
			this.isFirstStrangerCallFlag = true;
			this.isFirstStrangerSmsFlag = true;
			this.isFirstAreaFlag = true;
			this.isFirstTeleFlag = true;
			this.isFirstSpecFlag = true;

			ll_item_1_i.setImageResource(R.drawable.ic_switcher_off_bg);
			ll_item_2_i.setImageResource(R.drawable.ic_switcher_off_bg);
			ll_item_3_i.setImageResource(R.drawable.ic_switcher_off_bg);
			ll_item_4_i.setImageResource(R.drawable.ic_switcher_off_bg);
			ll_item_5_i.setImageResource(R.drawable.ic_switcher_off_bg);
			ll_item_6_i.setImageResource(R.drawable.ic_switcher_off_bg);
			ll_item_7_i.setImageResource(R.drawable.ic_switcher_off_bg);
			ll_item_8_i.setImageResource(R.drawable.ic_switcher_off_bg);
			block_area_on_off.setImageResource(R.drawable.ic_switcher_off_bg);
			block_tel_on_off.setImageResource(R.drawable.ic_switcher_off_bg);
			block_spe_num_on_off
					.setImageResource(R.drawable.ic_switcher_off_bg);
		} else {
			System.out.println(blockList.size());
			// Otherwise the state is derived mode by mode from the rows that were read.
			InitOnOff();
		}

		// Registers this screen in SKUtility's global activity list; BackToParentActivity removes
		// it again before finishing.
		SKUtility.AddGlobalActivity(this);
	}

	// Mode: 0 timed, 1 white list, 2 black list, 3 contacts, 4 strangers,
	// 5 area, 6 number head, 7 special number. Type: 0 both, 1 call, 2 sms.
	private void InitOnOff() {
		BlockBean b;
		int index = 0;
		int flag = 0;
		// For each mode code j the inner loop finds the first row in blockList with that mode, so
		// later rows with the same mode are ignored. flag 1 means a row was found and index is its
		// position; flag 0 means none, and each case is handled below with one branch per mode.
		for (int j = 0; j < 9; j++) {
			flag = 0;
			for (int i = 0; i < blockList.size(); i++) {
				b = blockList.get(i);
				if (b.mode == j) {
					flag = 1;
					index = i;
					break;
				}
			}

			if (flag == 1) {
				// Mode 0 is one row driving both timing switches. Example: a row with type 1 and
				// open 1 sets flag1 to 2 and draws the call switch on, while flag2 stays 1 so the
				// SMS switch is drawn off.
				if (j == 0) {
					b = blockList.get(index);
					// 1 means the call or SMS switch is not yet covered by this row, and 2 means
					// it is. A switch still at 1 afterwards is shown off, and this row is updated
					// when it is switched on.
					int flag1 = 1, flag2 = 1;
					if (b.type == 0) {
						if (b.open == 1) {
							flag1 = 2;
							flag2 = 2;
							settingCallFlag = true;
							settingSmsFlag = true;
							ll_item_1_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
							ll_item_2_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
						} else {
							ll_item_1_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
							ll_item_2_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}
					}
					// Both timing ids take this row's id whatever its type, so either switch later
					// updates the same row.
					settingCallId = b.id;
					if (b.type == 1) {
						flag1 = 2;
						if (b.open == 1) {
							settingCallFlag = true;
							ll_item_1_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
						} else {
							ll_item_1_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}
					}
					settingSmsId = b.id;
					if (b.type == 2) {
						flag2 = 2;
						if (b.open == 1) {
							settingSmsFlag = true;
							ll_item_2_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
						} else {
							ll_item_2_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}
					}

					// flag1 is still 1 when the row's type is neither 0 nor 1, for example 2, so
					// the call switch is drawn off.
					if (flag1 == 1) {
						this.isFirstSettingCallFlag = false;
						ll_item_1_i
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}

					// flag2 is still 1 when the row's type is neither 0 nor 2, for example 1, so
					// the SMS switch is drawn off.
					if (flag2 == 1) {
						this.isFirstSettingSmsFlag = true;
						ll_item_2_i
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
				}

				// Mode 1 drives ll_item_4_i and mode 2 drives ll_item_3_i, so the item numbers do
				// not follow the mode order.
				if (j == 1) {
					b = blockList.get(index);
					whiteListId = b.id;
					if (b.open == 1) {
						whiteListFlag = true;
						ll_item_4_i
								.setImageResource(R.drawable.ic_switcher_on_bg);
					} else {
						ll_item_4_i
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
				}

				if (j == 2) {
					b = blockList.get(index);
					blackListId = b.id;
					if (b.open == 1) {
						blackListFlag = true;
						ll_item_3_i
								.setImageResource(R.drawable.ic_switcher_on_bg);
					} else {
						ll_item_3_i
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
				}

				// Mode 3 drives ll_item_5_i for calls and ll_item_6_i for SMS. A type 1 row also
				// forces the SMS image off and a type 2 row forces the call image off, since one
				// row covers only what its type says.
				if (j == 3) {
					b = blockList.get(index);

					if (b.type == 0) {
						if (b.open == 1) {
							contactCallFlag = true;
							contactSmsFlag = true;
							ll_item_5_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
							ll_item_6_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
						} else {
							ll_item_5_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
							ll_item_6_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}
					}

					contactCallId = b.id;
					if (b.type == 1) {
						if (b.open == 1) {
							ll_item_5_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
							contactCallFlag = true;
						} else {
							ll_item_5_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}
						ll_item_6_i
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
					contactSmsId = b.id;
					if (b.type == 2) {
						System.out.println("联系短信");
						if (b.open == 1) {
							contactSmsFlag = true;
							ll_item_6_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
						} else {
							ll_item_6_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}
						ll_item_5_i
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
				}

				// Mode 4 drives ll_item_7_i and ll_item_8_i with the same call, SMS and both rules
				// as mode 3.
				if (j == 4) {
					b = blockList.get(index);

					if (b.type == 0) {
						if (b.open == 1) {
							strangerCallFlag = true;
							strangerSmsFlag = true;
							ll_item_7_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
							ll_item_8_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
						} else {
							ll_item_7_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
							ll_item_8_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}
					}

					strangerCallId = b.id;
					if (b.type == 1) {
						if (b.open == 1) {
							strangerCallFlag = true;
							ll_item_7_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
						} else {
							ll_item_7_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}

						ll_item_8_i
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
					strangerSmsId = b.id;
					if (b.type == 2) {
						if (b.open == 1) {
							strangerSmsFlag = true;
							ll_item_8_i
									.setImageResource(R.drawable.ic_switcher_on_bg);
						} else {
							ll_item_8_i
									.setImageResource(R.drawable.ic_switcher_off_bg);
						}
						ll_item_7_i
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
				}

				// Modes 5, 6 and 7 each drive a single switch and ignore the type: area, number
				// head and special number.
				if (j == 5) {
					b = blockList.get(index);
					areaId = b.id;
					if (b.open == 1) {
						areaFlag = true;
						block_area_on_off
								.setImageResource(R.drawable.ic_switcher_on_bg);
					} else {
						block_area_on_off
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
				}

				if (j == 6) {
					b = blockList.get(index);
					teleId = b.id;
					if (b.open == 1) {
						teleFlag = true;
						block_tel_on_off
								.setImageResource(R.drawable.ic_switcher_on_bg);
					} else {
						block_tel_on_off
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
				}

				if (j == 7) {
					b = blockList.get(index);
					specId = b.id;
					if (b.open == 1) {
						specFlag = true;
						block_spe_num_on_off
								.setImageResource(R.drawable.ic_switcher_on_bg);
					} else {
						block_spe_num_on_off
								.setImageResource(R.drawable.ic_switcher_off_bg);
					}
				}
			}

			// No row exists for mode j, so its isFirst flags are set and its switches drawn off;
			// the next switch-on inserts a row.
			if (flag == 0) {
				if (j == 0) {
					this.isFirstSettingCallFlag = true;
					this.isFirstSettingSmsFlag = true;
					ll_item_1_i.setImageResource(R.drawable.ic_switcher_off_bg);
					ll_item_2_i.setImageResource(R.drawable.ic_switcher_off_bg);
					System.out.println("定时通话短信 关");
				}

				if (j == 1) {
					this.isFirstWhiteListFlag = true;
					ll_item_4_i.setImageResource(R.drawable.ic_switcher_off_bg);
				}

				if (j == 2) {
					this.isFirstBlackListFlag = true;
					ll_item_3_i.setImageResource(R.drawable.ic_switcher_off_bg);
				}

				if (j == 3) {
					this.isFirstContactCallFlag = true;
					this.isFirstContactSmsFlag = true;
					ll_item_5_i.setImageResource(R.drawable.ic_switcher_off_bg);
					ll_item_6_i.setImageResource(R.drawable.ic_switcher_off_bg);
				}

				if (j == 4) {
					this.isFirstStrangerCallFlag = true;
					this.isFirstStrangerSmsFlag = true;
					ll_item_7_i.setImageResource(R.drawable.ic_switcher_off_bg);
					ll_item_8_i.setImageResource(R.drawable.ic_switcher_off_bg);
				}

				if (j == 5) {
					this.isFirstAreaFlag = true;
					block_area_on_off
							.setImageResource(R.drawable.ic_switcher_off_bg);
				}

				if (j == 6) {
					this.isFirstTeleFlag = true;
					block_tel_on_off
							.setImageResource(R.drawable.ic_switcher_off_bg);
				}

				if (j == 7) {
					this.isFirstSpecFlag = true;
					block_spe_num_on_off
							.setImageResource(R.drawable.ic_switcher_off_bg);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and takes the same path as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		Bundle bundle;
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.ll_item_1:// 定时通话
			intent = new Intent(this, SKBlockCallTimingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// The SMS timing screen is opened with tab_index 0 in its extras.
		case R.id.ll_item_2:// 定时短信
			intent = new Intent();
			bundle = new Bundle();
			bundle.putInt("tab_index", 0);
			intent.putExtras(bundle);
			intent.setClass(this, SKBlockSmsTimingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Single-row switch pattern: switching off updates the stored row with type 0 and open 0.
		// Switching on inserts mode 2, type 0, open 1 the first time and reads the new id back by
		// mode; later it updates the same id with open 1. The image is changed before the database
		// call.
		case R.id.ll_item_3:
			if (blackListFlag) {
				helperBlock.UpdateBlockPersonalMode(blackListId, 0, 0);
				ll_item_3_i.setImageResource(R.drawable.ic_switcher_off_bg);
				this.blackListFlag = false;
			} else {
				ll_item_3_i.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstBlackListFlag) {
					helperBlock.InsertBlockPersonalMode(2, 0, 1);
					blackListId = getModeId(2);
					isFirstBlackListFlag = false;
				} else {
					helperBlock.UpdateBlockPersonalMode(blackListId, 0, 1);
				}
				this.blackListFlag = true;
			}
			break;
		// Same single-row pattern for the white list, which uses mode 1.
		case R.id.ll_item_4:
			if (whiteListFlag) {
				helperBlock.UpdateBlockPersonalMode(whiteListId, 0, 0);
				ll_item_4_i.setImageResource(R.drawable.ic_switcher_off_bg);
				this.whiteListFlag = false;
			} else {
				ll_item_4_i.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstWhiteListFlag) {
					helperBlock.InsertBlockPersonalMode(1, 0, 1);
					whiteListId = getModeId(1);
					isFirstWhiteListFlag = false;
				} else {
					helperBlock.UpdateBlockPersonalMode(whiteListId, 0, 1);
				}
				this.whiteListFlag = true;
			}
			break;
		// Contacts call switch on the shared mode 3 row. Turning it off while SMS is on first
		// passes type 1 with open 0, then passes type 2 with open 1 for the same id, so the SMS
		// part stays covered. Turning it on passes type 0 when SMS is already on, else type 1.
		// Example: SMS on and call off; a click passes (id, 0, 1), which covers both.
		case R.id.ll_item_5:
			if (contactCallFlag) {
				helperBlock.UpdateBlockPersonalMode(contactCallId, 1, 0);
				if (contactSmsFlag) {
					helperBlock.UpdateBlockPersonalMode(contactCallId, 2, 1);
				}
				ll_item_5_i.setImageResource(R.drawable.ic_switcher_off_bg);
				this.contactCallFlag = false;
			} else {
				ll_item_5_i.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstContactCallFlag) {
					helperBlock.InsertBlockPersonalMode(3, 1, 1);
					contactCallId = getModeId(3);
					isFirstContactCallFlag = false;
				} else {
					if (contactSmsFlag) {
						helperBlock.UpdateBlockPersonalMode(contactCallId, 0, 1);
					} else {
						helperBlock.UpdateBlockPersonalMode(contactCallId, 1, 1);
					}
				}
				this.contactCallFlag = true;
			}
			break;
		// Timing call switch on the shared mode 0 row, with the same pair logic as the contacts
		// switches. It also mirrors the new state into SKUtility through SetBlockCallTimingFlag,
		// passing 0 when switched off and 1 when switched on.
		case R.id.ll_item_1_i:
			if (settingCallFlag) {
				helperBlock.UpdateBlockPersonalMode(settingCallId, 1, 0);
				if (settingSmsFlag) {
					helperBlock.UpdateBlockPersonalMode(settingCallId, 2, 1);
				}
				ll_item_1_i.setImageResource(R.drawable.ic_switcher_off_bg);
				this.settingCallFlag = false;

				BlockBean bean;
				for (int i = 0; i < blockList.size(); i++) {
					bean =blockList.get(i);
				}

				SKUtility.SetBlockCallTimingFlag(this, 0);
			} else {
				ll_item_1_i.setImageResource(R.drawable.ic_switcher_on_bg);

				if (isFirstSettingCallFlag) {
					helperBlock.InsertBlockPersonalMode(0, 1, 1);
					settingCallId = getModeId(0);
					isFirstSettingCallFlag = false;
				} else {
					if (settingSmsFlag) {
						helperBlock.UpdateBlockPersonalMode(settingCallId, 0, 1);
					} else {
						helperBlock.UpdateBlockPersonalMode(settingCallId, 1, 1);
					}
				}
				this.settingCallFlag = true;
				SKUtility.SetBlockCallTimingFlag(this, 1);
			}
			break;
		// Timing SMS switch: it uses settingCallId and isFirstSettingCallFlag because it shares
		// the mode 0 row with the call switch. A first insert passes type 2 and looks the id up by
		// mode 0, and SetBlockSmsTimingFlag mirrors the state.
		case R.id.ll_item_2_i:
			if (settingSmsFlag) {
				helperBlock.UpdateBlockPersonalMode(settingCallId, 2, 0);
				if (settingCallFlag) {
					helperBlock.UpdateBlockPersonalMode(settingCallId, 1, 1);
				}
				ll_item_2_i.setImageResource(R.drawable.ic_switcher_off_bg);
				this.settingSmsFlag = false;
				BlockBean bean;
				for (int i = 0; i < blockList.size(); i++) {
					bean =blockList.get(i);
				}
				SKUtility.SetBlockSmsTimingFlag(this, 0);
			} else {
				ll_item_2_i.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstSettingCallFlag) {
					helperBlock.InsertBlockPersonalMode(0, 2, 1);
					settingCallId = getModeId(0);
					isFirstSettingCallFlag = false;
				} else {
					if (settingCallFlag) {
						helperBlock.UpdateBlockPersonalMode(settingCallId, 0, 1);
					} else {
						helperBlock.UpdateBlockPersonalMode(settingCallId, 2, 1);
					}
				}
				SKUtility.SetBlockSmsTimingFlag(this, 1);
				this.settingSmsFlag = true;
			}
			break;
		// Contacts SMS switch, the mirror of ll_item_5: it works on contactCallId and the
		// call-side isFirst flag, and keeps the call part with type 1 when only SMS is switched
		// off.
		case R.id.ll_item_6:
			if (contactSmsFlag) {
				helperBlock.UpdateBlockPersonalMode(contactCallId, 2, 0);
				if (contactCallFlag) {
					helperBlock.UpdateBlockPersonalMode(contactCallId, 1, 1);
				}
				ll_item_6_i.setImageResource(R.drawable.ic_switcher_off_bg);
				this.contactSmsFlag = false;
			} else {
				ll_item_6_i.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstContactCallFlag) {
					helperBlock.InsertBlockPersonalMode(3, 2, 1);
					System.out.println("InsertBlockPersonalMod");
					contactCallId = getModeId(3);
					isFirstContactCallFlag = false;
				} else {
					if (contactCallFlag) {
						helperBlock.UpdateBlockPersonalMode(contactCallId, 0, 1);
					} else {
						helperBlock.UpdateBlockPersonalMode(contactCallId, 2, 1);
					}
				}
				this.contactSmsFlag = true;
			}
			break;
		// Strangers call switch on the shared mode 4 row, with the same pair logic as the contacts
		// call switch.
		case R.id.ll_item_7:
			if (strangerCallFlag) {
				helperBlock.UpdateBlockPersonalMode(strangerCallId, 1, 0);
				if (strangerSmsFlag) {
					helperBlock.UpdateBlockPersonalMode(strangerCallId, 2, 1);
				}
				ll_item_7_i.setImageResource(R.drawable.ic_switcher_off_bg);
				this.strangerCallFlag = false;
			} else {
				ll_item_7_i.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstStrangerCallFlag) {
					helperBlock.InsertBlockPersonalMode(4, 1, 1);
					strangerCallId = getModeId(4);
					isFirstStrangerCallFlag = false;
				} else {
					if (strangerSmsFlag) {
						helperBlock
								.UpdateBlockPersonalMode(strangerCallId, 0, 1);
					} else {
						helperBlock
								.UpdateBlockPersonalMode(strangerCallId, 1, 1);
					}
				}
				this.strangerCallFlag = true;
			}
			break;
		// Strangers SMS switch, sharing strangerCallId and isFirstStrangerCallFlag with the call
		// switch.
		case R.id.ll_item_8:
			if (strangerSmsFlag) {
				helperBlock.UpdateBlockPersonalMode(strangerCallId, 2, 0);
				if (strangerCallFlag) {
					helperBlock.UpdateBlockPersonalMode(strangerCallId, 1, 1);
				}
				ll_item_8_i.setImageResource(R.drawable.ic_switcher_off_bg);
				this.strangerSmsFlag = false;
			} else {
				ll_item_8_i.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstStrangerCallFlag) {
					helperBlock.InsertBlockPersonalMode(4, 2, 1);
					strangerCallId = getModeId(4);
					isFirstStrangerCallFlag = false;
				} else {
					if (strangerCallFlag) {
						helperBlock
								.UpdateBlockPersonalMode(strangerCallId, 0, 1);
					} else {
						helperBlock
								.UpdateBlockPersonalMode(strangerCallId, 2, 1);
					}
				}
				this.strangerSmsFlag = true;
			}
			break;
		// Expanding shows the senior section, and 100 ms later posts message 0 to the handler,
		// which scrolls to the bottom; collapsing only hides the section and restores the arrow.
		case R.id.block_senior_setting_show:
			if (!seniorFlag) {
				senior_show.setVisibility(View.VISIBLE);
				findViewById(R.id.block_senior_setting_show)
						.setBackgroundResource(R.drawable.ic_dropdown_pressed);
				seniorFlag = true;
				handler.sendEmptyMessageDelayed(0, 100);
			} else {
				findViewById(R.id.block_senior_setting_show)
						.setBackgroundResource(R.drawable.ic_dropdown_normal);
				senior_show.setVisibility(View.GONE);
				seniorFlag = false;
			}
			break;
		case R.id.senior_setting:
			intent = new Intent(this, SKBlockPersonalNumHeadAddActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.show_current_senior:
			intent = new Intent(this, SKBlockPersonalSeniorShowActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.block_area:
			intent = new Intent(this, SKBlockPersonalAreaAddActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Area switch uses the single-row pattern with mode 5.
		case R.id.block_area_on_off:
			if (areaFlag) {
				helperBlock.UpdateBlockPersonalMode(areaId, 0, 0);
				block_area_on_off
						.setImageResource(R.drawable.ic_switcher_off_bg);
				this.areaFlag = false;
			} else {
				block_area_on_off
						.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstAreaFlag) {
					helperBlock.InsertBlockPersonalMode(5, 0, 1);
					areaId = getModeId(5);
					isFirstAreaFlag = false;
				} else {
					helperBlock.UpdateBlockPersonalMode(areaId, 0, 1);
				}
				this.areaFlag = true;
			}
			break;
		case R.id.block_spe_num:
			intent = new Intent(this, SKBlockPersonalSpeNumActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Special number switch uses the single-row pattern with mode 7; the case uses the same id
		// the image view was looked up with in onCreate.
		case R.id.block_spec_num_on_off:
			if (specFlag) {
				helperBlock.UpdateBlockPersonalMode(specId, 0, 0);
				block_spe_num_on_off
						.setImageResource(R.drawable.ic_switcher_off_bg);
				specFlag = false;
			} else {
				block_spe_num_on_off
						.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstSpecFlag) {
					helperBlock.InsertBlockPersonalMode(7, 0, 1);
					specId = getModeId(7);
					isFirstSpecFlag = false;
				} else {
					helperBlock.UpdateBlockPersonalMode(specId, 0, 1);
				}
				specFlag = true;
			}
			break;
		case R.id.block_tel:
			intent = new Intent(this, SKBlockPersonalNumHeadAddActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Number head switch uses the single-row pattern with mode 6.
		case R.id.block_tel_on_off:
			if (teleFlag) {
				helperBlock.UpdateBlockPersonalMode(teleId, 0, 0);
				block_tel_on_off
						.setImageResource(R.drawable.ic_switcher_off_bg);
				this.teleFlag = false;
			} else {
				block_tel_on_off.setImageResource(R.drawable.ic_switcher_on_bg);
				if (isFirstTeleFlag) {
					helperBlock.InsertBlockPersonalMode(6, 0, 1);
					teleId = getModeId(6);
					isFirstTeleFlag = false;
				} else {
					helperBlock.UpdateBlockPersonalMode(teleId, 0, 1);
				}
				teleFlag = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens MainActivity with tab_index 1 and the reverse slide animation, then removes this
	 * screen from the global list and finishes it.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("tab_index", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		SKUtility.RemoveGlobalActivity(this);
		this.finish();
	}

	/**
	 * Reads every row from the cursor's current position to its end; onCreate passes a fresh
	 * cursor, so all returned rows are read.
	 */
	private ArrayList<BlockBean> getBlockList(Cursor c) {
		ArrayList<BlockBean> list = new ArrayList<BlockBean>();
		while (c.moveToNext()) {
			BlockBean bean = new BlockBean();
			bean.id = c.getInt(0);
			bean.open = c.getInt(3);
			bean.mode = c.getInt(1);
			bean.type = c.getInt(2);
			list.add(bean);
		}

		return list;
	}

	/**
	 * One table row: id, mode code, type code (0 both, 1 call, 2 SMS) and open, where 1 means the
	 * switch is on.
	 */
	class BlockBean {
		int open;
		int mode;
		int id;
		int type;

	}

	/**
	 * Queries again and returns the id of the first row whose mode matches, or 0 when no row
	 * matches. Callers use it straight after an insert to learn the new row's id, so when several
	 * rows share a mode the first in the cursor's order wins. It also replaces the field c.
	 */
	private int getModeId(int mode) {
		int i = 0;
		c = helperBlock.SelectBlockPersonalModeList();
		while (c.moveToNext()) {
			if (mode == c.getInt(1)) {
				i = c.getInt(0);
				break;
			}
		}

		return i;
	}

	// Scrolls to the bottom once the senior settings are shown
	Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	// Scrolls by the content height minus the visible height: for 1500 and 800 it scrolls
        	// to y 700, which brings the end of the content into view. The 100 ms delay from the
        	// click gives the newly shown section time to be measured.
        	int moveSize = totalLinear.getMeasuredHeight()-scrollView.getHeight();
        	scrollView.scrollTo(0, moveSize);
        }
	};
}
