/*
 * Carries named request parameters in two maps, one for strings and one for integers.
 */
package com.rendara.sdk.cambase.model;

import java.util.HashMap;

/**
 * 
 * 通用参数封装
 */
public class GeneralParam {
    public HashMap<String,String> strParam = new HashMap<>();
    public HashMap<String,Integer> intParam = new HashMap<>();
}
