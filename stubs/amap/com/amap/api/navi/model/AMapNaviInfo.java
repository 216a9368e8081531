// Plain stand-in for the navigation engine's AMapNaviInfo, a callback parameter the stand-in never fills.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
