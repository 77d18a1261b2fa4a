/*
 * Returns the city code from the given location service, or the fixed code "025" when the service
 * is null.
 */
package com.mivaro.mobile.ebuyshow.show.utils;

import com.mivaro.service.ebuy.service.location.LocationService;

public class LocationUtils {

    public static String reqLoactionCityId(LocationService eBuyLocation) {
        String cityCode = "025";
        if (eBuyLocation != null) {
            cityCode = eBuyLocation.getCityPDCode();
        }
        return cityCode;
    }
}
