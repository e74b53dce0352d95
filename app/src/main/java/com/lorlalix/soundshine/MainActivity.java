/*
 * Drives a light over Bluetooth from a single-page screen with a circular brightness slider, a
 * light switch button and an info dialog. BluetoothManager is created in onCreate, and the
 * activity's lifecycle callbacks are passed on to it. Slider changes become on/off byte messages
 * sent through it. The isOn flag is shared by the slider listener, the switch button and the
 * Bluetooth state handler, so the switch icon and on/off artwork change only when the state
 * crosses the threshold of 10. BtStateHandler is registered in onStart, shows the connection state
 * and fades the label out after a connect. Back must be pressed twice within 1.5 s to leave.
 */
package com.lorlalix.soundshine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalix.soundshine.bluetooth.BluetoothManager;
import com.lorlalix.soundshine.update.CheckUpdate;
import com.view.seekbar.CircleSeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements
		View.OnClickListener {

	private static final boolean D = false;
	private static final String TAG = "MainActivity";

	ViewPager mViewPager;
	List<View> mListViews;
	MyPagerAdapter myPagerAdapter;

	/**
	 * Time of the last back press in milliseconds; starting at 0 means the first press always
	 * shows the toast.
	 */
	private long exitTime = 0L;
	private int screenHeightPixels;
	private float screenDensity;

	/**
	 * Whether the screen currently shows the light as on; the artwork is swapped only when this
	 * changes.
	 */
	private boolean isOn = false;
	private int lightProgress = 20;
	/**
	 * Assigned in initMusicPlayPage and also driven by BtStateHandler, which sets it to 255 on
	 * connect.
	 */
	public static CircleSeekBar mCircleSeekBar;

	static ImageView iv_lightSwitch;
	private TextView tv_btState;
	private ImageView iv_btState;
	private BtStateHandler mBtStateHandler;

	TextView txtTitle;
	ImageView mPlayPauseButton;
	ImageView mSkipButton;
	ImageView mRewindButton;

	ImageView mShineOnImageView;

	BluetoothManager mBluetoothOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must exist before onStart, onResume and onDestroy pass their calls on to it.
		mBluetoothOperation = new BluetoothManager(MainActivity.this);
		mBluetoothOperation.onCreate();
		// Height and density are cached before initViewPager, because both the page setup and the
		// info dialog use them for the over-900dp check.
		screenHeightPixels = getResources().getDisplayMetrics().heightPixels;
		screenDensity = getResources().getDisplayMetrics().density;
		initViewPager();
		if (!isFinishing()) {
			new CheckUpdate(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mBluetoothOperation.onStart();
		// Created once and kept across stop/start; it is registered again on each onStart.
		if (mBtStateHandler == null) {
			mBtStateHandler = new BtStateHandler(MainActivity.this);
		}
		mBluetoothOperation.setOnBtStateListener(mBtStateHandler);
	}

	@Override
	protected void onResume() {
		// Portrait is forced before super.onResume runs.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();

		mBluetoothOperation.onResume();
	}

	@Override
	protected void onDestroy() {
		mBluetoothOperation.onDestroy();
		super.onDestroy();
	}

	private void initViewPager() {
		myPagerAdapter = new MyPagerAdapter();
		mViewPager = (ViewPager) findViewById(R.id.pages);
		mListViews = new ArrayList<View>();
		View musicPlayView = getLayoutInflater().inflate(R.layout.music_play,
				null);
		initMusicPlayPage(musicPlayView);
		mListViews.add(musicPlayView);
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setCurrentItem(0);
		// Returning false leaves every touch to the pager's own handling.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	private void initMusicPlayPage(final View view) {
		mCircleSeekBar = (CircleSeekBar) view.findViewById(R.id.seekBar_light);
		final Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.sound_shine_on);
		// The dial geometry is scaled from the on-artwork bitmap: center X at half its width,
		// center Y at 345/669 of its height, radius at 317/675 of its width. A 675x669 bitmap
		// gives center (337.5, 345) and radius 317.
		float centerX =(float) (bitmap.getWidth() / 2.0);
		float centerY = (float) (bitmap.getHeight() / 669.0 * 345.0);
		float radious = (float) (bitmap.getWidth() / 675.0 * 317.0);
		// Tall screens (over 900dp) show the extra spacer views
		if (screenHeightPixels / screenDensity > 900) {
			view.findViewById(R.id.view_weight1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.view_weight2).setVisibility(View.VISIBLE);
			view.findViewById(R.id.view_weight3).setVisibility(View.VISIBLE);
		}
		mCircleSeekBar.setCenterX(centerX);
		mCircleSeekBar.setCenterY(centerY);
		mCircleSeekBar.setRadious(radious);
		mCircleSeekBar.setOffsetAngle(10);

		mCircleSeekBar
				.setOnCircleSeekBarChangedListener(new CircleSeekBar.OnCircleSeekBarChangedListener() {

					@Override
					public void onProgressChanged(CircleSeekBar seekBar,
							float currentValue) {
						// Values up to 10 count as off and send (false, 0). Higher values send
						// (true, value); the byte cast keeps the low 8 bits, so 200 goes out as
						// 0xC8.
						int current = (int) currentValue;
						if (current > 10) {
							mBluetoothOperation.sendMessage(true, (byte) current);
						} else if (current <= 10) {
							mBluetoothOperation.sendMessage(false, (byte) 0);
						}
						lightProgress = current;
						// isOn makes the images change only on a crossing. Moving from 50 to 80
						// changes nothing, while 50 to 5 switches everything to the off artwork.
						if (lightProgress > 10 && isOn == false) {
							iv_lightSwitch
									.setImageResource(R.drawable.light_on);
							mCircleSeekBar
									.setImageResource(R.drawable.sound_shine_on_sel);
							mShineOnImageView.setImageResource(R.drawable.sound_shine_on);
							isOn = true;
						} else if (lightProgress <= 10 && isOn == true) {
							iv_lightSwitch
									.setImageResource(R.drawable.light_off);
							mCircleSeekBar
									.setImageResource(R.drawable.sound_shine_off_sel);
							mShineOnImageView.setImageResource(R.drawable.sound_shine_off);
							isOn = false;
						}
					}

				});

		// The slider listener and onClickIt rely on these fields, which are assigned here.
		mShineOnImageView = (ImageView) view.findViewById(R.id.shine_on);
		iv_lightSwitch = (ImageView) view.findViewById(R.id.btn_light);
		iv_btState = (ImageView) view.findViewById(R.id.btn_bt_state);
		tv_btState = (TextView) view.findViewById(R.id.txt_bt_state);
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, as instantiateItem returns the view it adds.
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			ViewPager mViewPager = (ViewPager) view;
			mViewPager.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			ViewPager mViewPager = (ViewPager) view;
			mViewPager.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
	}

	/**
	 * Rounds half up. For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public int dp2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void onClick(View v) {
	}

	/**
	 * Dispatches on the clicked view's id.
	 */
	public void onClickIt(View v) {
		switch (v.getId()) {
		case R.id.btn_light:
			// Turning off sends (false, 0) directly. Turning on sends nothing here; it only moves
			// the slider to 255.
			if (isOn) {
				iv_lightSwitch.setImageResource(R.drawable.light_off);
				isOn = false;
				mCircleSeekBar
						.setImageResource(R.drawable.sound_shine_off_sel);
				mShineOnImageView.setImageResource(R.drawable.sound_shine_off);
				mBluetoothOperation.sendMessage(false, (byte) 0);
			} else {
				mCircleSeekBar.setImageResource(R.drawable.sound_shine_on_sel);
				mShineOnImageView.setImageResource(R.drawable.sound_shine_on);
				iv_lightSwitch.setImageResource(R.drawable.light_on);
				isOn = true;
				mCircleSeekBar.setCurrentValue(255);
			}
			break;
		case R.id.btn_info:
			// The info layout is put into the shown dialog's window, so the window.findViewById
			// calls below find the info layout's views.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			dlg.setCanceledOnTouchOutside(true);
			dlg.setCancelable(true);
			Window window = dlg.getWindow();
			window.setContentView(R.layout.info);
			WindowManager wm = this.getWindowManager();
			int height = wm.getDefaultDisplay().getHeight();
			WindowManager.LayoutParams lp = window
					.getAttributes();
			// On tall screens the dialog gets a fixed size of 920 by 920 pixels; otherwise it
			// keeps its default size.
			if (screenHeightPixels / screenDensity > 900) {
				lp.height = 920;
				lp.width = 920;
			}
			window.setAttributes(lp);
			// If the package lookup fails, version stays null and the version label is left as it
			// is.
			String version = null;
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(
						this.getPackageName(), 0);
				version = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			TextView tvInfoVersion = (TextView) window
					.findViewById(R.id.info_version_2);
			if (version != null) {
				tvInfoVersion.setText(" " + version);
			}
			ImageView imageView = (ImageView)window.findViewById(R.id.info_exit);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
					
				}
			});
			TextView textView=(TextView)window.findViewById(R.id.info_link);
	        // Lets links in the text respond to taps.
	        textView.setMovementMethod(LinkMovementMethod.getInstance());
			
			break;
		}
	}

	public void exit() {
		// 判断两次按退出的时间间隔
		if (System.currentTimeMillis() - exitTime > 1500) {
			Toast.makeText(getApplicationContext(), R.string.exit,
					Toast.LENGTH_SHORT).show();
			// 将这次按退出的时间赋给变量exitTime
			exitTime = System.currentTimeMillis();
		} else {
			mBluetoothOperation.onDestroy();
			finish();
		}
	}

	/** 监听按键事件，在这里是监听退出事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果是back键，退出应用程序
			exit();
			// Returning true consumes the back key, so the default finish does not happen.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Turns Bluetooth state messages into the state icon and label. The weak reference only checks
	 * that the activity is still reachable; the views are read through the outer instance.
	 */
	class BtStateHandler extends Handler {
		private WeakReference<MainActivity> reference;
		private AlphaAnimation animation;

		// 定义Handler对象
		public BtStateHandler(MainActivity inMainActivity) {
			reference = new WeakReference<MainActivity>(inMainActivity);
			// Fades the label from opaque to transparent over 2 s, then hides it when the fade
			// ends.
			animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(2000);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tv_btState.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void handleMessage(Message msg) {
			// 重写消息处理函数
			if (reference.get() != null) {
				// The label is made visible again for every state message, which undoes an earlier
				// fade.
				tv_btState.setVisibility(View.VISIBLE);
				switch (msg.what) {
				case BluetoothManager.BT_CONNECTED:
					iv_btState.setImageResource(R.drawable.bt_connected);
					tv_btState.setText(R.string.bt_connected);
					// After a connect the label stays for 2 s, then fades over another 2 s.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (tv_btState != null) {
								tv_btState.startAnimation(animation);
							}
						}
					}, 2000);
					// On connect the slider is pushed to full, which resets the UI to its on
					// state.
					mCircleSeekBar.setCurrentValue(255);
					break;
				case BluetoothManager.BT_CONNECTING:
					iv_btState.setImageResource(R.drawable.bt_not_connect);
					tv_btState.setText(R.string.bt_connecting);
					break;
				case BluetoothManager.BT_NOT_CONNECT:
					iv_btState.setImageResource(R.drawable.bt_not_connect);
					tv_btState.setText(R.string.bt_not_connect);
					break;
				}
			}
		}
	}
}
