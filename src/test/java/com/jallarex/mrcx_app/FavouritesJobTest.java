/*
 * Drives the main screen's favourites buttons end to end under Robolectric. Each test empties the
 * database through start, opens dialogs by clicking buttons, and reads results back from toasts,
 * the favourites table and the list dialog. The helpers build on each other: click fires a view
 * and returns the newest dialog; save and list are built on click; choose long-presses a list row
 * and then picks from the menu dialog that opens. Every helper idles the main looper after acting,
 * so that dialogs and toasts posted through the looper exist before the next assertion reads them.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.WalkNavigationActivity;
import com.jallarex.mrcx_app.data.DataBase;
import com.jallarex.mrcx_app.entity.Favorite;
import com.jallarex.mrcx_app.util.FavoriteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J12: favourites on the main screen (btn_scdqwz saves the current place, btn_scdd lists, walks to, renames and deletes). */
public class FavouritesJobTest extends AppTest {

	@Test
	public void savesTwoPlacesAndWalksToOne() throws Exception {
		// start deletes the database first, so the empty-favourites toast on the next lines does
		// not depend on earlier tests.
		MainActivity main = start(28.1850, 112.9390);
		click(main, R.id.btn_scdd);
		assertEquals("没有收藏任何地点", toast());
		save(main, R.id.collect_common, "书院");
		assertEquals("收藏成功", toast());
		at(28.1900, 112.9610);
		// save returns the add dialog. After a valid save the dialog has been dismissed, so
		// isShowing is false.
		assertFalse(save(main, R.id.collect_other, "洲头").isShowing());
		assertEquals("收藏成功", toast());
		StringBuilder rows = new StringBuilder();
		// Rows come back in insertion order, each as alias;name;type;lat;lng. Type is 1 for
		// collect_common and 2 for collect_other. Coordinates print as Java doubles, so 28.1900
		// reads 28.19.
		for (Favorite f : DataBase.queryMyFavorite(main))
			rows.append(f.getlocationAlias() + ";" + f.getlocationName() + ";" + f.getlocationType() + ";" + f.getLat() + ";" + f.getLng() + "|");
		assertEquals("书院;岳麓书院;1;28.185;112.939|洲头;橘子洲头;2;28.19;112.961|", rows.toString());
		ListView list = list(main);
		assertEquals(List.of("书院", "洲头"), items(list));
		// Tapping row 0 sets MainActivity's static destination fields and starts walking
		// navigation. The asserts read those statics, not Intent extras.
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WalkNavigationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(28.185, MainActivity.e_lat, 1e-9);
		assertEquals(112.939, MainActivity.e_lng, 1e-9);
		assertEquals("书院", MainActivity.endName);
	}

	@Test
	public void savingNeedsATypeAndAnAlias() throws Exception {
		MainActivity main = start(28.1850, 112.9390);
		Dialog add = click(main, R.id.btn_scdqwz);
		// Confirming with no type chosen is refused before the alias is looked at. Choosing a type
		// then moves the check on to the empty alias.
		add.findViewById(R.id.collect_affirm).performClick();
		assertEquals("请选择地点类型", toast());
		add.findViewById(R.id.collect_common).performClick();
		add.findViewById(R.id.collect_affirm).performClick();
		assertEquals("请输入地点名称", toast());
		assertTrue(add.isShowing());
		// FavoriteUtil.Favorite returns false for an empty location name and for type "0". The
		// null from queryMyFavorite shows that neither call wrote a row.
		assertFalse(FavoriteUtil.Favorite(main, "店", "", "1", "28.19", "112.96"));
		assertFalse(FavoriteUtil.Favorite(main, "店", "超市", "0", "28.19", "112.96"));
		// queryMyFavorite gives null, not an empty list, when the table has no rows.
		assertNull(DataBase.queryMyFavorite(main));
	}

	@Test
	public void longPressRenamesOrDeletesByAlias() throws Exception {
		MainActivity main = start(28.1850, 112.9390);
		assertTrue(FavoriteUtil.Favorite(main, "书院", "岳麓书院", "1", "28.185", "112.939"));
		assertTrue(FavoriteUtil.Favorite(main, "洲头", "橘子洲头", "2", "28.19", "112.961"));
		ListView list = list(main);
		// Confirming the rename dialog while its edit box is still empty is refused with a toast.
		Dialog rename = choose(list, 0, 0);
		rename.findViewById(R.id.tv_sure).performClick();
		assertEquals("编辑框不能为空", toast());
		((EditText) rename.findViewById(R.id.et)).setText("老书院");
		rename.findViewById(R.id.tv_sure).performClick();
		assertEquals("修改成功", toast());
		// A successful rename also closes the list dialog, so a fresh list must be opened to see
		// the new alias.
		assertFalse(list.isShown());
		assertFalse(FavoriteUtil.Favorite_locationAlias(main, "", "老书院"));
		list = list(main);
		assertEquals(List.of("老书院", "洲头"), items(list));
		// The single-alias query returns name;lat;lng;alias for the matching row, which shows that
		// the rename kept the place name and coordinates.
		assertEquals("岳麓书院;28.185;112.939;老书院", DataBase.queryMyFavorite(main, "老书院"));
		// Deleting takes effect straight from the menu choice, with no confirming dialog.
		choose(list, 1, 1);
		assertEquals("删除成功", toast());
		assertEquals(List.of("老书院"), items(list(main)));
	}

	/**
	 * The order matters: the database is cleared and the fix set before the activity is built, so
	 * the screen starts at that place. Idling three seconds of looper time lets delayed
	 * main-thread work run.
	 */
	private static MainActivity start(double lat, double lng) {
		DataBase.deleteDir();
		fix(lat, lng);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return main;
	}

	/**
	 * Moves the fix and lets three seconds of looper time pass, so the screen has the new place
	 * before the next save.
	 */
	private static void at(double lat, double lng) {
		fix(lat, lng);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	/**
	 * Returns the most recent dialog, which is the one this click opened only if the click opened
	 * one. Pressing btn_scdd with no favourites only toasts.
	 */
	private static Dialog click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Opens the add dialog from btn_scdqwz, picks the type button by view id, types the alias and
	 * confirms. The caller then checks the toast.
	 */
	private static Dialog save(MainActivity main, int type, String alias) {
		Dialog add = click(main, R.id.btn_scdqwz);
		add.findViewById(type).performClick();
		((EditText) add.findViewById(R.id.collect_edit)).setText(alias);
		add.findViewById(R.id.collect_affirm).performClick();
		return add;
	}

	/**
	 * Every call clicks btn_scdd again, so it opens a new list dialog holding the current rows.
	 */
	private static ListView list(MainActivity main) {
		return click(main, R.id.btn_scdd).findViewById(R.id.lv_dialog);
	}

	/**
	 * Reads the adapter's items rather than child views, so rows that were never laid out still
	 * count.
	 */
	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			items.add((String) list.getAdapter().getItem(i));
		return items;
	}

	/** Long-presses row index, then picks option (0 修改, 1 删除); returns the latest dialog. */
	private static Dialog choose(ListView list, int index, int option) {
		// Calls the long-click listener directly, with the row index used as both position and id.
		// getChildAt may give null if the list has not been laid out.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(index), index, index);
		ShadowLooper.idleMainLooper();
		// The option list lv_changed belongs to the menu dialog that the long press just opened.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_changed)).performItemClick(option);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Idles first so toasts posted through handlers have been shown. It returns null when no toast
	 * has been shown.
	 */
	private static String toast() {
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}
}
