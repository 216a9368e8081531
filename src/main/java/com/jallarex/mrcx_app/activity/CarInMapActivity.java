/*
 * 从启动Intent的附加数据中取出线路、站点列表和车辆，在地图上为每个站点各加一个标记，查到车辆时再加一个车辆标记。标题取线路第一行的LINENAME。MapView的生命周期由本页面转交：onCreate中先调用mapView.onCreate再取地图，onDestroy中再调用mapView.onDestroy。
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.entity.Car;

import java.util.List;
import java.util.Map;

/**
 * 地图中查看车辆：线路站点和最近车辆
 */
public class CarInMapActivity extends Activity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android要求requestWindowFeature在setContentView之前调用，否则抛出异常。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_in_map);
		Bundle bundle = getIntent().getExtras();
		// 三项附加数据"runLineByStationName"、"stations"、"car"都必须存在；标题取runLineByStationName第一行，所以该列表不能为空。
		List<Map<String, Object>> runLineByStationName = (List<Map<String, Object>>) bundle.getSerializable("runLineByStationName");
		List<Map<String, Object>> stations = (List<Map<String, Object>>) bundle.getSerializable("stations");
		Car car = (Car) bundle.getSerializable("car");
		((TextView) findViewById(R.id.title)).setText(runLineByStationName.get(0).get("LINENAME").toString());
		mapView = (MapView) findViewById(R.id.map);
		// 必须先把onCreate转交给MapView，再调用getMap和添加标记；传入savedInstanceState用于恢复地图状态。
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();
		for (Map<String, Object> station : stations) {
			// LAT和LNG先toString再解析，所以值是字符串或数字都能用，例如"28.1966"解析为28.1966；无法解析时抛出NumberFormatException。
			aMap.addMarker(new MarkerOptions(new LatLng(Double.parseDouble(station.get("LAT").toString()),
					Double.parseDouble(station.get("LNG").toString())), station.get("STATIONNAME").toString()));
		}
		// 未查到车辆时只显示站点
		if (car.getCarID() != null) {
			// 标记文字中的站数直接取自getDisCount，例如值为2时显示"最近车辆 约2站"。
			aMap.addMarker(new MarkerOptions(new LatLng(car.getLatitude(), car.getLongitude()),
					"最近车辆 约" + car.getDisCount() + "站"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面销毁时一并销毁MapView，使地图随页面释放。
		mapView.onDestroy();
	}
}
