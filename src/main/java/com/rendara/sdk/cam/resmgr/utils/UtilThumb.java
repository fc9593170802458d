/*
 * Declares an empty class with no fields or methods.
 */
package com.rendara.sdk.cam.resmgr.utils;

public class UtilThumb {
}
