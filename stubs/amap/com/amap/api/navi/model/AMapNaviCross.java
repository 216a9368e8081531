// Plain stand-in for the navigation engine's AMapNaviCross, a callback parameter the stand-in never fills.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
