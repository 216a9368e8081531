// Stand-in for the map vendor's walk route result: only a listener parameter here, never delivered.
package com.amap.api.services.route;

/**
 * Has no members, while the real result lists its paths.
 */
public class WalkRouteResult {
}
