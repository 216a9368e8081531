// Plain stand-in for the navigation engine's TrafficFacilityInfo, a callback parameter the stand-in never fills.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
