/*
 * Plays a media URL passed in the intent in a VideoView, shows a loading dialog until playback
 * actually moves, and remembers where the user stopped. initData reads the URL and picks video or
 * audio by its "mp3" suffix. initViews builds the dialog, player and controller and starts a 200
 * ms poll on the Handler. initWidgetActions reads the saved position from PlayRecordDBUtil and
 * wires the prepared, completion and error callbacks, and onPause writes the position back. The
 * hooks rely on this order: initViews needs videoUrl, and initWidgetActions needs db and
 * mVideoView.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelsavio.bravimex.baike.logic.db.PlayRecordDBUtil;
import com.pelsavio.bravimex.baike.logic.util.CommonUtils;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;

public class VideoViewActivity extends BaseFragmentActivity {
	public static final String VIDEO_URL = "videoUrl";
	private PlayRecordDBUtil db = null;
	private VideoView mVideoView;

	private String videoUrl;
	/**
	 * Set once in initData; after prepare it picks a transparent background for video or the
	 * music_bg drawable for audio.
	 */
	private boolean isVideo = false;// 播放的是否是视频
	private ProgressDialog progressDialog;
	/**
	 * Position in milliseconds that onPause stores; 0 once playback has finished.
	 */
	private int time = 0;
	private MediaController controller;
	/** 是否已经播放完 */
	private boolean isComplete = false;

	/**
	 * Message 0 closes the screen and is sent 100 ms after completion or an error; message 1 is
	 * the start poll.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				finish();
				break;
			case 1:
				// Keep polling until playback has actually started, then hide the loading dialog
				if (mVideoView != null && mVideoView.isPlaying()
						&& mVideoView.getCurrentPosition() > 0) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} else {
					// Dropping any queued 1 before reposting keeps at most one poll pending.
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, 200);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void initData() {

		// The URL extra is required, since endsWith is called on it directly.
		videoUrl = getIntent().getStringExtra(VIDEO_URL);
		// Any URL not ending in "mp3" counts as video: ".../a.mp4" sets isVideo, ".../a.mp3"
		// leaves it false.
		if (!videoUrl.endsWith("mp3")) {
			isVideo = true;
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_video_play);
		db = new PlayRecordDBUtil(getApplicationContext());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		// Not cancelable, so back is handled only by the key listener below.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					finish();
				}
				// Returning true consumes every key while the dialog is up; only back acts,
				// dismissing the dialog and closing the screen.
				return true;
			}
		});
		// Skips showing the dialog when the activity is already finishing, since a dialog needs a
		// live window.
		if (!isFinishing()) {
			progressDialog.show();
		}

		mVideoView = (VideoView) findViewById(R.id.surface_view);

		mVideoView.setVideoPath(videoUrl);
		System.out.println("地址=="+videoUrl);
		controller = new MediaController(this);
		mVideoView.setMediaController(controller);
		mVideoView.requestFocus();
		
		// First run of the poll that hides the dialog once the position passes 0.
		mHandler.sendEmptyMessageDelayed(1, 200);

	}

	@Override
	protected void initWidgetActions() {
		// The stored value comes from getCurrentPosition in onPause, so it is in milliseconds.
		final int lastPosition = db.getPlayRecord(videoUrl);
		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (isVideo) {
					mVideoView.setBackgroundColor(Color.TRANSPARENT);
				} else {
					mVideoView.setBackgroundResource(R.drawable.music_bg);
				}
				mVideoView.start();

				// Offers a resume only past 3000 ms. A saved 65000 prompts with
				// timeTransform(65000), and "continue" seeks to 62000, replaying three seconds. A
				// finished play stores 0, so it never prompts.
				if (lastPosition > 3000) {
					// Black background and a pause keep the player still while the dialog is
					// shown.
					mVideoView.setBackgroundColor(Color.BLACK);
					mVideoView.pause();
					new AlertDialog.Builder(VideoViewActivity.this)
					.setTitle("提示")
					.setMessage(
							"上次播放到"
									+ CommonUtils.timeTransform(lastPosition)
									+ "处，是否继续？")
					.setPositiveButton(
							"继续播放",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mVideoView.seekTo(lastPosition - 3000);
									mVideoView.start();
									if (isVideo) {
										mVideoView
										.setBackgroundColor(Color.TRANSPARENT);
									} else {
										mVideoView
										.setBackgroundResource(R.drawable.music_bg);
									}
								}
							})
							.setNegativeButton("重新播放", new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The restart choice does no seek, so playback goes on from
									// where the paused player stands.
									mVideoView.start();
									if (isVideo) {
										mVideoView
										.setBackgroundColor(Color.TRANSPARENT);
									} else {
										mVideoView
										.setBackgroundResource(R.drawable.music_bg);
									}
								}
							}).show();

				}

			}
		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Makes onPause store 0 instead of the end position.
				isComplete = true;
				mHandler.sendEmptyMessageDelayed(0, 100);
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				time = 0;
				// Stops the poll so it does not keep requeuing while the screen closes.
				mHandler.removeMessages(1);
				ToastUtil.showToast(getApplicationContext(),
						getString(R.string.video_play_fail));
				mHandler.sendEmptyMessageDelayed(0, 100);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener for it.
				return true;
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isComplete) {
			// onPause also runs when the screen closes after completion or an error, so the record
			// is written on every exit.
			time = mVideoView.getCurrentPosition();
		} else {
			time = 0;
		}
		db.insertPlayRecord(videoUrl, time);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the poll so no queued message touches the view after destroy.
		mHandler.removeMessages(1);
		db.close();
	}
}
