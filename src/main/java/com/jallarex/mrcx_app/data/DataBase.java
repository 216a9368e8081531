/*
 * Manages two SQLite files in an "mrcx" folder on external storage: bt.sqlite, which holds bus
 * line data copied from the raw resource bt, and favorites.sqlite, which holds user data
 * (favorites, read news ids, travel plans) copied from the raw resource favorites. The copy
 * methods must run before the queries, because each query opens its file by full path with
 * openOrCreateDatabase and expects the tables to exist. Every method opens its own connection and
 * closes it before returning. The static runLine array is an in-memory line cache, read by
 * queryRunLinesByStationID and queryLineByID, that must be filled before either is called.
 */
package com.jallarex.mrcx_app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.entity.Favorite;
import com.jallarex.mrcx_app.entity.RunLine;
import com.jallarex.mrcx_app.entity.Station;
import com.jallarex.mrcx_app.entity.TravelPlan;
import com.jallarex.mrcx_app.entity.UnitInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataBase {
	public static ArrayList<Station> station;
	/**
	 * Line cache read by the two lookup methods at the end; if it is still null they throw
	 * NullPointerException.
	 */
	public static RunLine[] runLine;
	public static final String dbName="bt.sqlite";
	public static final String fvName="favorites.sqlite";
	/**
	 * Evaluated once at class load and ends with a slash, so the file names are appended directly
	 * to it.
	 */
	public static final String DATABASE_PATH=Environment.getExternalStorageDirectory().getAbsolutePath() + "/mrcx/";
	public static boolean isLoad=false;
	
	// 收藏库不存在时从资源复制，仅在本次完成复制时返回true
	public static boolean copyFavoriteDataBase(Context con) {
		boolean tag = false;
		try {
			String databaseFilenames = DATABASE_PATH + fvName;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())
				dir.mkdirs();
			File dbf = new File(DATABASE_PATH + fvName);
			// An existing favorites file is never overwritten, so saved user data survives
			// repeated calls and a false return usually just means the file was already there.
			if (!dbf.exists()) {
				FileOutputStream os = new FileOutputStream(databaseFilenames);
				InputStream is = con.getResources().openRawResource(R.raw.favorites);
				byte[] buffer = new byte[8192];
				int count = 0;
				// Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				os.flush();
				os.close();
				is.close();
				tag = true;
			}
		} catch (SQLiteException e) {
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			// Removes the partly written file so checkFavoriteDataBase will not report a truncated
			// copy as present and the next call copies again.
			new File(DATABASE_PATH + fvName).delete();
			e.printStackTrace();
		}
		return tag;
	}

	/**
	 * The file is removed first because File.delete on a directory only succeeds when it is empty;
	 * if bt.sqlite or any other file remains, the folder stays.
	 */
	public static void deleteDir() {
		// 先删除文件
		File file = new File(DATABASE_PATH, fvName);
		if (file.exists())
			file.delete();
		// 再删除目录
		String databaseFilenames = DATABASE_PATH + fvName;
		File dir = new File(DATABASE_PATH);
		if (dir.exists())
			dir.delete();
	}

	public static boolean checkFavoriteDataBase() {
		File file = new File(DATABASE_PATH, fvName);
		return file.exists();
	}

	/**
	 * Unlike the favorites copy, this always deletes and rewrites bt.sqlite, so the bus data is
	 * replaced by the bundled resource each time; true only after the whole stream was written.
	 */
	public static boolean copyDataBase(Context con) {
		boolean tag = false;
		try {
			String databaseFilenames = DATABASE_PATH + dbName;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())
				dir.mkdirs();
			File dbf = new File(DATABASE_PATH + dbName);
			if (dbf.exists()) {
				dbf.delete();
			}
			FileOutputStream os = new FileOutputStream(databaseFilenames);
			InputStream is = con.getResources().openRawResource(R.raw.bt);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.flush();
			os.close();
			is.close();
			tag = true;
		} catch (SQLiteException e) {
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			new File(DATABASE_PATH + dbName).delete();
			e.printStackTrace();
		}
		return tag;
	}

	
	public static boolean checkDataBase() {
		File file = new File(DATABASE_PATH, dbName);
		return file.exists();
	}


	/**
	 * Returns null when favorites.sqlite is missing or the favorite table is empty, otherwise at
	 * most 20 rows sorted by locationType ascending and then createTime descending; callers must
	 * check for null.
	 */
	public static ArrayList<Favorite> queryMyFavorite(Context context) {
		ArrayList<Favorite> favorites = null;
		if(!checkFavoriteDataBase()){
			return null;
		}
		favorites=new ArrayList<Favorite>();
		SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
		Cursor cursor_favorite = database
				.rawQuery("select * from favorite order by locationType,createTime desc limit 20", null);
		if (cursor_favorite.getCount() > 0) {
			cursor_favorite.moveToFirst();
			// All columns, Lat and Lng included, are read as strings; the loop runs getCount times
			// and advances the cursor after each row.
			for ( int i = 0; i < cursor_favorite.getCount(); i++) {
				Favorite favorite = new Favorite();
				favorite.setid(cursor_favorite.getString(cursor_favorite.getColumnIndex("id")));
				favorite.setlocationAlias(cursor_favorite.getString(cursor_favorite.getColumnIndex("locationAlias")));
				favorite.setlocationName(cursor_favorite.getString(cursor_favorite.getColumnIndex("locationName")));
				favorite.setlocationType(cursor_favorite.getString(cursor_favorite.getColumnIndex("locationType")));
				favorite.setcreateTime(cursor_favorite.getString(cursor_favorite.getColumnIndex("createTime")));
				favorite.setuserId(cursor_favorite.getString(cursor_favorite.getColumnIndex("userId")));
				favorite.setLat(cursor_favorite.getString(cursor_favorite.getColumnIndex("Lat")));
				favorite.setLng(cursor_favorite.getString(cursor_favorite.getColumnIndex("Lng")));
				favorites.add(favorite);
				cursor_favorite.moveToNext();
			}
			cursor_favorite.close();
			database.close();
		} else {
			cursor_favorite.close();
			database.close();
			favorites = null;
		}
		return favorites;
	}
	/**
	 * Overload that looks up one favorite by alias and packs the first match as
	 * "name;lat;lng;alias", e.g. name A, Lat 1, Lng 2, alias Home gives "A;1;2;Home"; it returns
	 * "" when nothing matches. There is no existence check here, so it relies on
	 * copyFavoriteDataBase having run.
	 */
	public static String queryMyFavorite(Context context,String locationAlias) {
		String loc="";
		SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
		Cursor cursor_favorite = database.rawQuery("select * from favorite where locationAlias = ? order by locationType,createTime desc", new String[] { String.valueOf(locationAlias) });
		if (cursor_favorite.getCount() > 0) {
			cursor_favorite.moveToFirst();
			Favorite favorite = new Favorite();
			favorite.setid(cursor_favorite.getString(cursor_favorite.getColumnIndex("id")));
			favorite.setlocationAlias(cursor_favorite.getString(cursor_favorite.getColumnIndex("locationAlias")));
			favorite.setlocationName(cursor_favorite.getString(cursor_favorite.getColumnIndex("locationName")));
			favorite.setlocationType(cursor_favorite.getString(cursor_favorite.getColumnIndex("locationType")));
			favorite.setcreateTime(cursor_favorite.getString(cursor_favorite.getColumnIndex("createTime")));
			favorite.setuserId(cursor_favorite.getString(cursor_favorite.getColumnIndex("userId")));
			favorite.setLat(cursor_favorite.getString(cursor_favorite.getColumnIndex("Lat")));
			favorite.setLng(cursor_favorite.getString(cursor_favorite.getColumnIndex("Lng")));
			cursor_favorite.close();
			database.close();
			loc = favorite.getlocationName()+";"+favorite.getLat()+";"+favorite.getLng()+";"+favorite.getlocationAlias();
		} else {
			cursor_favorite.close();
			database.close();
		}
		return loc;
	}
	//更新我的收藏中常用地址别名
	public static boolean updateMyFavorete(Context context,Favorite fv,String locationAlias) {
		// Renames every row whose alias equals locationAlias to fv's alias. The affected-row count
		// from update is ignored, so the method returns true even when nothing matched; false
		// means an exception was thrown.
		boolean isSuccess = false;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
			ContentValues cv = new ContentValues();
			cv.put("locationAlias", fv.getlocationAlias());
			database.update("favorite", cv, "locationAlias = ?", new String[] { String.valueOf(locationAlias) });
			database.close();
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}
	//添加到我的收藏
	public static boolean addMyFavorite(Context context,Favorite fv) {
		// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and that
		// result is ignored, so true means only that no exception occurred.
		boolean isSuccess = false;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
			ContentValues cv = new ContentValues();
			cv.put("id", fv.getid());
			cv.put("createTime", fv.getcreateTime());
			cv.put("locationAlias", fv.getlocationAlias());
			cv.put("locationName", fv.getlocationName());
			cv.put("locationType", fv.getlocationType());
			cv.put("userId", fv.getuserId());
			cv.put("Lat", fv.getLat());
			cv.put("Lng", fv.getLng());
			database.insert("favorite", null, cv);
			database.close();
			isSuccess = true;
		} catch (Exception e) {
			System.out.print(e.toString());
		}
		return isSuccess;
	}
	//删除我的收藏
	public static boolean deleteMyFavorete(Context context,String locationAlias) {
		// Deletes every row sharing the alias, so duplicate aliases are removed together; true
		// even if no row matched.
		boolean isSuccess = false;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
			database.delete("favorite", "locationAlias = ?", new String[] { String.valueOf(locationAlias) });
			database.close();
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}
	//删除全部收藏
		public static boolean deleteAllMyFavorete(Context context) {
			boolean isSuccess = false;
			try {
				SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
				// " 1=1" matches every row, so the table is emptied but kept.
				database.delete("favorite", " 1=1", null);
				database.close();
				isSuccess = true;
			} catch (Exception e) {
			}
			return isSuccess;
		}
	//查询已读新闻信息
	public static ArrayList queryNewsReaded(Context context) {
		// Returns NEWSID values in ID order, or null instead of an empty list when the table has
		// no rows.
		ArrayList<String> newsReadeds = new ArrayList();
		SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
		Cursor cursor_newsReaded = database.rawQuery("select * from news_readed order by ID", null);
		if (cursor_newsReaded.getCount() > 0) {
			cursor_newsReaded.moveToFirst();
			for ( int i = 0; i < cursor_newsReaded.getCount(); i++) {
				newsReadeds.add(cursor_newsReaded.getString(cursor_newsReaded.getColumnIndex("NEWSID")));				
				cursor_newsReaded.moveToNext();
			}
			cursor_newsReaded.close();
			database.close();
		} else {
			cursor_newsReaded.close();
			database.close();
			newsReadeds = null;
		}
		return newsReadeds;
	}
	public static boolean addNewsReaded(Context context,String id) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
			// Deleting any row with the same ID before inserting keeps one row per news id, so
			// marking an item read twice does not duplicate it; ID and NEWSID get the same value.
			database.delete("news_readed", "ID = ?", new String[] { String.valueOf(id) });
			ContentValues cv = new ContentValues();
			cv.put("ID", id);
			cv.put("NEWSID", id);		
			database.insert("news_readed", null, cv);
			database.close();
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}
	//查询出行计划信息
	public static ArrayList<TravelPlan> queryTravelPlan(Context context, String sWhere) {
		// Returns null rather than an empty list when no plan matches.
		ArrayList<TravelPlan> travelPlans = new ArrayList();
		SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
		// "where 1=1" lets the optional filter below be appended with a plain " and".
		String sql="select * from travel_plan  where 1=1 ";
		String[] args = null;
		if(!sWhere.equals("")){
			// sWhere is "" for all plans or "start,end"; e.g. "A,B" binds A to STARTSTATIONNAME
			// and B to ENDSTATIONNAME. A value without a comma makes str_where[1] throw
			// ArrayIndexOutOfBoundsException, and null sWhere throws NullPointerException; parts
			// after a second comma are ignored.
			String[] str_where=sWhere.split(",");
			sql+=" and STARTSTATIONNAME=? and ENDSTATIONNAME=?";
			args = new String[] { str_where[0], str_where[1] };
		}
		sql+=" order by ID";
		Cursor cursor_travelplan = database.rawQuery(sql, args);
		if (cursor_travelplan.getCount() > 0) {
			cursor_travelplan.moveToFirst();
			for ( int i = 0; i < cursor_travelplan.getCount(); i++) {
				TravelPlan travelPlan =new TravelPlan();
				travelPlan.setID(cursor_travelplan.getString(cursor_travelplan.getColumnIndex("ID")));
				travelPlan.setSTARTSTATIONNAME(cursor_travelplan.getString(cursor_travelplan.getColumnIndex("STARTSTATIONNAME")));
				travelPlan.setENDSTATIONNAME(cursor_travelplan.getString(cursor_travelplan.getColumnIndex("ENDSTATIONNAME")));
				travelPlan.setLINEPLAN(cursor_travelplan.getString(cursor_travelplan.getColumnIndex("LINEPLAN")));
				travelPlan.setPOSITION(cursor_travelplan.getInt(cursor_travelplan.getColumnIndex("POSITION")));
				travelPlan.setSTALATITUDE(cursor_travelplan.getDouble(cursor_travelplan.getColumnIndex("STALATITUDE")));
				travelPlan.setSTALONGITUDE(cursor_travelplan.getDouble(cursor_travelplan.getColumnIndex("STALONGITUDE")));
				travelPlan.setENDLATITUDE(cursor_travelplan.getDouble(cursor_travelplan.getColumnIndex("ENDLATITUDE")));
				travelPlan.setENDLONGITUDE(cursor_travelplan.getDouble(cursor_travelplan.getColumnIndex("ENDLONGITUDE")));
				travelPlans.add(travelPlan);
				cursor_travelplan.moveToNext();
			}
			cursor_travelplan.close();
			database.close();
		} else {
			cursor_travelplan.close();
			database.close();
			travelPlans = null;
		}
		return travelPlans;
	}
	public static boolean addTravelPlan(Context context,TravelPlan travelplan) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
			ContentValues cv = new ContentValues();
			cv.put("ID", travelplan.getID());
			cv.put("STARTSTATIONNAME", travelplan.getSTARTSTATIONNAME());	
			cv.put("ENDSTATIONNAME", travelplan.getENDSTATIONNAME());	
			cv.put("LINEPLAN", travelplan.getLINEPLAN());	
			cv.put("POSITION", travelplan.getPOSITION());	
			cv.put("STALONGITUDE", travelplan.getSTALONGITUDE());	
			cv.put("STALATITUDE", travelplan.getSTALATITUDE());	
			cv.put("ENDLONGITUDE", travelplan.getENDLONGITUDE());
			cv.put("ENDLATITUDE", travelplan.getENDLATITUDE());	
			// As in addMyFavorite, a -1 from insert is not checked, so true means only that no
			// exception was thrown.
			database.insert("travel_plan", null, cv);
			database.close();
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}
	public static boolean deleteTravelPlan(Context context,TravelPlan travelplan) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
			// Only the plan's ID is used to match; its other fields are ignored.
			database.delete("travel_plan", "ID = ?", new String[] { String.valueOf(travelplan.getID()) });
			database.close();
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}	
	public static boolean deleteTable(Context context,String TabName) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + fvName, Context.MODE_PRIVATE, null);
			// TabName is placed into the statement as written, so it must be the exact name of a
			// table in favorites.sqlite; all its rows are removed and the table stays.
			database.execSQL("delete from "+TabName);
			database.close();
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}
	// 通过车牌号简码查询车辆信息
	public static List<Map<String, Object>> queryPlateNumberByPlateNumber(
			String strPlateNumber, List<Map<String, Object>> listMap) {
		// Pure in-memory filter with no database access; it keeps the caller's map objects in
		// their original order.
		List<Map<String, Object>> queryPlateNumbers = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < listMap.size(); i++) {
			// Substring match, e.g. "A12" keeps a map whose plate_number is "XA123"; an empty
			// strPlateNumber keeps every entry. Each map needs a non-null "plate_number" or
			// toString throws.
			if (listMap.get(i).get("plate_number").toString()
					.indexOf(strPlateNumber) >= 0 || strPlateNumber.length()==0) {
				queryPlateNumbers.add(listMap.get(i));
			}
		}
		return queryPlateNumbers;
	}		
	//查询单位信息	
	public static UnitInfo queryUnitInfoByRunLineID(int runLineID,Context context) {
		UnitInfo unitInfo=new UnitInfo();
		SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + dbName, Context.MODE_PRIVATE, null); 
		// Reads bt.sqlite; runLineID is compared as quoted text, only the first matching row is
		// used, and null is returned when none matches.
		Cursor cursor_unitinfo=database.rawQuery("select * from temp_bus_unitinfo where RUNLINEID = '"+runLineID+"'", null);
		if (cursor_unitinfo.getCount() > 0) {
			cursor_unitinfo.moveToFirst();
			unitInfo.setRUNLINEID(cursor_unitinfo.getInt(cursor_unitinfo.getColumnIndex("RUNLINEID")));
			unitInfo.setUNITNAME(cursor_unitinfo.getString(cursor_unitinfo.getColumnIndex("UNITNAME")));
			unitInfo.setBEGINENDTIME(cursor_unitinfo.getString(cursor_unitinfo.getColumnIndex("BEGINENDTIME")));
			unitInfo.setTICKET(cursor_unitinfo.getString(cursor_unitinfo.getColumnIndex("TICKET")));
			unitInfo.setSTATIONCOUNT(cursor_unitinfo.getString(cursor_unitinfo.getColumnIndex("STATIONCOUNT")));
			cursor_unitinfo.close();
			database.close();
		}else{
			cursor_unitinfo.close();
			database.close();
			unitInfo=null;
		}
		return unitInfo;
	}	
	//查询途径路线	
	public static ArrayList<RunLine>  queryRunLinesByStationID(int stationID,Context context) {
		ArrayList<RunLine> runLines =new ArrayList<RunLine>();
		
		SQLiteDatabase database = context.openOrCreateDatabase( DATABASE_PATH + dbName, Context.MODE_PRIVATE, null); 
		// Reads the RUNLINEID of every line that serves the station from bt.sqlite, then fills
		// each one from the cached runLine array.
		Cursor cursor_runline_station=database.rawQuery("select * from temp_bus_runline_station where STATIONID = '"+stationID+"' order by RUNLINEID", null);
		if (cursor_runline_station.getCount() > 0) {
			cursor_runline_station.moveToFirst();
			for(int i=0;i<cursor_runline_station.getCount();i++){
				RunLine runLine=new RunLine();
				runLine.setID(cursor_runline_station.getInt(cursor_runline_station.getColumnIndex("RUNLINEID")));
				// IDs missing from the cache are skipped, and a cache holding the same ID twice
				// adds the same RunLine object twice. So the result is null when the station has
				// no rows at all, but an empty list when it has rows and none of them are cached.
				for(int j=0;j<DataBase.runLine.length;j++){
					if(DataBase.runLine[j].getID()==runLine.getID()){
						runLine.setLINENO(DataBase.runLine[j].getLINENO());
						runLine.setBEGINSTATION(DataBase.runLine[j].getBEGINSTATION());
						runLine.setENDSTATION(DataBase.runLine[j].getENDSTATION());
						runLine.setFAVORITE(DataBase.runLine[j].getFAVORITE());
						runLine.setISUSED(DataBase.runLine[j].getISUSED());
						runLines.add(runLine);
					}
				}
				cursor_runline_station.moveToNext();
			}
			cursor_runline_station.close();
			database.close();
		}else{
			cursor_runline_station.close();
			database.close();
			runLines=null;
		}
		return runLines;
	}
	public static RunLine queryLineByID(int id) {
		// Linear scan of the cache that returns the cached object itself from the last match, so
		// changes to it alter the cache. When no ID matches, it returns this new blank RunLine,
		// never null.
		RunLine runLine=new RunLine();
		for(int j=0;j<DataBase.runLine.length;j++){
			if(DataBase.runLine[j].getID()==id){
				runLine=DataBase.runLine[j];
			}
		}
		return runLine;
	}
	}
