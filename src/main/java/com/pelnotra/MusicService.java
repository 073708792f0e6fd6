/*
 * Runs audio playback in an Android service. Clients bind through ServiceStub, or send start
 * intents, to open a file path and to play, pause, seek and stop a single MediaPlayer. Each state
 * change is mirrored into a media session, an ongoing notification and a status broadcast limited
 * to the app's package. openFile saves the path and title, enters the foreground and prepares
 * asynchronously; the prepared callback then calls play, which requests audio focus before
 * starting. Focus changes are posted to MusicPlayerHandler on a background HandlerThread. An
 * AlarmManager alarm sends a shutdown command back to onStartCommand after five idle minutes, and
 * binding cancels it.
 */
package com.pelnotra;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.service.IMediaListenerService;
import com.android.dazhihui.ui.screen.NotificationActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ImageUtil;
import com.pelnotra.receivers.MediaButtonIntentReceiver;
import com.pelnotra.receivers.PlayPauseBroadcastReceiver;
import com.pelnotra.receivers.StopServiceBroadcastReceiver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 音乐播放服务
 *
 */
@SuppressLint("NewApi")
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * The binder holds the service only through a weak reference inside ServiceStub.
     */
    private final IBinder mBinder = new ServiceStub(this);
    @SuppressLint("NewApi")
    private MediaSessionCompat session;
	/** 是否显示通知栏 */
	private boolean showNotification = false;
	/** 通知栏的标题 */
	private String mTitle = "晨曦FM";
	/** 当前播放的位置 */
	private int mPlayPos = -1;
	/** 播放时是否绑定服务 */
	private boolean mServiceInUse = false;
	/** 是否是暂停播放 */
	private boolean mPausedByTransientLossOfFocus = false;
	private int mServiceStartId = -1;
	/**
	 * A layout resource id is reused as the notification id, so notify, cancel and startForeground
	 * all address the same notification.
	 */
	private final int mNotificationId = R.layout.fm_notification_layout;
	private NotificationCompat.Builder mNotificationBuilder;
	private ComponentName mMediaButtonReceiverComponent;
	/** 播放器 */
	private MediaPlayer mPlayer;
	/** 音频管理类 */
	private AudioManager mAudioManager;
	/** 设置播放列表 */
	private ArrayList<String> mPlaylist = new ArrayList<String>();

	/**
	 * Background thread whose looper runs MusicPlayerHandler; onCreate starts it before any focus
	 * listener can post to it.
	 */
	private HandlerThread mHandlerThread;
	/** 音乐播放器处理 */
	private MusicPlayerHandler mPlayerHandler;

	private AlarmManager alarmManager;
	/**
	 * True while the idle shutdown alarm is pending; cancelShutdown only touches the alarm when
	 * this is set.
	 */
	private boolean shutdownScheduled;
	/**
	 * Targets this service with the shutdown action, which onStartCommand handles by calling
	 * releaseServiceUiAndStop.
	 */
	private PendingIntent shutdownIntent;
	/**
	 * 1000 * 60 * 5 = 300000 ms, so the idle alarm fires five minutes after it was last scheduled.
	 */
	private static final int IDLE_DELAY = 1000 * 60 * 5;// 单位毫秒

	public static final String STOP_SERVICE = "com.pelnotra.MusicService.STOP_SERVICE";
	public static final String PLAY_PAUSE_ACTION = "com.pelnotra.MusicService.PLAY_PAUSE_ACTION";
	public static final String INTERNAL_INTENT_PREFIX = "com.pelnotra";
	/**
	 * Start-intent actions are this prefix plus a suffix such as ".next", ".pause" or ".shutdown",
	 * matched in onStartCommand.
	 */
	public static final String SERVICE_COMMAND_PREFIX = INTERNAL_INTENT_PREFIX
			+ ".music_service_command";

	/**
	 * Message codes for MusicPlayerHandler; focus changes carry the AudioManager focus constant in
	 * arg1.
	 */
	private static final int FADEDOWN = 6;
	private static final int FADEUP = 7;
	private static final int FOCUSCHANGE = 5;
	/**
	 * Focus callbacks are not handled here but forwarded to the handler thread, so every focus
	 * reaction runs there under the service lock.
	 */
	private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			mPlayerHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
		}
	};
    /**
     * Path being played. It is cleared on completion and stop, which makes the next play() reopen
     * the saved file instead of resuming.
     */
    private String mFileToPlay;
	private MediaButtonIntentReceiver mMediaButtonIntentReceiver = new MediaButtonIntentReceiver();
	/**
	 * Set only in onPrepared. position, duration, seekTo, isPlaying and getPath return defaults
	 * until it is true, because MediaPlayer rejects those calls before preparation.
	 */
	private boolean hasPrepared = false;

	public MusicService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		Functions.logV("mediaPlayer","onBind");
		// A bound client keeps the service alive; releaseServiceUiAndStop only calls stopSelf when
		// this is false.
		mServiceInUse = true;
		cancelShutdown();
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Functions.logV("mediaPlayer","onUnbind"+"  mServiceStartId="+mServiceStartId);
		mServiceInUse = false;
		// While paused by a transient focus loss, no idle alarm is set, so the service is still
		// there to resume when focus returns.
		if (mPausedByTransientLossOfFocus) {
			return true;
		}
		scheduleDelayedShutdown();
		// Returning true makes the system call onRebind instead of onBind when a client binds
		// again.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		mServiceInUse = true;
		cancelShutdown();
		Functions.logV("mediaPlayer","onRebind");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandlerThread = new HandlerThread("MusicPlayerHandler",Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		// The handler must exist before the player or focus listener can deliver callbacks, since
		// the listener posts to it directly.
		mPlayerHandler = new MusicPlayerHandler(this, mHandlerThread.getLooper());
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		initPlayer();

		Intent shutdownIntent = new Intent(this, MusicService.class);
		shutdownIntent.setAction(SERVICE_COMMAND_PREFIX + ".shutdown");
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		this.shutdownIntent = PendingIntent.getService(this, 0, shutdownIntent, 0);

		// Scheduled at creation so that a started but never used service still stops after the
		// idle delay.
		scheduleDelayedShutdown();
        mMediaButtonReceiverComponent = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
		setupMediaSession();

		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		commandFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		// Becoming-noisy and media-button broadcasts are handled by the same receiver; onDestroy
		// unregisters it.
		registerReceiver(mMediaButtonIntentReceiver, commandFilter);
	}

	private void initPlayer() {
		hasPrepared = false;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Functions.logV("mediaPlayer","onPrepared");
				hasPrepared = true;
				// onPrepared starts playback only when a path is still pending; stop and
				// onCompletion clear it, so a preparation that finishes afterwards does not play.
				if (!TextUtils.isEmpty(mFileToPlay)) {
					updateMediaSession("com.pelnotra.metachanged");
					play();
				}
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
	}

	/**
	 * 播放完成的回调
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Functions.logV("mediaPlayer","onCompletion");
		// Status 1 is sent on completion; elsewhere 0 marks a failure, 4 a stop, and 3 or 2
		// playing or not playing after a play or pause.
		sendMusicStatusMessage(1);
		// Clearing the path makes the next play() go through openLatestFile and start the saved
		// file again from the beginning.
		mFileToPlay = null;
		updateMediaSession("com.pelnotra.playstatechanged");
		updateNotification();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Functions.logV("mediaPlayer","onError");
		// Returning true from onError tells MediaPlayer the error was handled, so onCompletion is
		// not called afterwards.
		hasPrepared = false;
		sendMusicStatusMessage(0);
		switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				// When the media server dies, the old player is dropped and a fresh unprepared one
				// is built; the session and notification stay as they are.
				mPlayer.release();
				mPlayer = null;
				initPlayer();
				return true;
			default:
				break;
		}
		// For other errors the player is left as is but marked unprepared, and the session and
		// notification are cleared.
		session.setActive(false);
		cancelNotification();
		return true;
	}

	/**
	 * 标题栏的显示回调接口
	 */
	@SuppressLint("NewApi")
	private void setupMediaSession() {
		// The media-button receiver component lets the compat session route hardware button
		// presses on platforms that use it.
		session = new MediaSessionCompat(this, "player", mMediaButtonReceiverComponent, null);
		session.setCallback(new MediaSessionCompat.Callback() {
			public void onPause(){
				pause();
				// Clearing the flag after an explicit pause stops a later focus gain from resuming
				// playback.
				mPausedByTransientLossOfFocus = false;
			}
			public void onPlay() {
				play();
			};
			public void onSeekTo(long pos) {
				seekTo((int) pos);
			}
			public void onSkipToNext() {
				gotoNext();
			}
			public void onSkipToPrevious() {
				prev();
			};
			public void onStop() {
				Functions.logV("mediaPlayer","session onStop()");
				pause();
				mPausedByTransientLossOfFocus = false;
				// releaseServiceUiAndStop returns early while playing or while the transient flag
				// is set, so the pause and flag reset above must run first.
				releaseServiceUiAndStop();
			};
			public boolean onMediaButtonEvent(final Intent mediaButtonIntent) {
				MediaButtonIntentReceiver.MediaButtonHandler.handleIntent(MusicService.this, mediaButtonIntent);
				// Returning true marks the event as consumed, so the session's default button
				// handling does not run as well.
				return true;
			};
		});

		session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		// The compat session only exposes a RemoteControlClient on older platforms; elsewhere this
		// is null and the flags are skipped.
		RemoteControlClient remoteControlClient = (RemoteControlClient) session.getRemoteControlClient();
		if (remoteControlClient != null) {
			remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
		}
	}
	/**
	 *判断通知栏是否为深色主题(字体颜色与黑色不相近)
	 */
	public static boolean isDarkNotificationTheme(Context context) {
		// A missing color comes back as 0; OR-ing in full alpha makes it black, which is similar
		// to black, so the theme counts as light.
		return !isSimilarColor(Color.BLACK, getNotificationColor(context));
	}

	/**
	 *判断通知栏显示的字体颜色
	 */
	public static int getNotificationColor(Context context) {
		ViewGroup layout =null;
		// An empty notification is built only to inspect the platform's default content layout and
		// read the title color from it.
		Notification noti = new NotificationCompat.Builder(context, PushNotificationHelper.CHANNEL_ID).build();
		if (noti.contentView != null) {
			Log.i("TestMusicService", "getNotificationColor:" + (noti.contentView != null));
			int layoutId = noti.contentView.getLayoutId();
			layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
			if (layout.findViewById(android.R.id.title) != null) {
				return ((TextView) layout.findViewById(android.R.id.title)).getCurrentTextColor();
			}
		}
		// If the notification has no content view, layout stays null and findColor returns 0.
		return findColor(layout);
	}

	private static boolean isSimilarColor(int baseColor, int color) {
		// Alpha is forced to opaque so only the RGB channels are compared.
		int simpleBaseColor = baseColor | 0xff000000;
		int simpleColor = color | 0xff000000;
		int baseRed = Color.red(simpleBaseColor);
		int baseGreen = Color.green(simpleBaseColor);
		int baseBlue = Color.blue(simpleBaseColor);
		int red = Color.red(simpleColor);
		int green = Color.green(simpleColor);
		int blue = Color.blue(simpleColor);
		// Euclidean RGB distance: black against white is sqrt(3 × 255²) ≈ 441.7, not similar;
		// black against (100,100,100) is sqrt(30000) ≈ 173.2, below 180, so similar.
		double distance = Math.sqrt(((baseRed - red) * (baseRed - red)) +((baseGreen - green) * (baseGreen - green)) + ((baseBlue - blue) * (baseBlue - blue)));
		if (distance < 180d) {
			return true;
		}
		return false;
	}

	private static int findColor(ViewGroup layout) {
		// Breadth-first walk of the view tree: child groups are queued at the back and each
		// processed group is removed from the front.
		LinkedList<ViewGroup> linkedList= new LinkedList<ViewGroup>();
		if(layout!=null){
			linkedList.add(layout);
		}
		int color = 0x00000000;
		while (linkedList.size() > 0) {
			ViewGroup vg = linkedList.getFirst();
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i) instanceof ViewGroup) {
					linkedList.add((ViewGroup) vg.getChildAt(i));
					continue;
				}
				if (vg.getChildAt(i) instanceof TextView) {
					/* 判断是否是系统默认的颜色,如果是 就不采用,如果不是 就使用该颜色 */
					if (((TextView) vg.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
						// Each non-white TextView overwrites the result, so the last one met in
						// breadth-first order wins; 0 means none was found.
						color = ((TextView) vg.getChildAt(i)).getCurrentTextColor();
					}
				}
			}
			linkedList.remove(vg);
		}
		return color;
	}

	/**
	 * 新建一个通知
     */
	private Notification buildICSNotification() {
		// New view
		Log.d("Notification", "buildICSNotification()");
		mNotificationBuilder = new NotificationCompat.Builder(this, PushNotificationHelper.CHANNEL_ID);
		mNotificationBuilder.setOngoing(true);
		mNotificationBuilder.setAutoCancel(false);
		mNotificationBuilder.setSmallIcon(R.drawable.fm_small_icon);

		final Intent toLaunch = new Intent(getApplicationContext(),NotificationActivity.class);
		toLaunch.putExtra("notificationId", 21);
		toLaunch.setFlags(toLaunch.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),30,toLaunch,PendingIntent.FLAG_CANCEL_CURRENT);
		mNotificationBuilder.setContentIntent(contentIntent);
		// A default notification with no content view selects the gray layout and forces black
		// tint below.
		Notification noti = new NotificationCompat.Builder(getApplicationContext(), PushNotificationHelper.CHANNEL_ID).build();
		RemoteViews expanded =null;
		if (noti.contentView != null) {
			expanded = new RemoteViews(getPackageName(), R.layout.fm_notification_layout);
		}else {
			expanded = new RemoteViews(getPackageName(), R.layout.fm_notification_layout_gray);
		}

		final Intent playPauseActionIntent;
		// From Android O, implicit broadcasts to manifest receivers are not delivered, so explicit
		// receiver intents are used there and action strings below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			playPauseActionIntent = new Intent(this, PlayPauseBroadcastReceiver.class);
			
		}else {
			playPauseActionIntent = new Intent();
			playPauseActionIntent.setAction(MusicService.PLAY_PAUSE_ACTION);
		}
		// Both broadcasts use request code 0 but differ in component or action, so they resolve to
		// two separate PendingIntents.
		final PendingIntent playPauseActionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,playPauseActionIntent, 0); // 0为default
		final Intent stopServiceIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopServiceIntent = new Intent(this, StopServiceBroadcastReceiver.class);
		}else {
			stopServiceIntent = new Intent();
			stopServiceIntent.setAction(MusicService.STOP_SERVICE);
		}
		final PendingIntent stopServicePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,stopServiceIntent, 0); // 0为default
		int notifcationColor = getNotificationColor(getApplicationContext());
		if (noti.contentView == null) {
			notifcationColor = Color.BLACK;
		}
		// The play button shows the pause icon while playing; icons are tinted with the detected
		// text color so they match the notification theme.
		if (isPlaying()) {
			expanded.setImageViewBitmap(R.id.notification_base_play,	ImageUtil.produceSpecifyColorBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_playback_pause), notifcationColor));
		} else {
			expanded.setImageViewBitmap(R.id.notification_base_play,ImageUtil.produceSpecifyColorBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_playback_play), notifcationColor));
		}
		expanded.setImageViewBitmap(R.id.notification_base_collapse,ImageUtil.produceSpecifyColorBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_notification_close), notifcationColor));
		expanded.setTextViewText(R.id.notification_base_line_one, mTitle);

		expanded.setTextColor(R.id.notification_base_line_one,notifcationColor);
		expanded.setOnClickPendingIntent(R.id.notification_base_play,playPauseActionPendingIntent);
		expanded.setOnClickPendingIntent(R.id.notification_base_collapse,stopServicePendingIntent);
		expanded.setImageViewBitmap(R.id.notification_base_image,BitmapFactory.decodeResource(getResources(), R.drawable.fm_small_icon));

        mNotificationBuilder.setContent(expanded);
		Notification notification = mNotificationBuilder.build();
		// Assigning flags replaces any flags the builder set, so ongoing, foreground and no-clear
		// are the only ones left.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_NO_CLEAR;
		return notification;
	}

	private Notification buildNotification() {
		Log.d("Notification", "buildNotification()");
		return buildICSNotification();
	}

	/**
	 * 对于通知的切换操作
	 */
	public void updateNotification() {
		Log.d("Notification", "updateNotification()");
		// showNotification is set by openFile and cleared by cancelNotification; when false,
		// updating removes the notification instead of posting it.
		if (showNotification) {
			Notification notif = buildICSNotification();
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(mNotificationId, notif);
		} else{
			cancelNotification();
		}
	}

	private void updateMediaSession(String what) {
		int playState;
		// Reads mPlayer directly, so every caller must have a non-null player.
		if(mPlayer.isPlaying()){
			playState = PlaybackStateCompat.STATE_PLAYING;
		}else{
			playState = PlaybackStateCompat.STATE_PAUSED;
		}
		long playbackActions = getMediaSessionActions();
		// Position and play-state changes rebuild both metadata and playback state; any other
		// string leaves the session unchanged.
		if (what.equals("com.pelnotra.playstatechanged") || what.equals("com.pelnotra.positionchanged")) {
			MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder();
			metaData.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mTitle);
			metaData.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration());
			metaData.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(this.getResources(), R.drawable.fm_big_icon));

			session.setMetadata(metaData.build());
			PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder()
					.setActions(playbackActions).setState(playState, position(), 1);
			session.setPlaybackState(state.build());
		} else if (what.equals("com.pelnotra.metachanged")) {
			MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder();
			metaData.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mTitle);
			metaData.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration());
			metaData.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,BitmapFactory.decodeResource(this.getResources(),R.drawable.fm_big_icon));

			session.setMetadata(metaData.build());
			PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder()
			.setActions(playbackActions).setState(playState,position(),1);
			session.setPlaybackState(state.build());
		}
	}

	@Override
	public void onDestroy() {
		Functions.logV("mediaPlayer","onDestroy");
		hasPrepared = false;
		session.setActive(false);
		session.release();
		cancelNotification();
		// Pending fade and focus messages are dropped and the thread is stopped before the player
		// is released.
		mPlayerHandler.removeCallbacksAndMessages(null);
		mHandlerThread.quit();

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPlayer = null;
		// The idle alarm would otherwise restart this service just to shut it down.
		alarmManager.cancel(shutdownIntent);
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
		mAudioManager = null;
        mMediaButtonReceiverComponent = null;
		unregisterReceiver(mMediaButtonIntentReceiver);
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Functions.logV("mediaPlayer","onStartCommand startId="+startId);
		mServiceStartId = startId;
		if (intent != null) {
			String action = intent.getAction();
			// Each command can arrive either as a "command" extra or as a prefixed action; the
			// first match wins.
			String cmd = intent.getStringExtra("command");
			Functions.logV("mediaPlayer","onStartCommand cmd="+cmd+";action="+action);

			if ("next".equals(cmd) || (SERVICE_COMMAND_PREFIX + ".next").equals(action)) {
				gotoNext();
			} else if ("previous".equals(cmd) || (SERVICE_COMMAND_PREFIX + ".prev").equals(action)) {
				prev();
			} else if ("togglepause".equals(cmd) || (SERVICE_COMMAND_PREFIX + ".togglepause").equals(action)) {
				if (isPlaying()) {
					pause();
					// A user pause clears the transient flag so a later focus gain does not resume
					// playback.
					mPausedByTransientLossOfFocus = false;
				} else {
					play();
				}
			} else if ("pause".equals(cmd) || (SERVICE_COMMAND_PREFIX + ".pause").equals(action)) {
				pause();
				mPausedByTransientLossOfFocus = false;
			} else if ("play".equals(cmd)) {
				play();
			} else if ((SERVICE_COMMAND_PREFIX + ".stop").equals(action) || "stop".equals(action)) {
				pause();
				mPausedByTransientLossOfFocus = false;
				releaseServiceUiAndStop();
			} else if ((SERVICE_COMMAND_PREFIX + ".shutdown").equals(action)) {
				// A shutdown returns early, so no new idle alarm is scheduled behind it.
				shutdownScheduled = false;
				releaseServiceUiAndStop();
				return START_NOT_STICKY;
			}
		}
		// Every other start pushes the idle alarm five minutes forward; setting the same
		// PendingIntent again replaces the earlier alarm.
		scheduleDelayedShutdown();
		if (intent != null && intent.getBooleanExtra("frommediabutton", false)) {
            MediaButtonIntentReceiver.completeWakefulIntent(intent);
		}
		return START_NOT_STICKY;
	}

	private void sendBroadcastPlayOrPause() {
		if (isPlaying()) {
			sendMusicStatusMessage(3);
		} else {
			sendMusicStatusMessage(2);
		}
	}

	private void sendMusicStatusMessage(int status){
		Functions.logV("mediaPlayer","sendMusicStatusMessage status="+status);
		final Intent playstateChange = new Intent("com.android.dazhihui.MUSIC");
		playstateChange.putExtra("status", status);
		// setPackage limits delivery to receivers inside the application's own package.
		playstateChange.setPackage(DzhApplication.getAppInstance().getPackageName());
		sendBroadcast(playstateChange);
	}

	/**
	 * 定时关闭播放
	 */
	private void scheduleDelayedShutdown() {
		// ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device when the alarm
		// fires.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + IDLE_DELAY, shutdownIntent);
		shutdownScheduled = true;
	}

	private void cancelShutdown() {
		if (shutdownScheduled) {
			alarmManager.cancel(shutdownIntent);
			shutdownScheduled = false;
		}
	}

	/**
	 * 释放播放器和通知,未绑定时停止服务
	 */
	void releaseServiceUiAndStop() {
		Functions.logV("mediaPlayer","releaseServiceUiAndStop");
		// Nothing is released while audio plays or while a transient focus loss may still resume
		// it.
		if (isPlaying() || mPausedByTransientLossOfFocus) {
			return;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		cancelNotification();
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
		session.setActive(false);
		hasPrepared = false;
		// stopSelf with the latest start id only stops the service if no newer start command has
		// arrived since.
		if (!mServiceInUse) {
			stopSelf(mServiceStartId);// 停止服务
		}
	}

	private void cancelNotification() {
		Functions.logV("mediaPlayer","cancelNotification");
		showNotification = false;
		// stopForeground(true) removes the notification only when the service is in the
		// foreground; the explicit cancel also covers a notification posted with notify.
		stopForeground(true);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(mNotificationId);
	}
	//报存最新的打开的文件路径
	private void savaLatestFileInfo(String path,String title){
		SharedPreferences sp = getSharedPreferences("MusicService",MODE_PRIVATE);
		// commit writes synchronously, so the saved path is on disk before openFile continues.
		sp.edit().putString("path",path).putString("title",title).commit();
	}
	private void openLatestFile(){
		SharedPreferences sp = getSharedPreferences("MusicService",MODE_PRIVATE);
		String path = sp.getString("path","");
		String title = sp.getString("title","");
		// With no saved path, nothing can be played, and only the notification is refreshed.
		if(!TextUtils.isEmpty(path)){
			openFile(path,title);
		}else {
			updateNotification();
		}
		Functions.logV("mediaPlayer","openLatestFile() path="+path+";title="+title);
	}
	public boolean openFile(String path,String title) {
		synchronized (this) {
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			// The path is saved before preparation, so play() can reopen it later after
			// completion, stop or an error.
			savaLatestFileInfo(path,title);
			mTitle = title;
			mFileToPlay = path;
			showNotification = true;
			// The service goes foreground with the notification before the asynchronous prepare
			// starts.
			startForeground(mNotificationId, buildNotification());
			try {
				hasPrepared = false;
				if (mPlayer == null) {
					initPlayer();
				} else {
					// reset returns an existing player to the idle state, which setDataSource
					// requires.
					mPlayer.reset();
				}
				mPlayer.setDataSource(mFileToPlay);
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Preparation finishes in onPrepared, which then calls play; a true result only
				// means preparation was started.
				mPlayer.prepareAsync();
			} catch (IOException ex) {
				Functions.logV("mediaPlayer","openFile IOException");
				sendMusicStatusMessage(0);
				return false;
			} catch (IllegalArgumentException ex) {
				Functions.logV("mediaPlayer","openFile IllegalArgumentException");
				sendMusicStatusMessage(0);
				return false;
			} catch (Exception e) {
				sendMusicStatusMessage(0);
				e.printStackTrace();
				Functions.logV("mediaPlayer","openFile Exception");
				return false;
			}
			return true;
		}
	}

	public int getAudioSessionId() {
		// Shares the service lock with openFile, open and the focus handler; 0 is returned when no
		// player exists.
		synchronized (MusicService.this) {
			if (mPlayer != null) {
				return mPlayer.getAudioSessionId();
			}
		}
		return 0;
	}

	public String getPath(){
		if(hasPrepared){
			// Returns null until the current file has finished preparing.
			return mFileToPlay ;
		}else {
			return null;
		}
	}

	/**
	 * 当前播放的位置
	 */
	public int position() {
		if (mPlayer != null && hasPrepared) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * 从另一个位置开始播放
	 */
	public void seekTo(int newposition) {
		if (mPlayer != null && hasPrepared) {
			// Ignored before preparation; positions are in milliseconds, as MediaPlayer uses.
			mPlayer.seekTo(newposition);
		}
	}

	public int duration() {
		if (mPlayer != null && hasPrepared) {
			return mPlayer.getDuration();
		}
		return 0;
	}

	public boolean isPlaying() {
		if (mPlayer != null && hasPrepared) {
			return mPlayer.isPlaying();
		}
		return false;
	}

	public void open(List<String> files, int position) {
		synchronized (this) {
			mPlaylist.clear();
			for (String s : files) {
				mPlaylist.add(s);
			}
			if (position >= 0) {
				// A negative position is stored as 0; any other value is kept as given.
				mPlayPos = position;
			} else {
				mPlayPos = 0;
			}

		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mPlayer != null) {
			if (hasPrepared) {
				// After stop the player must be prepared again; hasPrepared is cleared below, so
				// the next play() reopens the saved file.
				mPlayer.seekTo(0);
				mPlayer.stop();
			} else {
				// A player that is still preparing, or in error, can't be stopped; reset returns it
				// to the idle state.
				mPlayer.reset();
			}
			hasPrepared = false;
			mFileToPlay = null;
			// Because hasPrepared is now false, the session reports position and duration 0 and
			// the paused state.
			updateMediaSession("com.pelnotra.playstatechanged");
			updateNotification();
			sendMusicStatusMessage(4);
			stopForeground(true);
		}
	}

	/**
	 * 开始播放
	 */
	public void play() {
		if (mPlayer == null) {
			initPlayer();
		}
		// If focus is refused, playback does not start and status 0 is broadcast.
		int status = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			sendMusicStatusMessage(0);
			return;
		}
		Functions.logV("mediaPlayer","play()");
		// With no current file, or no prepared player, play() reopens the last saved one. openFile
		// then starts playback from onPrepared, so audio focus is requested twice on this path.
		if(TextUtils.isEmpty(mFileToPlay) || !hasPrepared){
			openLatestFile();
		}else{
			mPlayer.start();
			if(session!=null && !session.isActive()){
				try{
					// Activation errors are swallowed so playback continues without the session.
					session.setActive(true);
				}catch (Exception e){
					// 激活失败时忽略
				}
			}
			updateMediaSession("com.pelnotra.playstatechanged");
			updateNotification();
			sendBroadcastPlayOrPause();

		}
	}

	public void pause() {
		Functions.logV("mediaPlayer","pause()");
		if (mPlayer != null) {
			// Sends pause to the player and refreshes the session, notification and broadcast
			// whatever the preparation state.
			mPlayer.pause();
			updateMediaSession("com.pelnotra.playstatechanged");
			updateNotification();
			sendBroadcastPlayOrPause();
		}
	}

	public void prev() {

	}

	public void gotoNext() {

	}

	/**
	 * Only play, pause and play-pause are advertised, matching the RemoteControlClient flags set
	 * in setupMediaSession.
	 */
	private long getMediaSessionActions() {
		return PlaybackStateCompat.ACTION_PLAY_PAUSE
					| PlaybackStateCompat.ACTION_PLAY
					| PlaybackStateCompat.ACTION_PAUSE;
	}

	/**
	 * Binder facade: each IMediaListenerService call is forwarded to the service held by the weak
	 * reference.
	 */
	private static final class ServiceStub extends IMediaListenerService.Stub {
		private final WeakReference<MusicService> mService;
		private ServiceStub(MusicService service) {
			mService = new WeakReference<MusicService>(service);
		}

		@Override
		public void openFile(String path,String title) throws RemoteException {
			mService.get().openFile(path,title);
		}

		@Override
		public void open(List<String> files, int position) throws RemoteException {
			mService.get().open(files, position);
		}

		@Override
		public void stop() throws RemoteException {
			mService.get().stop();
		}

		@Override
		public void pause() throws RemoteException {
			mService.get().pause();
		}

		@Override
		public void play() throws RemoteException {
			mService.get().play();
		}

		@Override
		public void prev(boolean needNotifyPlaying) throws RemoteException {
		}

		@Override
		public void next() throws RemoteException {
		}

		@Override
		public boolean isPlaying() throws RemoteException {
			return mService.get().isPlaying();
		}

		@Override
		public int duration() throws RemoteException {
			return mService.get().duration();
		}

		@Override
		public int position() throws RemoteException {
			return mService.get().position();
		}

		@Override
		public void seekTo(int position) throws RemoteException {
			mService.get().seekTo(position);
		}

		@Override
		public String getPath() throws RemoteException {
			return mService.get().getPath();
		}

		@Override
		public int getAudioSessionId() throws RemoteException {
			return mService.get().getAudioSessionId();
		}

	}

	/**
	 * Runs focus reactions and volume fades on the HandlerThread, each while holding the service's
	 * lock.
	 */
	private static final class MusicPlayerHandler extends Handler {
		private final WeakReference<MusicService> mService;
		/**
		 * Volume applied to both channels; the focus handler drops it for ducking and raises it
		 * back, and it is kept between messages.
		 */
		private float mCurrentVolume = 1.0f;

		public MusicPlayerHandler(final MusicService service, final Looper looper) {
			super(looper);
			mService = new WeakReference<MusicService>(service);
		}
		@Override
		public void handleMessage(final Message msg) {
			final MusicService service = mService.get();
			if (service == null) {
				return;
			}
			synchronized (service) {
				switch (msg.what){
					case FADEDOWN:{
						// From 1.0, steps of 0.05 every 10 ms reach the 0.2 floor after about 16
						// steps, roughly 160 ms.
						mCurrentVolume -= .05f;
						if (mCurrentVolume > .2f) {
							sendEmptyMessageDelayed(FADEDOWN, 10);
						} else {
							mCurrentVolume = .2f;
						}
						// releaseServiceUiAndStop and onDestroy set mPlayer to null, and a fade
						// message may still be queued at that point.
						if (service.mPlayer != null) {
							service.mPlayer.setVolume(mCurrentVolume, mCurrentVolume);
						}
						break;
					}
					case FADEUP:{
						// From 0.2, steps of 0.01 every 10 ms reach 1.0 after about 80 steps,
						// roughly 800 ms.
						mCurrentVolume += .01f;
						if (mCurrentVolume < 1.0f) {
							sendEmptyMessageDelayed(FADEUP, 10);
						} else {
							mCurrentVolume = 1.0f;
						}
						if (service.mPlayer != null) {
							service.mPlayer.setVolume(mCurrentVolume, mCurrentVolume);
						}
						break;
					}
					case FOCUSCHANGE:{
						switch (msg.arg1) {
							case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
								// Ducking cancels any fade-up in progress so the two fades do not
								// fight over the volume.
								removeMessages(FADEUP);
								sendEmptyMessage(FADEDOWN);
								break;
							case AudioManager.AUDIOFOCUS_LOSS:
							case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
								if (service.isPlaying() || msg.arg1 == AudioManager.AUDIOFOCUS_LOSS) {
									// Only a transient loss marks the pause as focus-driven;
									// AUDIOFOCUS_LOSS clears the flag, so a later
									// AUDIOFOCUS_GAIN does not auto-resume. The flag is set only
									// if audio was actually playing, so a user pause is never
									// turned into an auto-resume.
									service.mPausedByTransientLossOfFocus = msg.arg1 == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
								}
								// The player is paused for both permanent and transient loss; only
								// the flag set above decides whether focus gain resumes it.
								service.pause();
								// A permanent loss while no client is bound starts the five-minute
								// idle countdown.
								if (msg.arg1 == AudioManager.AUDIOFOCUS_LOSS && !service.mServiceInUse) {
									service.scheduleDelayedShutdown();
								}
								Functions.logV("mediaPlayer","AUDIOFOCUS_LOSS");
								break;
							case AudioManager.AUDIOFOCUS_GAIN:
								if (!service.isPlaying() && service.mPausedByTransientLossOfFocus) {
									service.mPausedByTransientLossOfFocus = false;
									mCurrentVolume = 1f;
									// Volume is restored to full at once before resuming, since an
									// earlier duck may have left it at 0.2.
									service.mPlayer.setVolume(mCurrentVolume,mCurrentVolume);
									service.play();
								} else {
									// Otherwise focus gain only ends any duck: the fade-down is
									// cancelled and the volume fades back to 1.0.
									removeMessages(FADEDOWN);
									sendEmptyMessage(FADEUP);
								}
								break;
						}
						break;
					}
				}
			}
		}
	}
}
