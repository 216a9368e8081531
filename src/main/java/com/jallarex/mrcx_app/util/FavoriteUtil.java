/*
 * Static helpers that check the user's input for a favourite location, fill a Favorite entity and
 * hand it to DataBase to store or update. Each helper reports DataBase's boolean result. Blank
 * input returns false without touching the database.
 */
package com.jallarex.mrcx_app.util;

import android.content.Context;

import com.jallarex.mrcx_app.data.DataBase;
import com.jallarex.mrcx_app.entity.Favorite;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteUtil {
	 
	//收藏坐标，显示收藏是否成功
		public static boolean Favorite(Context context,String _locationAlias, String _locationName,
				String _locationType,String _Lat,String _Lng) {
			Favorite s_favorite = new Favorite();
			
			// Any empty alias, name or type is refused, and so is a type of "0". A null argument
			// would throw NullPointerException here instead of returning false.
			if(_locationAlias.equals("")||_locationName.equals("")||_locationType.equals("")||_locationType.equals("0")){
				return false;
			}else{
				// The ID uses this compact timestamp pattern, with milliseconds padded to four
				// digits, while the separate creation time keeps only minutes for display.
				SimpleDateFormat sDateFormat   =   new SimpleDateFormat("yyyyMMddHHmmssSSSS"); 
				SimpleDateFormat Sdatecreatetime   =   new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
				String ID = sDateFormat.format( new Date());
				String createtime = Sdatecreatetime.format( new Date());

				String UserId = "123456";
				s_favorite.setid(ID);
				s_favorite.setcreateTime(createtime);
				s_favorite.setuserId(UserId);
				s_favorite.setlocationAlias(_locationAlias);
				s_favorite.setlocationName(_locationName);
				s_favorite.setlocationType(_locationType);
				s_favorite.setLat(_Lat);
				s_favorite.setLng(_Lng);
				// The result is passed back as is: true only when DataBase reports the insert
				// succeeded.
				final boolean result = DataBase.addMyFavorite(context,s_favorite);
				if(result){
					return true;
				}else{
					return false;
				}
			}
	        
		}
		
		//修改地点别名
		public static boolean Favorite_locationAlias(Context context,String _locationAlias, String locationName){
			 Favorite s_favorite = new Favorite();
			 // Only the new alias is checked here. An empty locationName still reaches the
			 // database update.
			 if(_locationAlias.equals("")){
					return false;
				}else{
					s_favorite.setlocationAlias(_locationAlias);                                               
					s_favorite.setlocationName(locationName);                                                  
					// locationName goes into the entity and is also passed on its own, which
					// suggests it serves as the key that picks the stored row.
					final boolean result = DataBase.updateMyFavorete(context, s_favorite,locationName);
					if (result) {
						 return true;
					}
					else{
				         return false;
				   }
				}
		}
	 
}
