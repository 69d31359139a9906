/*
 * Hosts the main screen: onCreate builds the layout, starts the push agent, uploads the device
 * token, registers a broadcast receiver and puts a MainFragment into fl_main. Broadcasts drive two
 * features: stored push counts are handed to the fragment, and a jump payload reveals an image
 * overlay whose tap opens its URL. The static CATEGORY flag lets other code ask for the category
 * or mall tab, which is applied at the next onStart. Leaving needs two back presses within three
 * seconds.
 */
package com.calvera.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.activity.base.BaseActivity;
import com.calvera.app.App;
import com.calvera.bean.SignField;
import com.calvera.bean.resp.JumpBeanResp;
import com.calvera.bean.resp.JumpNoticeBeanResp;
import com.calvera.common.MainTabChange;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.calvera.setting.http.ModifyUserInfoBiz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.Map;

public class SlideMainActivity extends BaseActivity {
	public static final String FIRST_JUMP = "first_jump";
	/**
	 * Tab request read once in onStart: 1 opens category, 2 opens mall, and any other value does
	 * nothing.
	 */
	public static int CATEGORY;
	private MainFragment mMainFragment;
	/**
	 * Set only by the FIRST_JUMP broadcast; the overlay becomes visible only after this is
	 * assigned.
	 */
	private JumpBeanResp jumpBeanResp;
	private FrameLayout flRed;
	private ImageView ivRed;
	private DisplayImageOptions options;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				break;
			case R.id.fl_red:
				if (Helper.isNotNull(jumpBeanResp.jump_url)) {
					App.getInstance().turnToPage(jumpBeanResp.jump_url, null, 0);
				}
				break;

			default:
				// Clicks on other views return here, so the overlay stays as it is.
				return;
			}
			// Both iv_back and a tap on the overlay close the overlay, whether or not a jump URL
			// was present.
			flRed.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		flRed = (FrameLayout) findViewById(R.id.fl_red);
		ivRed = (ImageView) findViewById(R.id.iv_red);
		flRed.setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(onClickListener);
		flRed.setOnClickListener(onClickListener);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		registerDeviceToken();
		// The same placeholder covers loading, failure and an empty URI; RGB_565 uses less memory
		// per pixel than ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		receiver = new MainReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("push_message");
		filter1.addAction("show_select");
		filter1.addAction(FIRST_JUMP);
		// From API 33 it is not exported, so only broadcasts from inside the app arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter1, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter1);
		}
		initView();
		// A stored bind-phone value triggers a logout, and clearing it afterwards keeps the next
		// onCreate from logging out again.
		if (Helper.isNotEmpty(DaoSharedPreferences.getInstance().getBindPhone())) {
			loginOut();
			DaoSharedPreferences.getInstance().setBindPhone("");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (CATEGORY == 1) {
			goCategory();
			// Resetting to 0 makes the request one-shot, so a later onStart does not switch tabs
			// again.
			CATEGORY = 0;
		} else if (CATEGORY == 2) {
			goMall();
			CATEGORY = 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is created in onCreate, so this unregisters the same instance registered
		// there.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public void goMall() {
		// Does nothing if the fragment was never created.
		if (Helper.isNotNull(mMainFragment)) {
			mMainFragment.goMall();
		}
	}

	public void goCategory() {
		if (Helper.isNotNull(mMainFragment)) {
			mMainFragment.goCategory();
		}
	}

	private void initView() {
		mMainFragment = new MainFragment();
		// Allowing state loss keeps the commit from throwing if the activity state has already
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, mMainFragment).commitAllowingStateLoss();
	}

	private void registerDeviceToken() {
		String device_token = UmengRegistrar.getRegistrationId(this);
		// Both callbacks are empty, so the outcome of the upload is ignored.
		ModifyUserInfoBiz modifyInfoBiz = new ModifyUserInfoBiz(this, new ModifyUserInfoBiz.OnListener() {

			@Override
			public void onResponeOk(JumpNoticeBeanResp resp) {
			}

			@Override
			public void onResponeFail(String msg, int responceCode) {
			}
		});
		ArrayList<SignField> fields = new ArrayList<SignField>();
		SignField field1 = new SignField();
		// Each field pairs an id with a value; here the registration id is sent together with a
		// fixed second field.
		field1.id = "16";
		field1.value = device_token;
		fields.add(field1);
		SignField field2 = new SignField();
		field2.id = "17";
		field2.value = "2";
		fields.add(field2);
		// Called before request so that the upload is sent without a logged-in user.
		modifyInfoBiz.setNotneedLogin();
		modifyInfoBiz.request(fields);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getExtras();
	}

	private void loginOut() {
		App.getInstance().clearUserCache();
		// Other components listening for this action receive data 3 after the user cache has
		// already been cleared.
		Intent intent = new Intent("com.calvera.login");
		intent.putExtra("data", 3);
		sendBroadcast(intent);
		startActivity(new Intent(this, SlideMainActivity.class));
		// Switches the UI back to the first tab after the main screen is restarted.
		MainTabChange.getInstance().onChange(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isExit) {
				Toast.makeText(this, getString(R.string.sys_exit), Toast.LENGTH_SHORT).show();
				isExit = true;
				// Ticks every second, but only onFinish matters: after 3000 ms isExit resets, so a
				// second press must come within that window.
				new CountDownTimer(3000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						isExit = false;
					}
				}.start();
			} else {
				finish();
			}
			// Returning true consumes every back press, so the default back handling never runs.
			// Other keys return false without calling super.
			b = true;
			break;
		default:
			break;
		}

		return b;

	}

	private boolean isExit = false;

	private MainReceiver receiver;

	class MainReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("push_message")) {
					Map<String, Integer> map = DaoSharedPreferences.getInstance().getPush();
					if (Helper.isNotNull(map)) {
						if (Helper.isNotNull(mMainFragment)) {
							mMainFragment.setPush(map);
						}
						// Clearing the stored map means the same push data is not applied again on
						// a later broadcast.
						DaoSharedPreferences.getInstance().setPush(null);
					}
				} else if (action.equals(FIRST_JUMP)) {
					if (intent.hasExtra(FIRST_JUMP)) {
						jumpBeanResp = intent.getParcelableExtra(FIRST_JUMP);
						// Without a display URL the payload is kept, but the overlay stays hidden.
						if (Helper.isNotNull(jumpBeanResp.desplay_url)) {
							flRed.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(jumpBeanResp.desplay_url, ivRed, options);
						}
					}
				}
			}

		}

	}

}
