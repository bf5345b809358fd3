/*
 * Full-screen activity that, on each finger-down touch, adds a 200x200 image centred on the touch
 * point, starts a frame animation as its background and plays a sound. During onCreate it also
 * shows a native ad view, but only when a network connection is present; otherwise the ad view is
 * hidden. dispatchTouchEvent drives everything else: it calls creat to add the view, fills ses and
 * calls playSound, then starts the animation on the view creat just stored in the view field.
 */
package quarozo.fireonscreen;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class Animscreen extends Activity {
	MediaPlayer ses;
	public RelativeLayout rl;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	public boolean myBoolean = false;
	/**
	 * Defaults to 0 as an int field; dispatchTouchEvent picks its branch from this value and does
	 * nothing for values outside 0 to 4.
	 */
	int gelenradioid;
	ImageView view, ima1;

	/**
	 * Coordinates of the latest touch event of any action, not only finger-down.
	 */
	int x, y;
	Button myButton;

	AnimationDrawable frameAnimation;
	Button btnOrnek1;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.animscreen);
		// Must come after setContentView, since it looks up the ad view in the inflated layout.
		showadmobnative();
		rl = findViewById(R.id.rela);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

	}
	private void showadmobnative() {
		// advertising code
		NativeExpressAdView adView = findViewById(R.id.adView);
		// A connection that is still being set up counts as online; without one the view is set
		// GONE so it takes no layout space.
		if (isOnline()) {
			adView.setVisibility(View.VISIBLE);
			// ADMOB code
			AdRequest adRequest = new AdRequest.Builder()

					.build();
			adView.loadAd(adRequest);

		} else {
			adView.setVisibility(View.GONE);

		}
	}
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check comes
		// first.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	@SuppressLint("NewApi")
	void creat(int x, int y) {
		// Each call adds another view; earlier ones stay in the layout, and the view field only
		// points to the newest, which dispatchTouchEvent then animates.
		view = new ImageView(this);
		rl = findViewById(R.id.rela);
		view.setId(1);
		view.setX(x);
		view.setY(y);
		// Callers pass the touch point minus 100, so the 200x200 view is centred on it: a touch at
		// (300, 500) places it at (200, 400), spanning to (400, 600).
		rl.addView(view, new ActionBar.LayoutParams(200, 200));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		x = (int) ev.getX();
		y = (int) ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (gelenradioid == 0) {
				creat(x - 100, y - 100);
				// A new player is made for each touch, so overlapping sounds each have their own
				// player; ses holds only the latest.
				ses = MediaPlayer.create(getApplicationContext(), R.raw.firen);
				playSound();
				view.setBackgroundResource(R.drawable.anim_list);
				// The cast needs anim_list to be an animation-list drawable, and the background
				// has to be set before the animation can be fetched and started.
				frameAnimation = (AnimationDrawable) view.getBackground();
				frameAnimation.start();
			} else if (gelenradioid == 1) {
				creat(x - 100, y - 100);
				ses = MediaPlayer.create(getApplicationContext(), R.raw.firen);
				playSound();
				view.setBackgroundResource(R.drawable.anim_list);
				frameAnimation = (AnimationDrawable) view.getBackground();
				frameAnimation.start();
			} else if (gelenradioid == 2) {
				creat(x - 100, y - 100);
				ses = MediaPlayer.create(getApplicationContext(), R.raw.firen);
				playSound();
				view.setBackgroundResource(R.drawable.anim_list);
				frameAnimation = (AnimationDrawable) view.getBackground();
				frameAnimation.start();
			} else if (gelenradioid == 3) {
				creat(x - 100, y - 100);
				ses = MediaPlayer.create(getApplicationContext(), R.raw.firen);
				playSound();
				view.setBackgroundResource(R.drawable.anim_list);
				frameAnimation = (AnimationDrawable) view.getBackground();
				frameAnimation.start();
			} else if (gelenradioid == 4) {
				creat(x - 100, y - 100);
				ses = MediaPlayer.create(getApplicationContext(), R.raw.firen);
				playSound();
				view.setBackgroundResource(R.drawable.anim_list);
				frameAnimation = (AnimationDrawable) view.getBackground();
				frameAnimation.start();
			}
		}
		// Returning false without calling super means the event is not passed on to the window's
		// views.
		return false;
	}

	protected Object getErrorReason(int errorCode, int errorDetail) {
		return null;
	}

	public void playSound() {
		// The player releases itself when playback finishes, so each per-touch player is freed
		// without the activity tracking it.
		ses.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}

		});
		ses.start();
	}

	private void stopPlaying()//to stopping sound
	{
		// Nulling ses after release makes a second call do nothing.
		if (ses != null) {
			ses.stop();
			ses.release();
			ses = null;

		}
	}

}
