// Stand-in for the map vendor's forward geocoding result: only a listener parameter here, never delivered.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
