/*
 * Phone-number and SMS-code login screen. The get-code button checks the number with Tools, locks
 * itself with a 60-second countdown, and fetches a code on a background thread. The login button
 * checks the input fields, then posts the phone and code to the SUBMIT endpoint on another thread.
 * Both threads report back only through the handler, which shows toasts and closes the progress
 * dialog. On success, the returned userObj is saved to the "userinfo" preferences and the
 * MyApplication static fields, then MainActivity replaces this screen.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.http.HttpUtil;
import com.jallarex.mrcx_app.util.Tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@category 一键登录界面
 *
 *
 */
public class OneClickLoginActivity extends Activity 
{
	private Context context;
	private Activity _this;
	private EditText etLoginPhone,etLoginIdentifyingcode;
	private Button btGetidentifyingcode,btnLogin;
	/**
	 * Built in onCreate with a 60000 ms total and 1000 ms ticks, and started only after the phone
	 * number passes Tools.checkMobileNumber.
	 */
	private TimeCount time;
	private TextView title;
	
	/**
	 * These message codes are sent by the worker threads. The LOGIN cases close the progress
	 * dialog that submitLoginInfo opens; GETCODE_FAIL does not, because requesting a code shows no
	 * dialog.
	 */
	private static final int LOGIN_FAIL=0;
	private static final int LOGIN_SUCCESS=1;
	private static final int GETCODE_FAIL=2;
	private String identifyingcode,android_phoneID;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_login);
		context = this;
		_this = this;
		title = (TextView) findViewById(R.id.title);
		title.setText("一键注册");
		time = new TimeCount(60000, 1000);
		etLoginPhone = (EditText) findViewById(R.id.etLoginPhone);
		etLoginIdentifyingcode = (EditText) findViewById(R.id.etLoginIdentifyingcode);
		btGetidentifyingcode = (Button) findViewById(R.id.btGetidentifyingcode);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new ButtonClickListener());
		btGetidentifyingcode.setOnClickListener(new ButtonClickListener());
		// The handler is created in onCreate on the main thread, so handleMessage runs on the UI
		// thread; the worker threads must go through it to show toasts or close the dialog.
		handler=new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				Bundle data=new Bundle();
				switch(msg.what)
				{
					case LOGIN_FAIL:
							HttpUtil.dismissProgress();
							Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
							break;
							
					case LOGIN_SUCCESS:
							HttpUtil.dismissProgress();
							Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
						break;
					case GETCODE_FAIL:
							Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
						break;
				}
			};
		};
	}
	//获取验证码
	private void getIdentifyingCode()
	{
		new Thread()
		{
			public void run() 
			{
				HttpURLConnection conn;
				try 
				{
					String phone=etLoginPhone.getText().toString();
					// The phone text is appended to the query string as entered, with no URL
					// encoding.
					URL url=new URL(MyApplication.GETMESSAGECODE+"?userPhone="+phone);
					conn=(HttpURLConnection) url.openConnection();
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
					// Only the first response line is read. The exact string "0" means failure;
					// any other value counts as success and sends no message. An empty body makes
					// readLine return null, so equals throws, and the catch below reports
					// GETCODE_FAIL.
					String lines = reader.readLine();
					System.out.println(lines);
					reader.close();
					conn.disconnect();
					if(lines.equals("0"))
					{
						handler.sendEmptyMessage(GETCODE_FAIL);
					}
				} 
				catch (Exception e) 
				{
					// The catch covers network and stream errors as well as a null first line, and
					// always reports GETCODE_FAIL.
					e.printStackTrace();
					Log.e("wwww",String.valueOf(e.getMessage()));
					handler.sendEmptyMessage(GETCODE_FAIL);
				}
			};
		}.start();
	}
	private void submitLoginInfo()
	{
		// The dialog is shown on the UI thread before the worker starts; the handler's LOGIN_FAIL
		// and LOGIN_SUCCESS cases close it.
		HttpUtil.showProgress(context, "加载数据中...");
		new Thread()
		{
			@Override
			public void run()
			{
				String result = HttpUtil.post(MyApplication.SUBMIT+"?userPhone="+etLoginPhone.getText().toString()+"&messageCode="+etLoginIdentifyingcode.getText().toString(), null);
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(result);
					// A resultCode of "0" means failure and any other value means success; a
					// missing resultCode throws JSONException and is reported as LOGIN_FAIL.
					if(jsonObject.getString("resultCode").equals("0"))
					{
						handler.sendEmptyMessage(LOGIN_FAIL);
					}else 
					{
						// The success toast is queued before userObj is read.
						handler.sendEmptyMessage(LOGIN_SUCCESS);
						JSONObject userJson=jsonObject.getJSONObject("userObj");
						
						// The same three values go both to the private "userinfo" preferences,
						// which persist across launches, and to the MyApplication static fields
						// for use in this process; commit writes synchronously, which is
						// acceptable here on the worker thread.
						SharedPreferences PasserSP=context.getSharedPreferences("userinfo",MODE_PRIVATE);
						SharedPreferences.Editor editor=PasserSP.edit();
						editor.putString("userid",userJson.getString("USERID"));
						editor.putString("userphone", userJson.getString("USERPHONE"));
						editor.putString("messagecode", userJson.getString("MESSAGECODE"));
						editor.commit();
						MyApplication.USERID=userJson.getString("USERID");
						MyApplication.USERPHONE=userJson.getString("USERPHONE");
						MyApplication.MESSAGECODE=userJson.getString("MESSAGECODE");
						// finish() after starting MainActivity removes this screen, so Back does
						// not return to login.
						Intent intent= new Intent(OneClickLoginActivity.this,MainActivity.class);
		    			startActivity(intent);
		    			finish();
					}
				} 
				catch (JSONException e) 
				{
					handler.sendEmptyMessage(LOGIN_FAIL);
					e.printStackTrace();
				}
			}
		}.start();
	}
	//输入框验证
	private Boolean checkInfo()
	{
		// Checks run in order and the first failing one shows its own toast and returns false. For
		// example, a 7-character phone number stops at the length check; true is returned only
		// when every check passes.
		Boolean flag=null;
		if(etLoginPhone.getText().toString().equals(""))
		{
			flag=false;
			Toast.makeText(OneClickLoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else if(etLoginPhone.getText().length()<11)
		{
			flag=false;
			Toast.makeText(OneClickLoginActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
		}else if(etLoginIdentifyingcode.getText().toString().equals(""))
		{
			flag=false;
			Toast.makeText(OneClickLoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else if(!etLoginIdentifyingcode.getText().toString().equals(identifyingcode))
		{
			flag=false;
			Toast.makeText(OneClickLoginActivity.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
		}else
		{
			flag=true;
		}
		return flag;
	}
	class ButtonClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			String phone_num;
			switch (v.getId()) 
			{
				case R.id.btnLogin:	
					// identifyingcode is taken from the code field just before checkInfo compares
					// against it.
					identifyingcode=etLoginIdentifyingcode.getText().toString();
					//判断验证信息是否完整
					Boolean isCheck = checkInfo();
					if(isCheck){
						//提交注册信息
						submitLoginInfo();
					}
				break;
				case R.id.btGetidentifyingcode:
					phone_num=etLoginPhone.getText().toString();
					// Each code request clears any previously typed code.
					etLoginIdentifyingcode.setText("");
					if(phone_num.equals(""))
					{
						Toast.makeText(context, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
					}else
					{
						//验证手机号码
						boolean isTrueNum = Tools.checkMobileNumber(phone_num);
						if(isTrueNum)
						{
							// The countdown starts before the request is sent, so the button stays
							// locked for the full minute even if the request fails.
							time.start();//开始计算时间
							//获取短信验证码接口
							getIdentifyingCode();
						}else
						{
							Toast.makeText(OneClickLoginActivity.this, "手机号码输入有误",Toast.LENGTH_SHORT).show();
						}
					}
				break;
			}
		}
	}
	// 定义一个倒计时的内部类
	class TimeCount extends CountDownTimer 
	{     
		public TimeCount(long millisInFuture, long countDownInterval) 
		{          
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
		}                
		public void onFinish() 
		{//计时完毕时触发     
			// When the countdown ends, the button text and clickability are restored so a new code
			// can be requested.
			btGetidentifyingcode.setText("重新获取验证码");     
		//当然,只能是可以点击的了.     
			btGetidentifyingcode.setClickable(true);     
		}         
		public void onTick(long millisUntilFinished)
		{//计时过程显示     
			// Clickability is turned off on every tick. The label uses integer division, so 59500
			// ms remaining shows as 59.
			btGetidentifyingcode.setClickable(false);//防止重复点击   
			btGetidentifyingcode.setText(millisUntilFinished/1000 + "秒后重新获取");   
		} 
	}      
}
