/*
 * Runs the help screen, whose two buttons either phone or text the user's bound contact. Each
 * click records the chosen action in TypeContact and starts querycontact on a background thread.
 * That thread stores the contact's phone and id in fields and posts a code to the main-thread
 * handler. On success the handler runs contactForHelp; on failure it offers to bind a contact. The
 * SMS path also saves the location to the server through upLocationDB, which reports back as a
 * toast through the same handler.
 */
package com.jallarex.mrcx_app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakLocateActivity extends Activity{

	private TextView title;
	private Button btn_back;
	private Context context;

	private Button btOneClickPhone;
	private Button btUpLoadLocation;
	/**
	 * 0 means no choice yet, 1 means call and 2 means SMS; the click listener sets it and
	 * contactForHelp reads it once the query returns.
	 */
	private int TypeContact=0;
	/**
	 * PhoneStr and contactsId are written on a worker thread and read on the main thread only
	 * after the handler message arrives.
	 */
	private String PhoneStr="";
	private String contactsId="";
	/**
	 * Codes the worker threads post to the handler; they cover both the contact query and the
	 * location save.
	 */
	private static final int QUERY_FAIL = 0;
	private static final int QUERY_SUCCESS = 1;
	private static final int SAVE_FAIL = 2;
	private static final int SAVE_SUCCESS = 3;
	private Handler handler;
	private Dialog dDialog;

	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_speak_locate);
		title = (TextView) findViewById(R.id.title);
		title.setText("求助");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setText("返回");
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		context = SpeakLocateActivity.this;

		btOneClickPhone=(Button) findViewById(R.id.btOneClickPhone);
		btUpLoadLocation=(Button) findViewById(R.id.btUpLoadLocation);

		btOneClickPhone.setOnClickListener(new ButtonClickLisenner());
		btUpLoadLocation.setOnClickListener(new ButtonClickLisenner());
		// The handler is built on the main thread, so handleMessage runs there and can show
		// toasts, dialogs and new activities.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = new Bundle();
				switch(msg.what){
					case QUERY_SUCCESS:
						contactForHelp();
						break;
					case QUERY_FAIL:
						// QUERY_FAIL covers both a resultCode of "0" and a response that is not
						// the expected JSON, so the user is offered to bind a contact.
						showDialog();
						break;
					case SAVE_FAIL:
						Toast.makeText(SpeakLocateActivity.this, "保存数据失败", Toast.LENGTH_SHORT).show();
						showDialog();
						break;
					// SAVE_SUCCESS falls into default, which only breaks.
					case SAVE_SUCCESS:
						Toast.makeText(SpeakLocateActivity.this, "保存数据成功", Toast.LENGTH_SHORT).show();
					default:
						break;
				}
			}
		};
	}
	private void showDialog(){
		// The custom layout is set on the dialog window after show(), and the title, content and
		// buttons are looked up in that window.
		dDialog = new AlertDialog.Builder(this).create();
		dDialog.show();
		dDialog.getWindow().setContentView(R.layout.common_alertdialog);

		TextView dTitle = (TextView) dDialog.getWindow().findViewById(R.id.dialogTitle);
		dTitle.setText("提 示");
		TextView dContent = (TextView) dDialog.getWindow().findViewById(R.id.dialogContent);
		dContent.setText("是否绑定联系人");

		final Button btn_affirmm = (Button) dDialog.getWindow().findViewById(R.id.dialogAffirm);
		final Button btn_cancel = (Button) dDialog.getWindow().findViewById(R.id.dialogCancel);
		// Confirm closes the dialog and opens BindContactActivity; each button greys itself and
		// clears the other before dismissing.
		btn_affirmm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				btn_affirmm.setBackgroundColor(Color.GRAY);
				btn_cancel.setBackgroundColor(Color.TRANSPARENT);

				dDialog.dismiss();

				Intent intent = new Intent(context, BindContactActivity.class);
				startActivity(intent);

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				btn_cancel.setBackgroundColor(Color.GRAY);
				btn_affirmm.setBackgroundColor(Color.TRANSPARENT);

				dDialog.dismiss();

			}
		});
	}
	public class ButtonClickLisenner implements OnClickListener{
		@Override
		public void onClick(android.view.View v) {
			// An id other than the two buttons leaves TypeContact at its previous value. Every
			// click runs a fresh query, so the contact is not kept between clicks.
			if(v.getId()==R.id.btOneClickPhone){
				TypeContact=1;
			}
			else if(v.getId()==R.id.btUpLoadLocation){
				TypeContact=2;
			}
			querycontact();
		}
	}

	public void contactForHelp(){
		if(TypeContact==1){
			// Type 1 dials the contact straight away with ACTION_CALL rather than opening the
			// dialer.
			Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+PhoneStr));
			startActivity(intent);
		}
		else if(TypeContact==2){
			String SENT_SMS_ACTION= "SENT_SMS_ACTION";
			Intent sentIntent = new Intent(SENT_SMS_ACTION);
			// Request code 0 with flags 0; the delivery intent below uses the same values with a
			// different action.
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent,0);
			// register the Broadcast Receivers
			//当短信发送成功后就会出发一个广播，广播接收器接收后触发相应的动作
			context.registerReceiver(new BroadcastReceiver(){
					@Override
					public void onReceive(Context _context, Intent _intent){
						// The receiver unregisters on its first broadcast. For a multipart
						// message, only the first part's result reaches it.
						context.unregisterReceiver(this);
						// Only RESULT_OK produces a toast; every other send result passes
						// silently.
						switch (getResultCode())
						{
							case Activity.RESULT_OK:
								Toast.makeText(context, "短信发送成功",
										Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
						}
					}
				}, new IntentFilter(SENT_SMS_ACTION));


				/*
				 * delivery information Broadcast
				 */
			String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
			Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);

			PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
				/*
				 * delivery information
				 * when recipient receipt the sms, a broadcast will perform automatically
				 */
			context.registerReceiver(new BroadcastReceiver(){
					@Override
					public void onReceive(Context _context, Intent _intent){
						context.unregisterReceiver(this);
						Toast.makeText(context, "收信人已经成功接收",
										Toast.LENGTH_SHORT).show();
					}
				}, new IntentFilter(DELIVERED_SMS_ACTION));


			SmsManager smsManager = SmsManager.getDefault();

			// The text combines the user's own phone number with the last address stored in
			// MainActivity.
			String helpMessage="您的亲友手机号为"+ MyApplication.USERPHONE+"向您求助，他的位置在:"+ MainActivity.addressName;
			// divideMessage splits the text into SMS-sized parts. nCopies then supplies one sent
			// intent and one delivery intent per part, and each is the same object repeated.
			ArrayList<String> parts = smsManager.divideMessage(helpMessage);
			smsManager.sendMultipartTextMessage(PhoneStr, null, parts,
					new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sentPI)),
					new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), deliverPI)));
			// The save starts as soon as sending is queued, without waiting for the send
			// confirmation.
			upLocationDB();


		}
	}

	private void upLocationDB() {
		new Thread() {
			@Override
			public void run() {
				// The parameters are appended to the URL as a raw query string, and the body is
				// null. The response must be a JSON object with a resultCode.
				String result = HttpUtil.post(MyApplication.SAVELOCATION+"?userId=" + MyApplication.USERID+"&contactsId="+contactsId+"&locationName="+ MainActivity.addressName+"&longitude="+ MainActivity.lng+"&latitude="+ MainActivity.lat, null);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A resultCode of "0" means failure, and any other value counts as success.
					String result_temp = jsonObject.getString("resultCode");
					// 解析获得返回码之后
					if (result_temp.equals("0")) {
						// 利用返回码做分支判断
						handler.sendEmptyMessage(SAVE_FAIL);
					}
					else {
						handler.sendEmptyMessage(SAVE_SUCCESS);
					}
				} catch (JSONException e) {

					// A response that cannot be parsed is reported the same way as a failed save.
					handler.sendEmptyMessage(SAVE_FAIL);
					e.printStackTrace();
				}
			}

		}.start();
	}


	private void querycontact() {
		new Thread() {
			@Override
			public void run() {
				// The query looks up contacts by the logged-in USERID only.
				String result = HttpUtil.post(MyApplication.QUERYCONTACTS +
						"?userId=" + MyApplication.USERID, null);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String result_temp = jsonObject.getString("resultCode");
					// 解析获得返回码之后
					if (result_temp.equals("0")) {
						// 利用返回码做分支判断
						handler.sendEmptyMessage(QUERY_FAIL);
					}
					else {
						JSONArray contactsObjArray=jsonObject.getJSONArray("contactsObj");
						// Only the first entry is used: with two contacts, the first one's phone
						// number is called or texted. An empty array throws JSONException, which
						// leads to QUERY_FAIL.
						JSONObject userJson1 = contactsObjArray.getJSONObject(0);
						// Both fields are assigned before the message is sent, so contactForHelp
						// sees them when QUERY_SUCCESS is handled.
						PhoneStr =userJson1.getString("CONTACTSPHONE");
						contactsId=userJson1.getString("CONTACTSID");
						handler.sendEmptyMessage(QUERY_SUCCESS);
					}
				} catch (JSONException e) {

					handler.sendEmptyMessage(QUERY_FAIL);
					e.printStackTrace();
				}
			}

		}.start();
	}

}
