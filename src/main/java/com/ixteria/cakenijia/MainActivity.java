package com.ixteria.cakenijia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import com.letang.adunion.JoyBannerAdPosition;
import com.welnevik.scence.LoadingScence;
import com.welnevik.scence.GameScence;
import com.welnevik.scence.MoreGameScence;
import com.welnevik.scence.StartScence;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The start: shows the engine view and runs the loading screen. The layers read and write the
 * public fields below.
 */
public class MainActivity extends Activity {
	/**
	 * What the loading screen loads and opens: 0 start menu, 2 shop, 3 back from the shop, 4 game,
	 * 5 back from the game.
	 */
	public int scenceType;
	/**
	 * 1 while the menu is built, 2 while a game runs.
	 */
	public int layerType;
	/**
	 * The play mode: 6 time, 5 level, 7 endless.
	 */
	public int mode;
	public StartScence startScence;
	public GameScence gameScence;
	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;
	public boolean isChinese;
	public Vibrator vibrator;
	AdunionIns adunionIns;

	/**
	 * Ad requests from the layers: 4 close the banner, 5 show it, 6 the menu ad, 8 the gift ad,
	 * 9 resume the ads.
	 */
	public Handler _handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				adunionIns.CloseBannerAd();
				break;
			case 5:
				adunionIns.ShowBannerAd(JoyBannerAdPosition.POS_LEFT_TOP);
				break;
			case 6:
				adunionIns.ShowAds("menu");
				break;
			case 8:
				adunionIns.ShowAds("gift");
				break;
			case 9:
				adunionIns.ResumeAd();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(new WYGLSurfaceView(this));

		sharedPreferences = getSharedPreferences("cakenijia", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		isChinese = Locale.CHINESE.getLanguage().equals(
				getResources().getConfiguration().locale.getLanguage());
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		adunionIns = AdunionIns.GetInstance(this);

		scenceType = 0;
		Director.getInstance().runWithScene(new LoadingScence(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Director.getInstance().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Director.getInstance().resume();
		adunionIns.ResumeAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Director.getInstance().end();
		adunionIns.DestroyAd();
	}

	/**
	 * Asks before leaving; sure pops the menu and finishes on the engine's thread.
	 */
	public void exit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(MainActivity.this)
						.setMessage(R.string.exitTips)
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Director.getInstance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										startScence.startLayer.sureClicked();
									}
								});
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		});
	}

	public void rate() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	public void showPauseAd() {
		adunionIns.ShowAds("pause");
	}

	public void showRanking() {
		Director.getInstance().pushScene(new MoreGameScence(this));
	}

	/**
	 * Keeps the five best scores of the current mode, best first, under "RANK" + mode.
	 */
	public void submitScore(double score) {
		List<Double> scores = new ArrayList<Double>();
		for (String kept : sharedPreferences.getString("RANK" + mode, "").split(",")) {
			if (kept.length() > 0) {
				scores.add(Double.valueOf(kept));
			}
		}
		scores.add(score);
		Collections.sort(scores, Collections.reverseOrder());
		StringBuilder ranking = new StringBuilder();
		for (int i = 0; i < scores.size() && i < 5; i++) {
			ranking.append(i > 0 ? "," : "").append(scores.get(i).longValue());
		}
		editor.putString("RANK" + mode, ranking.toString());
		editor.commit();
	}
}
