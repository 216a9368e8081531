// Plain stand-in for the navigation engine's modes: only following the GPS.
package com.amap.api.navi.enums;

public final class NaviMode {
	public static final int GPS = 1;
}
