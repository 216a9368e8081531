/*
 * Logs a phone in against the test server the way the login screen does. It then opens each
 * service screen from a main screen button and follows the server calls, local database, SMS and
 * call intents that screen triggers. The logged-in user is held in static MyApplication fields and
 * contacts are bound on the server, so each test logs in first. Each test uses its own phone
 * number so that bindings do not carry over. Server replies arrive later, so most checks wait for
 * a toast, dialog or list count instead of asserting at once.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.BindContactActivity;
import com.jallarex.mrcx_app.activity.PeripheryMsgActivity;
import com.jallarex.mrcx_app.activity.WalkNavigationActivity;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.data.DataBase;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import mrcxserver.MrcxServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** J13 nearby places, J14 call for help, J15 settings, J16 bind a contact: from the main screen's buttons, logged in. */
public class ServicesScreensTest extends AppTest {

	/** Registers the phone on the server as the login screen does and keeps who is logged in. */
	private static void login(String phone) throws Exception {
		// Requesting a code comes first because the submit call sends the latest code the server
		// issued for that phone.
		HttpUtil.post(MyApplication.GETMESSAGECODE + "?userPhone=" + phone, null);
		JSONObject user = new JSONObject(HttpUtil.post(MyApplication.SUBMIT + "?userPhone=" + phone + "&messageCode=" + MrcxServer.latestCode(phone), null)).getJSONObject("userObj");
		MyApplication.USERID = user.getString("USERID");
		MyApplication.USERPHONE = user.getString("USERPHONE");
	}

	/** The Intent the main screen's button starts, after a GPS fix by 五一广场. */
	private static Intent mainButton(int button) {
		// A fresh main screen is built, and its looper runs for 3 s of clock time so the fix is
		// taken before the button is clicked.
		fix(28.1962, 112.9895);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Waits for the common dialog asking the question and confirms it. */
	private static void affirm(String question) throws Exception {
		// Polls because the dialog appears after a server reply. Its text must match, since the
		// latest dialog may ask something else.
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			TextView t = d == null ? null : d.findViewById(R.id.dialogContent);
			return t != null && t.getText().toString().equals(question);
		});
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogAffirm).performClick();
	}

	private static void toast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Fills both fields and binds. Success must toast and finish the bind screen, returning to its
	 * caller.
	 */
	private static void bind(Activity bind, String name, String phone) throws Exception {
		((TextView) bind.findViewById(R.id.etContactName)).setText(name);
		((TextView) bind.findViewById(R.id.etContactNumber)).setText(phone);
		bind.findViewById(R.id.btnBind).performClick();
		toast("绑定成功");
		assertTrue(bind.isFinishing());
	}

	@Test
	public void nearbyBanksArePagedByDistanceSavedAsFavouriteAndNavigatedTo() throws Exception {
		login("13800000131");
		// The local database is removed so the favourite saved below is the only one and index 0
		// finds it.
		DataBase.deleteDir();
		Activity types = start(mainButton(R.id.btn_ckzb));
		assertEquals("查看周边", text(types, R.id.title));
		ListView typeList = types.findViewById(R.id.per_listview);
		// The type list is filled from the server with five types, bank first.
		await(() -> typeList.getAdapter().getCount() == 5);
		assertEquals("银行", ((Map<?, ?>) typeList.getItemAtPosition(0)).get("TYPENAME"));
		typeList.performItemClick(null, 0, 0);
		Activity places = next(types);
		assertEquals("周边银行详情", text(places, R.id.title));
		ListView list = places.findViewById(R.id.periphmsg_list);
		// The first page holds 11 banks, and one press of load more brings the twelfth.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals("点击加载更多", text(places, R.id.loadMore));
		places.findViewById(R.id.loadMore).performClick();
		await(() -> list.getAdapter().getCount() == 12);
		PoiItem first = (PoiItem) list.getItemAtPosition(0);
		assertEquals("工商银行五一支行", first.getTitle());
		// The first page must be sorted nearest first and lie within 3000 m.
		for (int i = 1; i < 11; i++)
			assertTrue(((PoiItem) list.getItemAtPosition(i)).getDistance() >= ((PoiItem) list.getItemAtPosition(i - 1)).getDistance());
		assertTrue(((PoiItem) list.getItemAtPosition(10)).getDistance() <= 3000);
		// With all 12 loaded, another press only marks loading as finished.
		places.findViewById(R.id.loadMore).performClick();
		assertEquals("加载完毕", text(places, R.id.loadMore));

		// Scrolling to the top and idling lays out row 0, so its collect button is child 0.
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		TextView collect = list.getChildAt(0).findViewById(R.id.perlist_collect);
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		assertEquals("已收藏", collect.getText().toString());
		// The favourite keeps the place's address as location name and its title as alias.
		assertEquals("五一大道1号", DataBase.queryMyFavorite(places).get(0).getlocationName());
		assertEquals("工商银行五一支行", DataBase.queryMyFavorite(places).get(0).getlocationAlias());

		PoiItem second = (PoiItem) list.getItemAtPosition(1);
		list.performItemClick(null, 1, 1);
		// Tapping a row asks before navigating. Affirming sets the end to that place's point and
		// starts walking navigation.
		affirm("您确定要实时导航到" + second.getTitle() + "吗？");
		assertEquals(WalkNavigationActivity.class.getName(), shadowOf(places).getNextStartedActivity().getComponent().getClassName());
		assertEquals(second.getLatLonPoint().getLatitude(), MainActivity.e_lat, 1e-9);
		assertEquals(second.getLatLonPoint().getLongitude(), MainActivity.e_lng, 1e-9);
	}

	@Test
	public void nearbyPlacesLoadedWithoutNetworkSayHowTheSearchFailedAndLoadAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The position is set on MainActivity's static fields by hand because this test builds no
		// main screen.
		MainActivity.lat = 28.1962;
		MainActivity.lng = 112.9895;
		Activity places = start(new Intent(app, PeripheryMsgActivity.class).putExtra("periphery", "银行"));
		ListView list = places.findViewById(R.id.periphmsg_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// With no active network, the next page load must fail with the network toast and close
		// its progress dialog. Restoring the network lets the same press load page two.
		shadowOf(cm).setActiveNetworkInfo(null);
		places.findViewById(R.id.loadMore).performClick();
		toast("搜索失败,请检查网络连接！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(cm).setActiveNetworkInfo(online);
		places.findViewById(R.id.loadMore).performClick();
		await(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void callForHelpFirstBindsThenCallsTextsAndSavesTheLocation() throws Exception {
		login("13800000141");
		Activity help = start(mainButton(R.id.btn_bgwz));
		help.findViewById(R.id.btOneClickPhone).performClick();
		// With no contact bound, the call button first asks to bind, and affirming opens the bind
		// screen.
		affirm("是否绑定联系人");
		bind(next(help), "张三", "13900000141");

		// Once a contact is bound, the same button must dial it with ACTION_CALL.
		help.findViewById(R.id.btOneClickPhone).performClick();
		await(() -> shadowOf(help).peekNextStartedActivity() != null);
		Intent call = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000141", call.getDataString());

		// This long address pushes the help text past one SMS, so it goes out in several parts.
		// Joined back together, the parts must equal the whole message.
		MainActivity.addressName = "湖南省长沙市芙蓉区五一大道与芙蓉中路交汇处东北角五一广场地铁站四号出口东侧公共厕所";
		help.findViewById(R.id.btUpLoadLocation).performClick();
		toast("保存数据成功");
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("13900000141", sms.getDestinationAddress());
		assertTrue(sms.getParts().size() > 1);
		assertEquals("您的亲友手机号为13800000141向您求助，他的位置在:" + MainActivity.addressName, String.join("", sms.getParts()));
		// The upload is also recorded on the server, with the latitude sent as the string of the
		// fix.
		Map<String, Object> saved = MrcxServer.locations.get(MrcxServer.locations.size() - 1);
		assertEquals(MyApplication.USERID, saved.get("userId"));
		assertEquals(MainActivity.addressName, saved.get("locationName"));
		assertEquals("28.1962", saved.get("latitude"));
	}

	@Test
	public void settingsAreKeptAndTheContactIsBoundThenRebound() throws Exception {
		login("13800000151");
		Intent open = mainButton(R.id.btn_sz);
		Activity set = start(open);
		assertEquals("设置", text(set, R.id.title));
		// Row 2 of the arrival picker later shows as 3 stations and row 4 of the get-off picker as
		// 5, so row i means i+1 stations.
		set.findViewById(R.id.set_arive).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.formcustomspinner_list)).performItemClick(null, 2, 2);
		set.findViewById(R.id.set_down).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.formcustomspinner_list)).performItemClick(null, 4, 4);
		// Sound is toggled twice, ending where it began, and shock once, which turns it off. The
		// shock flag is kept as the string 0 in the settings preferences.
		set.findViewById(R.id.set_sound).performClick();
		set.findViewById(R.id.set_sound).performClick();
		set.findViewById(R.id.set_shock).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("绑定联系人", text(set, R.id.tvAriveRemind_linkman));
		set.findViewById(R.id.set_linkman).performClick();
		bind(next(set), "李四", "13900000151");

		// Reopening with the same intent must show the kept settings, and the contact's name once
		// the server replies.
		Activity again = start(open);
		await(() -> text(again, R.id.tvAriveRemind_linkman).equals("已绑定联系人：李四"));
		assertEquals("3站", text(again, R.id.tvCountStation));
		assertEquals("5站", text(again, R.id.tvCountStation_down));
		assertEquals(R.drawable.prefer_setting_btn_on, shadowOf(((ImageView) again.findViewById(R.id.imageView_sound)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.prefer_setting_btn_off, shadowOf(((ImageView) again.findViewById(R.id.imageView_shock)).getDrawable()).getCreatedFromResId());
		assertEquals("0", again.getSharedPreferences("settings", 0).getString("shockflag", null));

		// With a contact already bound, the button asks to rebind, and afterwards the server holds
		// only the new name.
		again.findViewById(R.id.set_linkman).performClick();
		affirm("是否重新绑定联系人");
		bind(next(again), "王五", "13900000152");
		assertTrue(HttpUtil.post(MyApplication.QUERYCONTACTS + "?userId=" + MyApplication.USERID, null).contains("\"CONTACTSNAME\":\"王五\""));
	}

	@Test
	public void bindingRefusesEmptyOrBadInput() throws Exception {
		login("13800000161");
		// The bind screen is built directly. Each press fails on the first bad field in order:
		// empty phone, wrong phone length (10 digits is refused), then empty name.
		Activity bind = Robolectric.buildActivity(BindContactActivity.class).setup().get();
		bind.findViewById(R.id.btnBind).performClick();
		assertEquals("请输入联系人电话", ShadowToast.getTextOfLatestToast());
		((TextView) bind.findViewById(R.id.etContactNumber)).setText("1390000016");
		bind.findViewById(R.id.btnBind).performClick();
		assertEquals("电话号码输入有误", ShadowToast.getTextOfLatestToast());
		((TextView) bind.findViewById(R.id.etContactNumber)).setText("13900000161");
		bind.findViewById(R.id.btnBind).performClick();
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		// The contacts query still returns the failure reply, so none of the refused attempts
		// bound anyone.
		assertEquals("{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}", HttpUtil.post(MyApplication.QUERYCONTACTS + "?userId=" + MyApplication.USERID, null));
	}
}
