/*
 * Settings screen for reminder options, kept in the private "settings" SharedPreferences. onCreate
 * reads the saved station counts and the sound and vibration flags into the views, and gives every
 * row one click listener that dispatches on the view id. Count choices go through a five-item list
 * dialog into saveArriveStation, which writes the preference and posts the new text to mHandler.
 * Sound and vibration rows toggle their "1"/"0" flag at once. Each onStart fetches the bound
 * contact on a worker thread, which reports back through the same handler; the stored name then
 * decides whether the contact row opens the binding screen directly or asks first.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.http.HttpUtil;
import com.jallarex.mrcx_app.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SetActivity extends Activity{
	private TextView title;
	private Button btn_back;
	private RelativeLayout set_arive;
	private RelativeLayout set_down;
	private RelativeLayout set_linkman;
	private RelativeLayout set_sound;
	private ImageView imageView_sound;
	private RelativeLayout set_shock;
	private ImageView imageView_shock;
	private List<String> list = new ArrayList<String>();
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private TextView tvCountstation;
	private TextView tvCountstation_down;
	private TextView tvAriveRemind_linkman;
	/**
	 * Empty until a query succeeds; an empty value is read as "no contact bound", which sends the
	 * contact row straight to BindContactActivity.
	 */
	private String CONTACTSNAME = "";
	private Dialog dDialog;
	
	/**
	 * Static so the worker thread in querycontact can reach it. It is assigned in onCreate, which
	 * runs before onStart, so it exists before the query posts to it.
	 */
	public static Handler mHandler;
	/**
	 * Codes 2 and 3 keep these results apart from what values 0 and 1, which saveArriveStation
	 * uses for count updates.
	 */
	private static final int QUERY_FAIL = 2;
	private static final int QUERY_SUCCESS = 3;
	
	@Override
	protected void onStart() {
		// Querying on every start means that coming back from BindContactActivity reloads the
		// contact and refreshes the label.
		querycontact();
		super.onStart();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		title = (TextView)findViewById(R.id.title);
		title.setText("设置");
		//返回
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setText("返回");
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
		//到站提醒
		set_arive = (RelativeLayout)findViewById(R.id.set_arive);
		set_arive.setOnClickListener(new ButtonLisenter());
		//到站提醒--组个数
		tvCountstation= (TextView)findViewById(R.id.tvCountStation);
		SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// A key that was never saved shows the default "1站", the same text as the first choice in
		// initData.
		String CountArrivestation = preferences.getString("arrivestationcount", "1站");
		tvCountstation.setText(CountArrivestation);
		//下车提醒
		set_down = (RelativeLayout)findViewById(R.id.set_down);
		set_down.setOnClickListener(new ButtonLisenter());
		//下车提醒-组个数
		tvCountstation_down = (TextView)findViewById(R.id.tvCountStation_down);
		String downcount = preferences.getString("downcount", "1站");
		tvCountstation_down.setText(downcount);
		//提醒音效
		set_sound = (RelativeLayout)findViewById(R.id.set_sound);
		set_sound.setOnClickListener(new ButtonLisenter());
		imageView_sound = (ImageView)findViewById(R.id.imageView_sound);
		// A missing flag counts as "1", so sound and vibration both show as on until the user
		// turns them off.
		String SoundFlag = preferences.getString("soundflag", "1"); 
		if(SoundFlag.equals("1")){
			imageView_sound.setImageResource(R.drawable.prefer_setting_btn_on);
		}else{
			imageView_sound.setImageResource(R.drawable.prefer_setting_btn_off);
		}
		//震动提醒
		set_shock = (RelativeLayout)findViewById(R.id.set_shock);
		set_shock.setOnClickListener(new ButtonLisenter());
		imageView_shock = (ImageView)findViewById(R.id.imageView_shock);
		String ShockFlag = preferences.getString("shockflag", "1");
		if(ShockFlag.equals("1")){
			imageView_shock.setImageResource(R.drawable.prefer_setting_btn_on);
		}else{
			imageView_shock.setImageResource(R.drawable.prefer_setting_btn_off);
		}
		//绑定联系人
		set_linkman = (RelativeLayout)findViewById(R.id.set_linkman);
		set_linkman.setOnClickListener(new ButtonLisenter());
		//绑定联系人--显示已绑定（未绑定）联系人
		tvAriveRemind_linkman = (TextView)findViewById(R.id.tvAriveRemind_linkman);
		// Created on the UI thread, so handleMessage runs there, and the worker thread and
		// saveArriveStation can change views only by sending messages.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 0:
					//更新到站提醒组个数
					tvCountstation.setText(msg.obj.toString());
					break;
				case 1:
					//更新下车提醒组个数
					tvCountstation_down.setText(msg.obj.toString());
					break;
				case QUERY_FAIL:
					HttpUtil.dismissProgress();
					break;
				case QUERY_SUCCESS:
					HttpUtil.dismissProgress();
					Toast.makeText(SetActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
					// Runs only after the worker thread has stored CONTACTSNAME, since that thread
					// sends QUERY_SUCCESS after the assignment.
					showContact();
					break;
				default:
					break;
				}
			}
			
		};
	}
	
	private void showContact() {
		tvAriveRemind_linkman.setText("已绑定联系人："+CONTACTSNAME);
	}
	
	private void querycontact() {
		// The progress indicator shown here is closed only by the QUERY_FAIL or QUERY_SUCCESS
		// branch of the handler.
		HttpUtil.showProgress(SetActivity.this, "加载数据中...");
		new Thread(){
			public void run(){
				String url = MyApplication.QUERYCONTACTS
						+ "?userId="
						+ MyApplication.USERID;
				// The user id travels as a query parameter and no body is sent.
				String result = HttpUtil.post(url, null);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A resultCode of "0" means no contact, and CONTACTSNAME keeps its earlier
					// value; any other code takes the name from the first element of contactsObj.
					if (jsonObject.getString("resultCode").equals("0")) {
						mHandler.sendEmptyMessage(QUERY_FAIL);
					} else {
						JSONArray jsonArray = jsonObject
								.getJSONArray("contactsObj");
						JSONObject userJson = jsonArray.getJSONObject(0);
						CONTACTSNAME = userJson.getString("CONTACTSNAME");
						mHandler.sendEmptyMessage(QUERY_SUCCESS);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(QUERY_FAIL);
					e.printStackTrace();
				}
			}

		}.start();
	}
	
	private void ShowDialogBindContact() {
		// With no name stored, the user goes straight to binding; otherwise a confirm dialog is
		// shown before the current contact is replaced.
		if(CONTACTSNAME.equals("")){
			Intent intent = new Intent(SetActivity.this,BindContactActivity.class);
			intent.putExtra("CONTACTSNAME", CONTACTSNAME);
			startActivity(intent);
		}else{
			dDialog = new AlertDialog.Builder(this).create();
			// show() comes before setContentView, so the custom layout replaces the AlertDialog's
			// own content after the dialog has built it, and the findViewById calls below search
			// that layout.
			dDialog.show();
			dDialog.getWindow().setContentView(R.layout.common_alertdialog);
			TextView tv = (TextView)dDialog.getWindow().findViewById(R.id.dialogTitle);
			tv.setText("提 示");
			TextView tv_ = (TextView)dDialog.getWindow().findViewById(R.id.dialogContent);
			tv_.setText("是否重新绑定联系人");
			
			final Button btn_affirmm = (Button)dDialog.getWindow().findViewById(R.id.dialogAffirm);
			final Button btn_cancel= (Button)dDialog.getWindow().findViewById(R.id.dialogCancel);
			btn_affirmm.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tapped button is greyed and the other cleared just before the dialog
					// closes; dismiss then hands control to the binding screen.
					btn_affirmm.setBackgroundColor(Color.GRAY);
					btn_cancel.setBackgroundColor(Color.TRANSPARENT);
					dDialog.dismiss();
					Intent intent = new Intent(SetActivity.this,BindContactActivity.class);
					intent.putExtra("CONTACTSNAME", CONTACTSNAME);
					startActivity(intent);
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					btn_cancel.setBackgroundColor(Color.GRAY);
					btn_affirmm.setBackgroundColor(Color.TRANSPARENT);
					dDialog.dismiss();
				}
			});
		}
	}
	/**
	 * 得到spinner  的属性值
	 */
	private ArrayList<String > initData() {  
		// Five choices at positions 0 to 4; a picked position is passed to saveArriveStation as
		// the index.
		ArrayList<String> list = new ArrayList<String>();
		list.add("1站");
		list.add("2站");
		list.add("3站");
		list.add("4站");
		list.add("5站");
		return list;  
	}
	
	/**
	 * 到站提醒显示 下拉框数据
	 */
	public void ShowDialog() {  
		list=initData();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.formcommonlist,null);
		ListView myListView = (ListView)layout.findViewById(R.id.formcustomspinner_list);
		MyAdapter adapter = new MyAdapter(SetActivity.this, list);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new ButtonItemClick());
		builder = new AlertDialog.Builder(SetActivity.this); 
		builder.setView(layout); 
		alertDialog = builder.create();  
		alertDialog.show();  
	}  
	
	/**
	 * 下车提醒显示  下拉框数据
	 */
	public void ShowDownDialog() {  
		list=initData();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.formcommonlist,null);
		ListView myListView = (ListView)layout.findViewById(R.id.formcustomspinner_list);
		MyAdapter adapter = new MyAdapter(SetActivity.this, list);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new ButtonDowItemClick());
		builder = new AlertDialog.Builder(SetActivity.this); 
		builder.setView(layout); 
		alertDialog = builder.create();  
		alertDialog.show();  
	}  
	
	/**
	 * 保存选择的到站提醒（flag为0）或下车提醒站数
	 */
	private void saveArriveStation(int position,int flag) {  
		    // Flag 0 writes "arrivestationcount" and sends what 0; any other flag writes
		    // "downcount" and sends what 1. The label is updated through mHandler rather than
		    // directly, and the dialog that ShowDialog or ShowDownDialog last stored is closed.
		    SharedPreferences PasserSP = getSharedPreferences("settings",Context.MODE_PRIVATE);
			Editor editor = PasserSP.edit();
			if(flag==0){
				editor.putString("arrivestationcount", Tools.getStationCountName(position));
				// commit writes synchronously, so the next onCreate reads the new value.
				editor.commit();
				
				Message msg = new Message();
				msg.obj = Tools.getStationCountName(position);
				msg.what = 0;
				mHandler.sendMessage(msg);
				alertDialog.dismiss();
			}else{
				editor.putString("downcount", Tools.getStationCountName(position));
				editor.commit();
				Message msg = new Message();
				msg.obj = Tools.getStationCountName(position);
				msg.what = 1;
				mHandler.sendMessage(msg);
				alertDialog.dismiss();
			}
	         
		
	}  
	
	/**
	 * 下车提醒监听
	 *
	 */
	public class ButtonDowItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Every listed position takes the same path, saving the tapped index as an alight
			// count.
			switch(position){
			case 0:
				saveArriveStation(position,1);
				break;
			case 1:
				saveArriveStation(position,1);
				break;
			case 2:
				saveArriveStation(position,1);
				break;
			case 3:
				saveArriveStation(position,1);
				break;
			case 4:
				saveArriveStation(position,1);
				break;
			case 5:
				saveArriveStation(position,1);
				break;
			}
			
		}
		
	}
	/**
	 * 到站提醒监听
	 *
	 */
	public class ButtonItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Every listed position takes the same path, saving the tapped index as an arrival
			// count.
			switch(position){
			case 0:
				saveArriveStation(position,0);
				break;
			case 1:
				saveArriveStation(position,0);
				break;
			case 2:
				saveArriveStation(position,0);
				break;
			case 3:
				saveArriveStation(position,0);
				break;
			case 4:
				saveArriveStation(position,0);
				break;
			case 5:
				saveArriveStation(position,0);
				break;
			}
			
		}
		
	}
	
	class ButtonLisenter implements OnClickListener{
		@Override
		public void onClick(View view) {
			// One listener serves all five rows, and the clicked row's id picks the action.
			switch(view.getId()){
			case R.id.set_arive:
				ShowDialog();
				break;
			case R.id.set_down:
				ShowDownDialog();
				break;
			case R.id.set_sound:
				ChangeSoundFlag();
				break;
			case R.id.set_shock:
				ChangeShockFlag();
				break;
			case R.id.set_linkman:
				ShowDialogBindContact();
				break;
			}
			
		}
		
		private void ChangeShockFlag() {
			SharedPreferences PasserSP = getSharedPreferences(
					"settings", Context.MODE_PRIVATE);
			String ShockFlag = PasserSP.getString("shockflag", "1");
			Editor editor = PasserSP.edit();
			// Only an exact "0" counts as off. Any other value, including the default "1" for a
			// missing key, is treated as on, flipped to "0" and shown with the off icon.
			if (ShockFlag.equals("0")) {
				imageView_shock.setImageResource(R.drawable.prefer_setting_btn_on);
				editor.putString("shockflag", "1");
			} else {
				imageView_shock.setImageResource(R.drawable.prefer_setting_btn_off);
				editor.putString("shockflag", "0");
			}
			editor.commit();
		}

		private void ChangeSoundFlag() {
			SharedPreferences PasserSP = getSharedPreferences("settings",Context.MODE_PRIVATE);
			String SoundFlag = PasserSP.getString("soundflag", "1");
			Editor editor = PasserSP.edit();
			// Same toggle as ChangeShockFlag for "soundflag": "0" becomes "1" with the on icon,
			// and anything else becomes "0" with the off icon.
			if (SoundFlag.equals("0")) {
				imageView_sound.setImageResource(R.drawable.prefer_setting_btn_on);
				editor.putString("soundflag", "1");
			} else {
				imageView_sound.setImageResource(R.drawable.prefer_setting_btn_off);
				editor.putString("soundflag", "0");
			}
			editor.commit();
		}
		
	}
	
	class MyAdapter extends BaseAdapter {  
		private Context mContext;  
		private List<String> mlist;  
		
		public MyAdapter(Context context, List<String> list) {  
			mContext = context;  
			mlist = new ArrayList<String>();  
			// Holds the caller's list by reference, so it is the same list object that ShowDialog
			// or ShowDownDialog assigned to the activity field.
			mlist = list;  
		}  
		
		@Override  
		public int getCount() {   
			return mlist.size();  
		}     
		@Override  
		public Object getItem(int position) {   
			return mlist.get(position);  
		}  
		@Override  
		public long getItemId(int position) {   
			return position;  
		}  
		@Override  
		public View getView(int position, View convertView, ViewGroup parent) {   
			Person person;
			// A recycled row already carries its Person holder as a tag, so only new rows are
			// inflated and searched for tv_name.
			if(null == convertView){    
				convertView = LayoutInflater.from(mContext).inflate(R.layout.rtu_item, null);  
				person = new Person();  
				person.name = (TextView)convertView.findViewById(R.id.tv_name); 
				convertView.setTag(person);  
			} else{    
				person = (Person)convertView.getTag();   
			}
			// The text comes from the activity's list field, which at this point holds the same
			// five items that initData built.
			person.name.setText(list.get(position).toString());
			return convertView;  
		}   
		class Person {   
			private TextView name;  
		}
	}

}
