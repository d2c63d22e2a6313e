/*
 * Plays one local audio file named by the launching intent and remembers where the listener
 * stopped. onCreate builds the views, a MediaPlayer and a Timer. initData then looks up the saved
 * position for the path: past three seconds a dialog asks whether to resume, otherwise playback
 * starts at zero. While playing, the timer posts a message every second, and the handler refreshes
 * the time labels and seek bar on the main thread. Pausing, completion and onDestroy write the
 * position back through PlayRecordDBUtil, keyed by the file path, so the next open can offer to
 * resume.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.db.PlayRecordDBUtil;
import com.pelsavio.bravimex.baike.logic.util.CommonUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放的类
 */
public class AudioPlayerActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,MediaPlayer.OnCompletionListener{

	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;//拖动条
	private TextView beginTimeText;//开始时间文本
	private TextView endTimeText;//结束时间文本
	private ImageButton controlBtn;//播放暂停按钮
	private ImageButton backButton;//返回键
	private TextView backTextView;
	/**
	 * Set by onCompletion and cleared by continueMusic; onDestroy stores 0 while it is true.
	 */
	private boolean isComplete = false;
	/**
	 * Becomes true only after prepare() succeeds; until then onDestroy keeps the position read
	 * from the database instead of asking the player.
	 */
	private boolean isPrepared = false;//播放器是否已准备好
	private ProgressBar progressbar;//加载进度条
	private PlayRecordDBUtil db = null;//播放记录数据库操作类
	private String url = "";//音频文件路径
	private String name = "";//音频文件名称
	private int lastPosition = 0;//上次播放位置（毫秒）
	/**
	 * Only used in onDestroy, to hold the position chosen for the final record.
	 */
	private int time = 0;//退出时的播放位置（毫秒）
	private TextView audioName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);
		initViews();
		initData();
	}

	/**
	 * Created in initViews and shared by playAudio, which schedules the one-second tick, and
	 * onDestroy, which cancels it.
	 */
	private Timer timer = null;
	//初始化控件
	protected void initViews() {
		System.out.println("initViews");
		
		seekBar = (SeekBar) findViewById(R.id.media_seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		controlBtn = (ImageButton) findViewById(R.id.media_control);
		beginTimeText = (TextView) findViewById(R.id.media_begin_time);
		endTimeText = (TextView) findViewById(R.id.media_end_time);
		audioName = (TextView) findViewById(R.id.audio_name);
		
		backButton = (ImageButton)this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		backTextView = (TextView)this.findViewById(R.id.back_btn_text);
		backTextView.setOnClickListener(this);
		
		progressbar = (ProgressBar)this.findViewById(R.id.progressbar);
		
		// One player serves the whole activity: playAudio resets it before setting the data
		// source, and onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		timer = new Timer();
	}
	//初始化数据
	protected void initData() {
		System.out.println("initData");
		db = new PlayRecordDBUtil(this);//创建数据库对象
		// url starts as the empty string, so on a fresh instance the path always comes from the
		// PATH extra.
		if(url.equals("")){
			url = getIntent().getStringExtra("PATH");
		}
		name = getIntent().getStringExtra("NAME");
		// Position in milliseconds stored for this path by an earlier visit.
		lastPosition = db.getPlayRecord(url);
		File file = new File(url);
		// If the file is missing, nothing plays and the play button never gets its listener, so
		// taps on it do nothing.
		if(file.exists()){//文件存在时才播放
			//开始播放之前，首先判断有没有播放记录，有的话询问是否接着上次播放
			if(lastPosition > 3 *1000){
				isContinue(lastPosition);
			}else{
				lastPosition = 0;
				playAudio(url,lastPosition);//开始播放音频
			}
			controlBtn.setOnClickListener(this);
		}
	}
	
	/**
	 * 调用mediaPlayer对象的start()方法播放音频刚开始还不能拿到音频的总时长
	 * 所以通过handler发送消息，在接收消息的代码块中设置seekBar的Max属性值，和总时间显示
	 * 
	 * @param path
	 * @param time
	 */
	private void playAudio(String path, int time) {
		// Hidden before preparing because prepare() here runs synchronously and returns only once
		// the file is ready.
		progressbar.setVisibility(View.GONE);
		System.out.println("开始播放");
		mediaPlayer.reset();
		// If setDataSource or prepare throws, the method returns before start and before the timer
		// is scheduled, so isPrepared stays false and the labels are never refreshed.
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			isPrepared = true;
		} catch (Exception e) {
			e.printStackTrace();
			return;//文件无法播放时不开始播放
		}
		mediaPlayer.start();
		// Ticks start at once and repeat every 1000 ms on the timer's own thread; they only send
		// message 1, so the view updates run on the main thread.
		timer.schedule(new TimerTask() {
			public void run(){
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
		
		audioName.setText(name);
		// The seek comes after start, so resuming at 95000 ms begins playback and then jumps
		// there; a time of 0 skips the seek.
		if(time > 0){
			mediaPlayer.seekTo(time);
		}
		controlBtn.setClickable(true);
	}

	/**
	 * 每秒刷新播放时间、总时长和拖动条进度
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				beginTimeText.setText(CommonUtils.timeTransform(getCurrentPlayTime()) + "");
				endTimeText.setText(CommonUtils.timeTransform(getMediaDuration()) + "");
				// getDuration and getCurrentPosition both return milliseconds, so the bar's
				// progress can go straight into seekTo in onStopTrackingTouch.
				seekBar.setMax(getMediaDuration());
				seekBar.setProgress(getCurrentPlayTime());
				break;
			}
			
		}
	};
	
	//停止音频
	private void stopMusic(){
		db.insertPlayRecord(url, mediaPlayer.getCurrentPosition());//写入播放记录
		mediaPlayer.stop();
		mediaPlayer.release();

	}

	//暂停音频
	private void pauseMusic(){
		System.out.println("暂停");
		controlBtn.setImageResource(R.drawable.play_bt);
		// Saves the position before pausing, so a later open can offer to resume from here.
		db.insertPlayRecord(url, mediaPlayer.getCurrentPosition());//写入播放记录
		mediaPlayer.pause();
	}

	//继续音频
	private void continueMusic(){
		System.out.println("继续");
		controlBtn.setImageResource(R.drawable.pause_bt);
		isComplete = false;
		mediaPlayer.start();
	}
	
	//设置播放暂停按钮
	private void pauseStartMusic(){
		if(mediaPlayer.isPlaying()){
			pauseMusic();
		}else{
			continueMusic();
		}
	}
	
	//获取当前播放时间
	private int getCurrentPlayTime(){
		return mediaPlayer.getCurrentPosition();
	}
	
	//获取歌曲总时长
	private int getMediaDuration(){
		return mediaPlayer.getDuration();
	}

	//用户选择是否从上次停止的地方开始播放
	private void isContinue(final int lastPosition){
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("上次播放到"+CommonUtils.timeTransform(lastPosition)+"处，是否继续？")
		.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				playAudio(url, lastPosition);
			}
		}).setNegativeButton("重新播放", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				playAudio(url, 0);
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.back_btn_text:
			this.finish();
			break;
		case R.id.media_control:
			pauseStartMusic();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and dropping queued ticks stops them from reading the player once it
		// is released below.
		timer.cancel();
		handler.removeMessages(1);
		// A player never prepared (prompt not answered, or the file not playable) keeps the saved
		// position. After the track has completed, 0 is stored, so the next open starts over with
		// no resume prompt.
		if(!isPrepared){
			time = lastPosition;
		}else if(!isComplete){
			time = mediaPlayer.getCurrentPosition();
		}else{
			time = 0;
		}
		db.insertPlayRecord(url, time);//写入播放记录
		db.close();
		mediaPlayer.stop();
		mediaPlayer.release();
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress is in milliseconds because the handler sets the bar's max to the duration.
		int progress = seekBar.getProgress();
		mediaPlayer.seekTo(progress);
		System.out.println("onStopTrackingTouch");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Playing again (continueMusic) resets this flag.
		isComplete = true;
		// Rewinds and pauses, so a later tap on the button, through continueMusic, plays the track
		// again from the beginning.
		mediaPlayer.seekTo(0);
		pauseMusic();
		seekBar.setProgress(0);
		beginTimeText.setText(CommonUtils.timeTransform(0));
		//当播放完成时重置播放暂停按钮为播放状态
		controlBtn.setImageResource(R.drawable.play_bt);
	}
}
