package com.ds.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;

/**
 * Play-time limit for players without real-name verification: while the game is in front (startCountDown on
 * resume, stopCountDown on pause) it counts down the time the server grants ("anti_addiction"); when none is left
 * the tips dialog (layout ds_dialog_antiaddiction) closes the game. The same dialog shows the server's
 * anti-addiction refusals of orders.
 */
public class AntiAddictionSystem {

	private static AntiAddictionSystem defaultInstance;

	private CountDownTimer mTimer;
	private boolean mCounting;

	public static AntiAddictionSystem getDefault() {
		if (defaultInstance == null) {
			defaultInstance = new AntiAddictionSystem();
		}
		return defaultInstance;
	}

	/** The data of an "anti_addiction" answer: seconds of play left today, and the text for when none is. */
	static class PlayTime {
		int time;
		String msg;
	}

	/** Nothing to count for no session or a verified (fcm "1") player. */
	public void startCountDown() {
		if (mCounting || DsBaseInfo.gSessionObj == null || "1".equals(DsBaseInfo.gSessionObj.getFcm())) {
			return;
		}
		mCounting = true;
		HttpUtils.getInstance().postBASE_URL().addDo("anti_addiction")
				.addParams("uname", DsBaseInfo.gSessionObj.getUname())
				.build().execute(new Callback<PlayTime>(PlayTime.class) {
					@Override
					protected void onNext(final PlayTime playTime) {
						if (!mCounting) {
							return;
						}
						Log.i("anti-addiction: " + playTime.time + "s left");
						if (playTime.time <= 0) {
							timeUp(playTime.msg);
							return;
						}
						mTimer = new CountDownTimer(playTime.time * 1000L, 60 * 1000L) {
							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								timeUp(playTime.msg);
							}
						};
						mTimer.start();
					}

					@Override
					protected void onError(int errCode, String errMsg) {
						Log.e("anti-addiction time not known: " + errMsg);
						mCounting = false;
					}
				});
	}

	public void stopCountDown() {
		mCounting = false;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void timeUp(String msg) {
		stopCountDown();
		showTipsDialog(msg, true, null);
	}

	/**
	 * Shows msg over the SDK's activity. The button calls listener (may be null); with isExit it also closes the
	 * game's activity.
	 */
	public void showTipsDialog(String msg, final boolean isExit, final View.OnClickListener listener) {
		final Activity activity = (Activity) DsBaseInfo.gContext;
		View view = LayoutInflater.from(activity).inflate(DsUtils.addRInfo("layout", "ds_dialog_antiaddiction"), null);
		((TextView) view.findViewById(DsUtils.addRInfo("id", "ds_antiaddication_content"))).setText(msg);
		Button submit = (Button) view.findViewById(DsUtils.addRInfo("id", "ds_antiaddication_submit"));
		submit.setText(isExit ? "退出游戏" : "我知道了");
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(!isExit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
				if (isExit) {
					activity.finish();
				}
			}
		});
		dialog.show();
	}
}
