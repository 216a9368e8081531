// Stand-in for the map vendor's reverse geocoded address: province, city, district, township, then the place.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress, township;

	RegeocodeAddress(String formatAddress, String township) {
		this.formatAddress = formatAddress;
		this.township = township;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getTownship() {
		return township;
	}
}
