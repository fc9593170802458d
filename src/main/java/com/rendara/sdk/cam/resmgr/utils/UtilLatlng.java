/*
 * Converts between decimal-degree coordinates and a degree-plus-minutes text form, and measures
 * the distance between two points. The two format overloads share one layout: format(double[],
 * String[]) writes two latitude or three longitude degree digits followed by minutes, and
 * format(String[], double[]) splits on exactly those widths. UtilTrack uses the GpsLatLng distance
 * overload when thinning track points.
 */
package com.rendara.sdk.cam.resmgr.utils;

import android.location.Location;

import java.math.BigDecimal;

import com.rendara.sdk.cam.resmgr.model.GpsLatLng;
import com.bririrex.app.sdk.utils.VLog;

public class UtilLatlng {
    
    /**
     * Takes the leading degree digits, plus one character when a minus sign is present, and
     * divides the rest by 60. For example 3143.827 becomes 31 + 43.827 / 60 = 31.73045, and
     * -12130.5 becomes -121 - 30.5 / 60. A parse or index error is logged and the array is
     * returned as it stood, which is zeros for a new array.
     */
    public static double[] format(String[] gpsStr,double[] ll){
        
        try {
            if(ll == null) {
                ll = new double[2];
            }
            //纬度---pt_gpstmp[0]<00-90>[<00-60><00-60>.<0000-9999>]字符串表示
            if(gpsStr[0].startsWith("-")){
                ll[0] = Double.parseDouble(gpsStr[0].substring(0, 3)) 
                        - Double.parseDouble(gpsStr[0].substring(3)) / 60d;
            } else {
                ll[0] = Double.parseDouble(gpsStr[0].substring(0, 2)) 
                        + Double.parseDouble(gpsStr[0].substring(2)) / 60d;
            }
            
            
            //经度---pt_gpstmp[0]<000-180>[<00-60><00-60>.<0000-9999>]
            if(gpsStr[1].startsWith("-")){
                ll[1] = Double.parseDouble(gpsStr[1].substring(0, 4)) 
                        - Double.parseDouble(gpsStr[1].substring(4)) / 60d;
            } else {
                ll[1] = Double.parseDouble(gpsStr[1].substring(0, 3)) 
                        + Double.parseDouble(gpsStr[1].substring(3)) / 60d;
            }
        } catch (Exception e) {
            VLog.e("PostionUtil", e);
        }
        
        return ll;
        
    }
    
    /**
     * 把经纬度格式化成GGA格式(度+分)的字符串
     * @param ll 纬度、经度
     * @param res 结果数组，为null时新建
     * @return res
     */
    public static String[] format(double[] ll,String[] res){
        
        if(res == null) {
            res = new String[2];
        }
        // Works on absolute values so the sign can be added back as a prefix; comparing temp with
        // ll afterwards detects a negative input.
        double[] temp = new double[]{Math.abs(ll[0]),Math.abs(ll[1])};
        
        String gpsnow0 ; // f.e. 3143.827;
        String gpsnow1 ;
        
        {
            // Keeps the last two integer digits after zero padding and turns the fraction into
            // minutes, padded or cut to 8 characters. For 31.73045 this gives 31 and 43.82700, so
            // the result is 3143.82700; minutes below 10 get a leading zero, for example 03.00000.
            String[] t1GPS = String.valueOf(temp[0]).split("[.]");
            t1GPS[0] = "000" + t1GPS[0];
            t1GPS[0] = t1GPS[0].substring(t1GPS[0].length() - 2);
            double t2 = Double.parseDouble("0." + t1GPS[1]);
            t2 = t2 * 60d;
            if (t2 < 10d)
                t1GPS[1] = String.valueOf("0" + BigDecimal.valueOf(t2).toPlainString() + "00000000").substring(0, 8);
            else
                t1GPS[1] = String.valueOf(t2 + "00000000").substring(0, 8);
            
           gpsnow0 = t1GPS[0] + t1GPS[1];
            
            if (temp[0] != ll[0]) {
                gpsnow0 = "-" + t1GPS[0] + t1GPS[1];
            }
            
            res[0] = gpsnow0;
        }
        
        {
            String[] t1GPS = String.valueOf(temp[1]).split("[.]");
            
            t1GPS[0] = "000" + t1GPS[0];
            // Longitude keeps three degree digits, so 1.5 becomes 001 followed by 30.00000.
            t1GPS[0] = t1GPS[0].substring(t1GPS[0].length() - 3);
            
            double t2 = Double.parseDouble("0." + t1GPS[1]);
            
            t2 = t2 * 60d;
            
            if (t2 < 10d)
                t1GPS[1] = String.valueOf("0" + BigDecimal.valueOf(t2).toPlainString() + "00000000").substring(0, 8);
            else
                t1GPS[1] = String.valueOf(t2 + "00000000").substring(0, 8);
            
            gpsnow1 = t1GPS[0] + t1GPS[1];
            
            if (temp[1] != ll[1]) {
                gpsnow1 = "-" + t1GPS[0] + t1GPS[1];
            }
            
            res[1] = gpsnow1;
        }
        
        return res;
    }
    
    public static float distance(GpsLatLng start, GpsLatLng end) {
        return distance(start.latitude, start.longitude, end.latitude, end.longitude);
    }
    
    /**
     * 距离计算<br/>
     * @param lat1,lng1 起点坐标
     * @param lat2,lng2 终点坐标
     * @return  两点直线距离
     */
    public static float distance(double lat1,double lng1,double lat2, double lng2) {
        //计算两点距离
        float results[] = new float[1];
        //android 中自带的计算坐标位置的方法
        Location.distanceBetween(lat1,lng1,lat2,lng2,results);
        // Location.distanceBetween writes the distance in metres into the first slot.
        return results[0];
    }

}
