/*
 * Chinese display strings for distance units and a category label.
 */
package com.quadalio.zongheng.utils;

public class ChString {
    public static final String Kilometer = "公里";	// 单位：公里
    public static final String Meter = "米";	// 单位：米

    public static final String type = "类别";	// 类别
}
