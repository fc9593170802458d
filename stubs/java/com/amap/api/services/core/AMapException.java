/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core): AMapException, here only the
 * result codes the stand-in search services report to their listeners.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** The search ran (it may have found nothing). */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A parameter of the query is invalid (e.g. empty keyword). */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    /** The search could not run (here: the POI data file is missing or unreadable). */
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;

    public AMapException(String message) {
        super(message);
    }
}
