// Plain stand-in for the navigation engine's NaviInfo, a callback parameter the stand-in never fills.
package com.amap.api.navi.model;

public class NaviInfo {
}
