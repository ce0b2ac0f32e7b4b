/*
 * Runs the game activity and turns a packed alarm list into scheduled local notifications. The
 * game passes the alarm list, the server time and the current season to setAlamsData. getAlarmTime
 * needs that server time, and cancleAllAlarms needs the list. When the activity is destroyed, each
 * list entry is parsed and getAlarmTime computes its fire time from the server clock and the
 * season. An RTC_WAKEUP alarm then broadcasts to NotifyReceiver. cancleAllAllarmsStatic uses the
 * static mainActivity set in onCreate to cancel those alarms with the same key+200 request codes,
 * then clears posted notifications.
 */
package com.meldelia.wuhujiang.youai;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.elang.game.model.SdkInitInfo;
import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.notification.NotifyReceiver;
import com.meldelia.wuhujiang.platform.SDKGameManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.cocos2dx.youai.YouAiExtend;

public class MainActivity extends GameActivity{
	/**
	 * Season from 1 to 4 set by setAlamsData; getAlarmTime counts the days to a target season from
	 * it.
	 */
	public static int currSeason;
	public static MainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		YouAiExtend.setAssetManager(getAssets());
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// Static handle used by cancleAllAllarmsStatic; it stays null until an instance has run
		// onCreate.
		mainActivity = this;
		SdkInitInfo sif = new SdkInitInfo();
		sif.setDebugModle(true);
		sif.setmCtx(this);
		SDKGameManager.setSDK(SDKUtil.getPlatformSDK(this));
	}

	private void initPermission() {
	}

	public static void cancleAllAllarmsStatic(){
		mainActivity.cancleAllAlarms();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//重新建立闹铃
		if(alarmsStr!=null && !alarmsStr.isEmpty()){
			int key = 201;
			int hour = 0;
			int min = 0;
			int season = 0;
			String content = "";
			// Each group is key<team>min<team>hour<team>season<team>content, with minutes before
			// hours. For example, "5<team>30<team>20<team>0<team>text" becomes a daily 20:30 alarm
			// with request code 205. A group with fewer than five fields or a non-numeric field
			// throws.
			String group[] = alarmsStr.split("<group>");
			for(int index=0;index<group.length;index++){
				String item[] = group[index].split("<team>");
				key = Integer.parseInt(item[0]);min=Integer.parseInt(item[1]);hour=Integer.parseInt(item[2]);season=Integer.parseInt(item[3]);content=item[4];
				createAlarmIntent(key+200,getAlarmTime(hour,min,season),content);
			}
		}
		SDKUtil.getPlatformSDK(this).destroy();
	}

	/**
	 * Returns now plus the wait until hour:min, shifted by whole days for a season. Example,
	 * season 0, target 20:30: at 18:00, alarmMills=73,800,000 and currMills=64,800,000, so the
	 * result is now + 9,000,000 ms (2.5 h). At 21:00 it wraps: mills=84,600,000, passedToday=1 and
	 * currDay=1, so the result is now + 23.5 h.
	 */
	public Long getAlarmTime(int hour,int min, int season){
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		SimpleDateFormat sdf2 = new SimpleDateFormat("mm");
		Calendar cal = Calendar.getInstance();
		// The current time is taken on the server clock: systemTime in epoch ms plus the device
		// time elapsed since setAlamsData. Its hour and minute are formatted in the device's
		// default time zone.
		Long elapsed = cal.getTimeInMillis() - startAppTime;
		Date date = new Date(Long.parseLong(systemTime)+elapsed);
		int currH = Integer.parseInt(sdf.format(date));
		int currM = Integer.parseInt(sdf2.format(date));
		Long alarmMills;
		Long currMills;  //当前时间的毫秒数
		Long alarmTime;
		Long mills = 0L;
		int passedToday = 0;                //推送时间在当前时间之前时为1
		int currDay = 1;
		alarmMills = (long)((hour*60 + min)*60*1000);
		currMills = (long)((currH*60 + currM)*60*1000);
		alarmTime = cal.getTimeInMillis();
		if(alarmMills>=currMills){
			mills = alarmMills-currMills;
			passedToday = 0;
		}else {
			mills = AlarmManager.INTERVAL_DAY+alarmMills-currMills;  //推送时间在当前时间之前
			passedToday = 1;
		}
		// Season 0 repeats daily. A later target stays today (0 days); an earlier target uses
		// currDay 1 minus passedToday 1, and mills already holds the wrap. An equal minute gives
		// now plus one day.
		if(season==0){
			if(alarmMills>currMills){
				currDay = 0;
			}
		}else if(season>=1 && season<=4){
			if(season>currSeason){
				currDay = season-currSeason;
			}else if(season<currSeason){
				currDay = 4-currSeason + season;
			}else{
				if(alarmMills<currMills){
					currDay = 4;
				}else{
					currDay = 0;
				}
			}
		}else{
			// Any other season gets currDay 0, so the result is today's hour:min, which is earlier
			// than now if it has passed.
			currDay = 0;
		}
		// passedToday is subtracted because mills already adds a day when the target has passed.
		// For season 1 from currSeason 3 at a passed hour, that is (2-1) days plus the wrapped
		// mills, two days out. The base is the device clock, and the offset comes from the server
		// clock.
		alarmTime = alarmTime+((currDay-passedToday)*AlarmManager.INTERVAL_DAY) + mills;
		return alarmTime;
	}

	private void createAlarmIntent(int key,long alarmTime,String content){
		// -1 means skip this alarm.
		if(alarmTime == -1)return;

		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Title comes from the manifest meta-data AlarmTitle; String.valueOf yields "null" if the
		// key is absent.
		String title = String.valueOf(appInfo.metaData.get("AlarmTitle"));

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		Intent intent = new Intent(MainActivity.this,NotifyReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putInt("notifyType", key);
		bundle.putInt("key", key);
		bundle.putString("title",title);
		bundle.putString("content",content);
		intent.putExtras(bundle);
		intent.setAction("POST_NOTIFICATION_wuhujiang");
		// AlarmManager replaces any alarm with the same PendingIntent, which is matched on request
		// code, action and component, not on extras. So each key keeps at most one pending alarm.
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(this, key, intent, 0));
		Log.e("推送内容",content);
		Log.e("当前时间-----",""+calendar.getTimeInMillis());
		Log.e("参数时间-----",""+alarmTime);
	}

	private void cancleAllAlarms(){
		Intent intent = new Intent(MainActivity.this, NotifyReceiver.class);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		int key;
		// alarmsStr must already be set by setAlamsData, because split on null throws.
		String group[] = alarmsStr.split("<group>");
		for(int index=0;index<group.length;index++){
			String item[] = group[index].split("<team>");
			key = Integer.parseInt(item[0]);
			cancleAlarmNotification(key);
		}
		nm.cancelAll();
	}

	private void cancleAlarmNotification(int key){
		Intent intent = new Intent(MainActivity.this, NotifyReceiver.class);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		intent.setAction("POST_NOTIFICATION_wuhujiang");
		// key+200 matches the request code used when onDestroy schedules alarms. The action and
		// component must match too for cancel to find the PendingIntent.
		am.cancel(PendingIntent.getBroadcast(this, key+200, intent, 0));
		nm.cancel(12);
	}

	public static String alarmsStr;
	public static String systemTime;
	public static Long startAppTime;
	/**
	 * ct is later parsed as epoch milliseconds. The device time is captured here so getAlarmTime
	 * can add the time elapsed since this call.
	 */
	public static void setAlamsData(String ss,String ct,int season){
		Calendar cal = Calendar.getInstance();
		alarmsStr = ss;
		systemTime = ct;
		startAppTime = cal.getTimeInMillis();
		currSeason = season;
	}

}
