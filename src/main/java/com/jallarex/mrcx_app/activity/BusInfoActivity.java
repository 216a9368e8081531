/*
 * Shows a bus line's stations, taken from intent extras, through LineInfoItemFromServiceAdapters,
 * and plays an alert sound when its static handler gets message 0. The handler is public and
 * static, so code outside the class can post 0 (play), 1 (release the player) or 2 (arrival
 * toast). The lifecycle methods drive the adapter's static thread flags: resume clears
 * thread_IsSleep, a message 0 while paused sets it unless is_First is set, and destroy wakes the
 * thread and then tells it to exit. The "refresh" preferences supply the sound file and whether to
 * play it.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.adapter.LineInfoItemFromServiceAdapters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusInfoActivity extends Activity {
	private TextView tv_back;// 用于返回的TextView

	private List<Map<String, Object>> stations;

	private MediaPlayer mediaPlayer;

	private LineInfoItemFromServiceAdapters lineInfoItemFromServiceAdapters;
	private ListView lineInfo_ListView;

	private List<Map<String, Object>> runLineByStationName;

	private List<String> stationNames;

	/**
	 * Set to the first station name in onCreate; public and static, so it can be read outside this
	 * class.
	 */
	public static String myStation;

	/**
	 * Replaced on each onCreate, so it points at the most recently created instance.
	 */
	public static Handler handler;
	private SharedPreferences sp;
	private boolean isOnPause = false;
	private String data_path = null;
	private int flag = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏

		setContentView(R.layout.activity_ls_bus_info);

		Bundle bundle = this.getIntent().getExtras();
		flag = bundle.getInt("flag");
		runLineByStationName = new ArrayList<Map<String, Object>>();
		runLineByStationName = (List<Map<String, Object>>) bundle
				.getSerializable("runLineByStationName");
		stations = new ArrayList<Map<String, Object>>();
		stations = (List<Map<String, Object>>) bundle
				.getSerializable("stations");

		stationNames = new ArrayList<String>();
		// Every map must carry a STATIONNAME entry, because toString is called on its value.
		for (Map<String, Object> map : runLineByStationName) {
			stationNames.add(map.get("STATIONNAME").toString());
		}

		// runLineByStationName must hold at least one entry, because get(0) throws on an empty
		// list.
		myStation = stationNames.get(0);
		
		sp = getSharedPreferences("refresh", Context.MODE_PRIVATE);
		// Read only once here. The default empty value selects the bundled laba sound in message
		// 0.
		data_path = sp.getString("music_path", "");

		lineInfo_ListView = (ListView) findViewById(R.id.ls_businfo_list_lines);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		lineInfoItemFromServiceAdapters = new LineInfoItemFromServiceAdapters(
				this, runLineByStationName, stations);
		lineInfo_ListView.setAdapter(lineInfoItemFromServiceAdapters);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (isOnPause) {
						// While the activity is paused, the adapter thread is put to sleep here
						// unless is_First is set. onResume clears both again.
						if (!LineInfoItemFromServiceAdapters.is_First) {
							LineInfoItemFromServiceAdapters.thread_IsSleep = true;
						}
					}

					// With a path set, any old player is released and a new one is built from the
					// file. prepare runs synchronously, so the player is ready before start below.
					if (data_path != null && data_path.length() > 0) {
						try {
							if (mediaPlayer != null) {// 如果用完之后需要释放掉一定要记得再创建一个新的。
								mediaPlayer.release();
								mediaPlayer = new MediaPlayer();
								mediaPlayer.reset();
								mediaPlayer
										.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.setDataSource(data_path);
								mediaPlayer
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();
											}
										});
								mediaPlayer.prepare();
							} else {
								mediaPlayer = new MediaPlayer();
								mediaPlayer.reset();

								mediaPlayer
										.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.setDataSource(data_path);

								mediaPlayer
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();
											}
										});
								mediaPlayer.prepare();
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// Without a path, MediaPlayer.create loads the raw resource and returns a
						// prepared player.
						if (mediaPlayer != null) {// 如果用完之后需要释放掉一定要记得再创建一个新的。
							mediaPlayer.release();
							mediaPlayer = null;
							mediaPlayer = MediaPlayer.create(
									BusInfoActivity.this, R.raw.laba);
						} else {
							mediaPlayer = MediaPlayer.create(
									BusInfoActivity.this, R.raw.laba);
						}
					}

					mediaPlayer.setLooping(false); // 不循环播放
					// Defaults to true, so the sound plays unless the preference is stored as
					// false.
					boolean musicIsPlay = sp.getBoolean("musicIsPlay", true);
					if (musicIsPlay) {
						mediaPlayer.start();
					}
					break;
				case 1:
					// Releases without rebuilding; the next message 0 creates a fresh player.
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					break;
				case 2:
					Toast.makeText(BusInfoActivity.this, "最近车辆即将到站", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}

		};
	}

	protected void onResume() {
		super.onResume();
		Log.d("BusInfoActivity", "onResume");
		isOnPause = false;
		// Wakes the adapter thread, undoing the sleep that message 0 may have set while the
		// activity was paused.
		LineInfoItemFromServiceAdapters.thread_IsSleep = false;
	};

	protected void onPause() {
		super.onPause();
		Log.d("BusInfoActivity", "onPause");
		isOnPause = true;
	};

	protected void onDestroy() {
		super.onDestroy();
		LineInfoItemFromServiceAdapters.thread_IsSleep = false; // 唤醒线程，避免关闭时线程一直处于停止状态
		LineInfoItemFromServiceAdapters.thread_IsExit = true; // 通知线程退出
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isExit = true;
			this.onDestroy(); // 通知线程退出并释放播放器
			finish();
		}
		// The first back press is consumed and returns true; key repeats and other keys go to the
		// default handling.
		return isExit ? isExit : super.onKeyDown(keyCode, event);
	}
}
