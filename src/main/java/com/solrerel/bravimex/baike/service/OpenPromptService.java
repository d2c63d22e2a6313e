/*
 * Runs a one-second Timer that compares now with the last-open time stored in SettingDBUtil. When
 * exactly 7 or 15 whole days have passed, it cancels the timer and posts message 1 to the handler,
 * which shows a notification with a random prompt that opens SplashScreenActivity. onDestroy
 * starts the service again.
 */
package com.solrerel.bravimex.baike.service;

import bravimex.baike.bri.com.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.ui.activity.SplashScreenActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class OpenPromptService extends Service{
	
	private Notification notification;
	private NotificationManager manager;
	private Timer timer;
	
	/**
	 * Pool of prompt strings; one index in range 0 to 4 is picked at random per notification.
	 */
	private int[] ids = new int[]{R.string.time_prompt1,
								  R.string.time_prompt2,
								  R.string.time_prompt3,
							      R.string.time_prompt4,
								  R.string.time_prompt5};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The timer field guards against starting a second polling timer on repeated start
		// commands.
		if(timer == null) {
			setTimer();
		}
		registerIntentReceiver();
		// sticky: the service is restarted if its process is killed
		return START_STICKY;
	}


	private void registerIntentReceiver() {
       
		if(timer == null) {
			setTimer();
		}
	}
	
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The timer thread sends the message, so the notification is built on the handler's
			// thread.
			if(msg.what == 1)
			{
				String title = getResources().getString(R.string.app_name);
				Random ran = new Random();
				int index = ran.nextInt(ids.length);
				String content = getResources().getString(ids[index]);
				
				manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

				notification = new Notification();
				notification.icon = R.drawable.ic_launcher;
				notification.tickerText = "";

				notification.flags = Notification.FLAG_AUTO_CANCEL;
				//声音
				notification.defaults |= Notification.DEFAULT_SOUND;
				//灯光
				notification.defaults|=Notification.DEFAULT_LIGHTS;

				Intent notificationIntent = new Intent(OpenPromptService.this, SplashScreenActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(OpenPromptService.this, 0,
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Clearing everything first and reusing id 0 keeps at most one prompt from this
				// service on screen.
				manager.cancelAll();
				notification.setLatestEventInfo(OpenPromptService.this,
						title, content, contentIntent);
                 // Send the notification.
				manager.notify(0, notification);
			}
		}
		
	};
	

	
	/*
	 * 判断时间差，设置通知
	 */
	private void getOpenTime(){
		SettingDBUtil db = SettingDBUtil.getInstance(getApplicationContext());
		// The stored time is divided by 1000, so both sides of the difference are in seconds.
		long lastOpenTime = db.getOpenRecently() / 1000;
		long minus = 24 * 60 * 60;  // 差值一天
		long now = System.currentTimeMillis() / 1000 ;
		
		// Integer division counts whole days: 648000 seconds (7.5 days) gives 7.
		long day = (now - lastOpenTime) / minus;
		// A stored time of zero or less skips the check.
		if(lastOpenTime > 0){
		if(day == 7 || day == 15)
		{
			timer.cancel();
			handler.sendEmptyMessage(1);
	     }
		}
	}
	
	/*
	 * 设置计时器轮询最后一次打开的时间
	 */
	private void setTimer(){

		timer = new Timer();
		// First check runs at once, then every 1000 ms.
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				getOpenTime();
			}
			
		}, 0, 1000);
	}
	
	@Override
	public void onDestroy() {
		// Cancels polling, then asks the system to start this service again.
		timer.cancel();
		Intent intent = new Intent(this, OpenPromptService.class);
        startService(intent);
		super.onDestroy();
	}
}
