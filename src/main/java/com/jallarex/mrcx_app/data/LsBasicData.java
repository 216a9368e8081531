/*
 * Converts rows decoded from JSON, each a map from column name to value, into the app's entity
 * objects. ListForRunLine and ListForStation fill the public static fields base_runLine and
 * base_station, which act as shared caches and are replaced whole on each call. The other methods
 * build and return a new list on each call. Every method reads values through toString and parses
 * numbers with Integer or Float parsing, so a missing key or an unparseable value throws an
 * exception rather than being skipped.
 */
package com.jallarex.mrcx_app.data;

import com.jallarex.mrcx_app.entity.Car;
import com.jallarex.mrcx_app.entity.RunLine;
import com.jallarex.mrcx_app.entity.RunlineStation;
import com.jallarex.mrcx_app.entity.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LsBasicData {

	/**
	 * Set only by ListForRunLine. It is null until that method is first called.
	 */
	public static RunLine[] base_runLine ;
	/**
	 * Set only by ListForStation. It is null until that method is first called.
	 */
	public static ArrayList<Station> base_station ;

	/**
	 * Allocates the array first and then fills it one row at a time, keeping row order. The method
	 * returns true whenever it completes; bad input surfaces as an exception part-way through. In
	 * that case base_runLine has already been replaced, and the slots after the failing row are
	 * still null.
	 */
	public static boolean ListForRunLine(List<Map<String, Object>> listMaps) {

		base_runLine = new RunLine[listMaps.size()];
		for (int i = 0; i < listMaps.size(); i++) {
			Map<String, Object> tempMap = listMaps.get(i);
			base_runLine[i] = new RunLine();

			// ID must be an integer string such as "12". A value like "12.0" makes parseInt throw
			// NumberFormatException.
			base_runLine[i].setID(Integer.parseInt(tempMap.get("ID").toString()));
			base_runLine[i].setLINENO(tempMap.get("LINENO").toString());
			base_runLine[i].setBEGINSTATION(tempMap.get("BEGINSTATION")
					.toString());
			base_runLine[i].setENDSTATION(tempMap.get("ENDSTATION").toString());

			// Every line loaded here is marked "1", whatever the row holds.
			base_runLine[i].setISUSED("1");

			// TICKETPRICE, RUNTIME and COMPANYNAME go into the TICKET, BEGINENDTIME and UNITNAME
			// fields that RunLine inherits from UnitInfo.
			base_runLine[i].setTICKET(tempMap.get("TICKETPRICE").toString());
			base_runLine[i].setBEGINENDTIME(tempMap.get("RUNTIME").toString());
			base_runLine[i].setUNITNAME(tempMap.get("COMPANYNAME").toString());
		}

		return true;
	}

	/**
	 * Replaces base_station with stations that carry only a name. ID and coordinates keep their
	 * defaults of 0. The method returns true whenever it completes.
	 */
	public static boolean ListForStation(List<Map<String, Object>> listMaps) {
		base_station = new ArrayList<>();
		Station[] temp = new Station[listMaps.size()];
		for (int i = 0; i < listMaps.size(); i++) {
			Map<String, Object> tempMap = listMaps.get(i);
			temp[i] = new Station();
			temp[i].setSTATIONNAME(tempMap.get("STN_NAME").toString());
			base_station.add(temp[i]);
		}
		return true;
	}

	/**
	 * Only the exact text "UPRUN" counts as up; any other UPDOWN value goes to the down list. An
	 * upDown of exactly "UP" returns the up stations, and any other value returns the down
	 * stations. Input order is kept, and SORTID is copied but not used to sort. For example, rows
	 * marked UPRUN, DOWNRUN, UPRUN with upDown "UP" give two stations, from the first and third
	 * rows.
	 */
	public static ArrayList<RunlineStation> ListForRunLineStationByLineName(
			List<Map<String, Object>> listMaps, String upDown) {

		// split the rows into up-run and down-run stations
		List<Map<String, Object>> upRunMap = new ArrayList<>();
		List<Map<String, Object>> downRunMap = new ArrayList<>();
		for (int i = 0; i <listMaps.size();i++){
			// Every row is checked, so a row without UPDOWN throws NullPointerException even when
			// the other direction is requested.
			if(listMaps.get(i).get("UPDOWN").toString().equals("UPRUN")){
				upRunMap.add(listMaps.get(i));
			}else{
				downRunMap.add(listMaps.get(i));
			}
		}

		ArrayList<RunlineStation> runlineStations = new ArrayList<>();

		// A null upDown throws NullPointerException here.
		if(upDown.equals("UP")){
			RunlineStation[] temp = new RunlineStation[upRunMap.size()];
			for (int i = 0; i < upRunMap.size(); i++) {
				Map<String, Object> tempMap = upRunMap.get(i);
				temp[i] = new RunlineStation();
				// Integer.valueOf follows the same parsing rules as parseInt, and the result is
				// unboxed into the int setter.
				temp[i].setRUNLINEID(Integer.valueOf(tempMap.get("RUNLINEID")
						.toString()));
				temp[i].setSTATIONID(Integer.valueOf(tempMap.get("STATIONID")
						.toString()));
				temp[i].setSTATIONNAME(tempMap.get("STATIONNAME").toString());
				temp[i].setSORTID(Integer.valueOf(tempMap.get("SORTID")
						.toString()));
				runlineStations.add(temp[i]);
			}
			return runlineStations;
		}else{
			RunlineStation[] temp = new RunlineStation[downRunMap.size()];
			for (int i = 0; i < downRunMap.size(); i++) {
				Map<String, Object> tempMap = downRunMap.get(i);
				temp[i] = new RunlineStation();
				temp[i].setRUNLINEID(Integer.valueOf(tempMap.get("RUNLINEID")
						.toString()));
				temp[i].setSTATIONID(Integer.valueOf(tempMap.get("STATIONID")
						.toString()));
				temp[i].setSTATIONNAME(tempMap.get("STATIONNAME").toString());
				temp[i].setSORTID(Integer.valueOf(tempMap.get("SORTID")
						.toString()));
				runlineStations.add(temp[i]);
			}
			return runlineStations;
		}
	}

	/**
	 * Reads the keys RUNLINE_ID, LINENAME and ENDSTATIONNAME instead of those used by
	 * ListForRunLine. The begin station and the UnitInfo fields stay null, and the used flag is
	 * set to "1". An empty input gives an empty list.
	 */
	public static ArrayList<RunLine> ListForRunLineReturnArray(
			List<Map<String, Object>> listMaps) {
		ArrayList<RunLine> runlineByStationName = new ArrayList<RunLine>();
		RunLine[] temp = new RunLine[listMaps.size()];
		for (int i = 0; i < listMaps.size(); i++) {
			Map<String, Object> tempMap = listMaps.get(i);
			temp[i] = new RunLine();

			temp[i].setID(Integer.parseInt(tempMap.get("RUNLINE_ID").toString()));
			temp[i].setLINENO(tempMap.get("LINENAME").toString());
			temp[i].setENDSTATION(tempMap.get("ENDSTATIONNAME").toString());

			temp[i].setISUSED("1");

			runlineByStationName.add(temp[i]);
		}
		return runlineByStationName;
	}

	/**
	 * Each station gets an ID and a name; its coordinates stay at 0.
	 */
	public static ArrayList<Station> ListForStationReturnArray(List<Map<String, Object>> listMaps) {
		ArrayList<Station> stations = new ArrayList<Station>();
		Station[] temp = new Station[listMaps.size()];
		for (int i = 0; i < listMaps.size(); i++) {
			Map<String, Object> tempMap = listMaps.get(i);
			temp[i] = new Station();

			temp[i].setID(Integer.parseInt(tempMap.get("ID").toString()));
			temp[i].setSTATIONNAME(tempMap.get("STATIONNAME").toString());

			stations.add(temp[i]);
		}
		return stations;
	}

	/**
	 * LNG and LAT are parsed with Float.valueOf, so "114.3" is accepted, but only about seven
	 * significant digits are kept.
	 */
	public static ArrayList<Station> ListForStationBYRunLineID(List<Map<String, Object>> listMaps) {
		ArrayList<Station> stationByRunLineID = new ArrayList<Station>();
		Station[] temp = new Station[listMaps.size()];
		for (int i = 0; i < listMaps.size(); i++) {
			Map<String, Object> tempMap = listMaps.get(i);
			temp[i] = new Station();

			temp[i].setID(Integer.parseInt(tempMap.get("ID").toString()));
			temp[i].setSTATIONNAME(tempMap.get("STATIONNAME").toString());
			temp[i].setLONGITUDE(Float.valueOf(tempMap.get("LNG").toString()));
			temp[i].setLATITUDE(Float.valueOf(tempMap.get("LAT").toString()));

			stationByRunLineID.add(temp[i]);
		}
		return stationByRunLineID;
	}

	/**
	 * Reads lower-case keys. Ids, station name and plate stay as strings, while dis_num, distance
	 * and speed must be integer strings. The lon and lat values go through setLongitude and
	 * setLatitude, which Car does not declare and so inherits from GPSPoint.
	 */
	public static ArrayList<Car> ListForCar(List<Map<String, Object>> listMaps) {
		ArrayList<Car> cars = new ArrayList<Car>();
		Car[] temp = new Car[listMaps.size()];
		for (int i = 0; i < listMaps.size(); i++) {
			Map<String, Object> tempMap = listMaps.get(i);
			temp[i] = new Car();

			temp[i].setCarID(tempMap.get("bus_id").toString());
			temp[i].setStationID(tempMap.get("l_station_id").toString());
            temp[i].setStationName(tempMap.get("l_station_name").toString());
			temp[i].setCarNumber(tempMap.get("plate_number").toString());
			temp[i].setDisCount(Integer.parseInt(tempMap.get("dis_num").toString()));
			temp[i].setDistance(Integer.parseInt(tempMap.get("distance")
					.toString()));
			temp[i].setSpeed(Integer.parseInt(tempMap.get("speed").toString()));
			temp[i].setLongitude(Float.valueOf(tempMap.get("lon").toString()));
			temp[i].setLatitude(Float.valueOf(tempMap.get("lat").toString()));
            cars.add(temp[i]);
		}
		return cars;
	}

}
