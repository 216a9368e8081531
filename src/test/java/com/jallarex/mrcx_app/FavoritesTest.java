package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallarex.mrcx_app.data.DataBase;
import com.jallarex.mrcx_app.entity.Favorite;
import com.jallarex.mrcx_app.util.FavoriteUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Test
	public void savedFavouriteIsReadBackFromCopiedDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		DataBase.deleteDir();
		assertTrue(DataBase.copyFavoriteDataBase(context));
		assertTrue(FavoriteUtil.Favorite(context, "家", "岳麓书院", "1", "28.18", "112.94"));
		ArrayList<Favorite> all = DataBase.queryMyFavorite(context);
		assertEquals(1, all.size());
		assertEquals("家", all.get(0).getlocationAlias());
		assertEquals("岳麓书院;28.18;112.94;家", DataBase.queryMyFavorite(context, "家"));
	}
}
