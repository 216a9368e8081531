/*
 * Collects an emergency contact's name and phone number, validates them, and sends them to the
 * server on a background thread. When the Intent carries a non-empty CONTACTSNAME, the
 * AGAINSAVECONTACTS endpoint is used instead of SAVECONTACTS. The worker thread reports the
 * outcome through a Handler created in onCreate. That Handler shows a toast and closes the screen
 * on success.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.http.HttpUtil;
import com.jallarex.mrcx_app.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class BindContactActivity extends Activity {
	
	Button btn_back,btnBind;
	EditText etContactName,etContactNumber;
	TextView title;
	private Handler handler;
	/**
	 * Message codes the worker thread sends and the handler reads in its switch.
	 */
	private static final int BIND_SUCCESS=1;
	private static final int BIND_FAIL=0;
	/**
	 * Empty means no existing contact was passed in. This selects the SAVECONTACTS endpoint in
	 * ButtonListener.
	 */
	private String CONTACTSNAME="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bindcontact);
		title=(TextView)findViewById(R.id.title);
		title.setText("绑定联系人");
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setText("返回");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etContactName=(EditText)findViewById(R.id.etContactName);
		etContactNumber=(EditText)findViewById(R.id.etContactNumber);
		btnBind=(Button)findViewById(R.id.btnBind);
		btnBind.setOnClickListener(new ButtonListener());
		if(this.getIntent().getStringExtra("CONTACTSNAME")!=null){
			CONTACTSNAME=this.getIntent().getStringExtra("CONTACTSNAME");
		}
		// The Handler is created in onCreate, so it is bound to the UI thread. This lets the
		// worker thread show toasts and finish the activity through it.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle=new Bundle();
				switch (msg.what) {
					case BIND_FAIL:
						Toast.makeText(BindContactActivity.this,"绑定失败", Toast.LENGTH_SHORT).show();
					break;
					// On success the activity finishes after the toast. Falling through to default
					// does nothing more.
					case BIND_SUCCESS:
						Toast.makeText(BindContactActivity.this,"绑定成功", Toast.LENGTH_SHORT).show();	
						BindContactActivity.this.finish();
					default:
					break;
				}		
			};
		};
	}
	
	public class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {						
			// Checks run in order: number present, number format, then name. The first failure
			// shows a toast and stops without any request.
			String phone_num=etContactNumber.getText().toString();
			String contact_name=etContactName.getText().toString();
			if(phone_num.equals("")){
				Toast.makeText(BindContactActivity.this, "请输入联系人电话", Toast.LENGTH_SHORT).show();
				return;
			}
			if(Tools.checkMobileNumber(phone_num)==false){
				Toast.makeText(BindContactActivity.this, "电话号码输入有误", Toast.LENGTH_SHORT).show();
				return;
			}
			if(contact_name.equals("")){
				Toast.makeText(BindContactActivity.this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// A contact name passed in the Intent selects the endpoint used when a contact was
			// already saved.
			if(!CONTACTSNAME.equals("")){
				BindContact(MyApplication.AGAINSAVECONTACTS);
			}else{
				BindContact(MyApplication.SAVECONTACTS);
			}
		}
	}
	/**
	 * Builds the request URL with userId and the URL-encoded name and phone, posts it with a null
	 * body, and maps the JSON result to a handler message.
	 */
	private void BindContact(final String url) {
		new Thread(){
			public void run() {
				try {
				StringBuilder tempurl=new StringBuilder(url);
				tempurl.append("?userId=");
			    tempurl.append(MyApplication.USERID);
			    tempurl.append("&contactsName=");
			    // The EditTexts are read again here on the worker thread, so the sent values are
			    // what the fields hold when the thread runs.
			    tempurl.append(URLEncoder.encode(etContactName.getText().toString(), "UTF-8"));
			    tempurl.append("&contactsPhone=");
			    tempurl.append(URLEncoder.encode(etContactNumber.getText().toString(), "UTF-8"));
				String result=HttpUtil.post(tempurl.toString(),null);
				try{
					 JSONObject jo=new JSONObject(result);
					 String resultCode=jo.getString("resultCode");
					 // Only the string "0" counts as failure, and any other resultCode counts as
					 // success. If the key is missing, the JSONException sends BIND_FAIL.
					 if(resultCode.equals("0")){
						 handler.sendEmptyMessage(BIND_FAIL);
					 }else{
						 handler.sendEmptyMessage(BIND_SUCCESS);
					 }
				}catch(JSONException e){
					handler.sendEmptyMessage(BIND_FAIL);
					e.printStackTrace();
				}
			} catch (Exception e) {
			 	e.printStackTrace();	
			 	Log.e("wwww", e.getMessage());
			}		
			}
		}.start();
	}
}
