/*
 * Shared string keys for passing a location's coordinates, address, image, callback and zoom
 * between components, plus a static map request split into two parts and a default zoom level.
 */
package com.quadalio.zongheng.nim.location.activity;

public interface LocationExtras {
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS = "address";
    public static final String IMG_URL = "img_url";
    public static final String CALLBACK = "callback";
    public static final String ZOOM_LEVEL = "zoom_level";

    /**
     * Ends inside the markers parameter, so whatever is appended continues the marker spec before
     * STATIC_MAP_URL_2 closes the query.
     */
    public static final String STATIC_MAP_URL_1 = "http://maps.google.cn/maps/api/staticmap?size=200x100&zoom=13&markers=color:red|label:YourPosition|";
    public static final String STATIC_MAP_URL_2 = "&maptype=roadmap&sensor=false&format=jpg";

    public static final int DEFAULT_ZOOM_LEVEL = 15;

}
