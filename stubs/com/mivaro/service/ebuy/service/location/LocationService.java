// Stand-in for the host's LocationService: the current city's code, from System property
// "ebuyshow.cityCode" (default "025").
package com.mivaro.service.ebuy.service.location;

public class LocationService {

	public String getCityPDCode() {
		return System.getProperty("ebuyshow.cityCode", "025");
	}
}
