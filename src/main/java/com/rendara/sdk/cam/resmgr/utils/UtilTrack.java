/*
 * Reads GPS track data into a list of Gprmc points, writes such lists back, and pulls coordinates
 * from JPEG EXIF tags. The track data comes as lines tagged $GPRMC, $GPGGA, $GSENSOR and
 * $GPSENDTIME, plus event lines. getGprmcByFlie reads the file into lines, and
 * getGprmcByTrackDatas parses them, pairing each position with its GPGGA record, sensor sample and
 * events. compresGprmcs thins the list through thinByThreshold, which asks isPointValid whether
 * each point differs enough from the last kept one. gprmcSave writes the same tags and ends with
 * $GPSENDTIME, the marker at which parsing stops, so saved files can be read again.
 */
package com.rendara.sdk.cam.resmgr.utils;

import android.media.ExifInterface;

import com.rendara.sdk.cam.resmgr.model.EventPoint;
import com.rendara.sdk.cam.resmgr.model.Gpgga;
import com.rendara.sdk.cam.resmgr.model.Gprmc;
import com.rendara.sdk.cam.resmgr.model.GpsLatLng;
import com.rendara.sdk.cam.resmgr.model.Gsensor;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 经纬度解析
 */
public class UtilTrack {
    /**
     * Line terminator used by gprmcSave; falls back to \n when the property is not set.
     */
    public final static String LINE_SPLIT = System.getProperty("line.seperator", "\n");
    
    
    /**
     * Same degree-plus-minutes parsing as UtilLatlng.format(String[], double[]). Here it consumes
     * the strings built by parseExifCoordinate, for example -3143.827 becomes -31 - 43.827 / 60.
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
     * Returns null for a null or empty path, an IOException, missing GPS tags, or a result with
     * either coordinate equal to 0. A failed parse leaves the coordinate at 0, so 0 is treated as
     * missing.
     */
    public static GpsLatLng getGpsByJpegFile(String saveImgPath) {
        
        if(saveImgPath != null && !saveImgPath.isEmpty()){
            GpsLatLng gpsLatLng = null;
            final double[] ret = new double[2];
            try {
                ExifInterface exif = new ExifInterface(saveImgPath);
                String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String lng = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String lngRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                
                long exifTime = getGpsTime(exif);
                if (exifTime <= 0) {
                    File temp = new File(saveImgPath);
                    if (temp.exists()) {
                        temp.lastModified();
                    }
                }
                if (lat != null && latRef != null && lng != null && lngRef != null) {
                    // Each EXIF triple is first rewritten as degree-plus-minutes text with two
                    // latitude or three longitude degree digits, then parsed into ret.
                    UtilTrack.format(new String[]{
                            parseExifCoordinate(lat, latRef, 2), parseExifCoordinate(lng, lngRef, 3)
                    }, ret);
                }
            } catch (IOException e) {
                ret[0] = 0;
                ret[1] = 0;
            }
            if(ret[0] != 0 && ret[1] != 0){
                gpsLatLng = new GpsLatLng();
                gpsLatLng.latitude = ret[0];
                gpsLatLng.longitude = ret[1];
                gpsLatLng.gpsType = 0;
                return gpsLatLng;
            }
            return null;
            
            
        }
        return null;
    }
    
    /**
     * Parses the GPS date and time tags as UTC in yyyy:MM:dd HH:mm:ss form and returns epoch
     * milliseconds. It returns -1 when either tag is missing or the text does not parse, because
     * the ParsePosition overload returns null instead of throwing.
     */
    private static long getGpsTime(ExifInterface exif) {
        try {
            if (exif != null) {
                String date = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                String time = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
                if (date != null && time != null) {
                    String t = date+" "+time;
    
                    ParsePosition pos = new ParsePosition(0);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date parseDate = formatter.parse(t, pos);
                    if(parseDate != null){
                        return parseDate.getTime();
                    }
                }
            }
            return -1;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    
    }
    
    /**
     * 将exif格式的经纬度转换为系统用的经纬度
     * 
     * @param lat
     *            exif经纬度(度,分,秒)
     * @param latRef
     *            方向 N/S/E/W
     * @param num
     *            度的最少位数
     * @return 转换后的经纬度，解析失败时返回原值
     */
    private static String parseExifCoordinate(String lat, String latRef, int num) {

        // Each part is a rational such as 31/1, 43/1, 4962/100, giving degree 31, minutes 43 and
        // seconds 49.62. The degree becomes "31", padded to num digits, and seconds / 60 = 0.827
        // is added to the minutes. The result is 3143.827, or -3143.827 for S or W.
        try {
             String result = lat;
            String[] valueSet = lat.split(",");
            String[] degreeArr = valueSet[0].split("/");
            double degree = Double.parseDouble(degreeArr[0].trim()) / Double.parseDouble(degreeArr[1].trim());
            String[] minArr = valueSet[1].split("/");
            double min = Double.parseDouble(minArr[0].trim()) / Double.parseDouble(minArr[1].trim());
            String[] secArr = valueSet[2].split("/");
            double sec = Double.parseDouble(secArr[0].trim()) / Double.parseDouble(secArr[1].trim());
            result = "";
            // All-zero values return an empty string, which makes the later parse in format fail
            // and leaves the coordinate at 0.
            if (degree + min + sec <= 0) {
                return result;
            }
            result += String.valueOf((int) degree);
            int len = result.length();
            if (len < num) {
                for (int i = len; i < num; i++) {
                    result = "0" + result;
                }
            }
             sec = sec/60;
            // A zero denominator gives NaN or infinity, which is treated as no seconds.
            if (Double.isNaN(sec) || Double.isInfinite(sec)) {
                sec = 0;
            }
            while (!(sec <= 1)) {
                sec = sec / 10;
            }
            double d = min + sec;
            // Minutes below 10 get a leading zero so format finds exactly num degree digits before
            // the minutes.
            if (d < 10) {
                result = result + "0" + String.valueOf(d);
            } else {
                result = result + String.valueOf(d);
            }
            if (latRef.equals("S") || latRef.equals("W")) {
                result = "-" + result;
            }
            return result;
        } catch (Exception e) {
        }
        return lat;
    }
    

    /**
     * 校验经纬度
     * @param lastN
     * @param latestN
     */
    public static boolean isPointValid(Gprmc lastN, Gprmc latestN) {
        return isPointValid(lastN, latestN, 1);
    }
    

    /**
     * 根据阈值匹配经纬度是否符合标准
     * @param lastN
     * @param latestN 
     * @param compression 阈值
     */
    public static boolean isPointValid(Gprmc lastN, Gprmc latestN, int compression) {
        // Returns true when latestN should be kept relative to lastN. That happens when it carries
        // events, or when it differs by more than compression times the base limit in direction
        // (3), elevation (1), speed (1), distance (300 m) or time (30 * 1000). With compression 2,
        // for example, a point is kept when it is over 600 m away or its time differs by over
        // 60000. Null or invalid points return false.
        if(lastN == null || latestN == null){
            return false;
        }
        
        if(!lastN.isValid || !latestN.isValid){
          
            return false;
        }
        
        if(latestN.eventPoints != null && !latestN.eventPoints.isEmpty()) {
            return true;
        }
        
        //转向
        if (Math.abs(lastN.direction - latestN.direction) > compression*3) {
            return true;
        }
        //海拔
        if (lastN.gpgga != null && lastN.gpgga.isValid) {
            if(latestN.gpgga == null || (latestN.gpgga.isValid && Math.abs(lastN.gpgga.elevation - latestN.gpgga.elevation) > compression*1)){
                return true;
            }
        } else if (latestN.gpgga != null && latestN.gpgga.isValid) {
            return true;
        }   
        //速度
        if (Math.abs(lastN.speed - latestN.speed) > compression * 1) {
            return true;
        }
        //距离
        else if (UtilLatlng.distance(lastN, latestN) > compression * 300) {
            return true;
        }
        //时间
        else if (Math.abs(lastN.time - latestN.time) > compression * 30 * 1000) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 读取轨迹文件返回gprmc集合
     * @return 轨迹集合
     * */
    public static List<Gprmc> getGprmcByFlie(String videoName, File file) {
        return getGprmcByFlie(videoName, file, null);
    }
    
    /**
     * 读取轨迹文件
     * @param videoName 视频名
     * @param file 轨迹名
     * @param eventPoints 视频中事件集合
     * @return 轨迹集合
     */
    public static List<Gprmc> getGprmcByFlie(String videoName, File file, List<EventPoint> eventPoints) {
        // An IOException is logged, and the lines read before it are still parsed.
        BufferedReader reader = null;
        List<String> gpsDataList = new ArrayList<>();
        String strTmp = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((strTmp = reader.readLine()) != null) {
                gpsDataList.add(strTmp);
            }
        } catch (IOException e) {
            VLog.e("UtilTrack", e);
        }finally{
            IoUtils.closeSilently(reader);
        }

        return getGprmcByTrackDatas(videoName, gpsDataList, eventPoints);
    }
    
    /**
     * 把轨迹文件解析里面的gprmc和gpgga集合
     * @param videoName
     * @param gpsDataList
     */
    public static List<Gprmc> getGprmcByTrackDatas(String videoName, List<String> gpsDataList) {
        return getGprmcByTrackDatas(videoName, gpsDataList, null);
    }
    
    /**
     * 把轨迹文件解析里面的gprmc和gpgga集合
     * @param videoName 视频名
     * @param gpsDataList 轨迹数据
     * @param eventPoints 视频中事件集合
     */
    public static List<Gprmc> getGprmcByTrackDatas(String videoName, List<String> gpsDataList, List<EventPoint> eventPoints) {
        // Parsing stops at the first $GPSENDTIME line, and any untagged line is offered to
        // EventPoint.build, with null results skipped. A caller-supplied eventPoints list receives
        // the parsed events. An exception is logged and the points built so far are returned.
        List<Gprmc> gprmcs = new ArrayList<>();
        if (gpsDataList == null || gpsDataList.isEmpty()) {
            return gprmcs;
        }
        try {
            Map<Long, Gsensor> gsensorMap = new HashMap<Long, Gsensor>();
            Map<String, Gpgga> gpggaMap = new HashMap<String, Gpgga>();
            SimpleDateFormat dateFormat = Gprmc.getDateFormat();
            Pattern gsensorPattern = Gsensor.makePattern();
            EventPoint eventPoint = null;
            if(eventPoints == null) {
                eventPoints = new ArrayList<>();
            }
            for (String gps : gpsDataList) {
                if (gps.startsWith("$GPRMC")) { // gprmc
                    Gprmc gprmc = new Gprmc(gps, dateFormat);
                    if (gprmc.isValid) {
                        gprmcs.add(gprmc);
                    }
                } else if (gps.startsWith("$GPGGA")) { // gpgga
                    Gpgga gpgga = Gpgga.build(gps);
                    // GPGGA records are keyed by the concatenated time text, latitude and
                    // longitude, so a later line with the same key replaces the earlier one.
                    gpggaMap.put(gpgga.timeStr + gpgga.latitude + gpgga.longitude, gpgga);
                } else if (gps.startsWith("$GPSENDTIME")) { // 末尾
                    break;
                } else if (gps.startsWith("$GSENSOR")) { // gsensor
                    Gsensor gsensor = Gsensor.build(gsensorPattern, gps);
                    // Sensor samples are grouped by whole second, so a later sample in the same
                    // second overwrites the earlier one.
                    gsensorMap.put(gsensor.time / 1000, gsensor);
                } else {
                    eventPoint = EventPoint.build(gps, videoName);
                    if (eventPoint != null) {
                        eventPoints.add(eventPoint);
                    }
                }
            }

            // 事件点归到时间不早于它的第一个gprmc上，剩下的归到最后一个点
            Iterator<Gprmc> gprmcIter = gprmcs.iterator();
            boolean existGpggaMap = !gpggaMap.isEmpty();
            int index = 0;
            while (gprmcIter.hasNext()) {
                Gprmc gprmc = gprmcIter.next();
                // When any GPGGA data exists, a position without a matching valid GPGGA is
                // removed; when there is none, positions are kept without it.
                if (existGpggaMap) {
                    Gpgga gpgga = gpggaMap.get(gprmc.timeStr + gprmc.latitude + gprmc.longitude);
                    if (gpgga == null || !gpgga.isValid) {
                        gprmcIter.remove();
                        continue;
                    }
                    gprmc.gpgga = gpgga;
                }
                // Removing the sample from the map lets it attach to at most one position.
                gprmc.gsensor = gsensorMap.remove(gprmc.time / 1000);
                //归类
                for( ; index < eventPoints.size(); index++){
                    eventPoint = eventPoints.get(index);
                    if(gprmc.time / 1000 < eventPoint.time / 1000){
                        break;
                    }
                    
                    eventPoint.setGprmc(gprmc);
                    if(gprmc.eventPoints == null) {
                        gprmc.eventPoints = new ArrayList<>();
                    }
                    gprmc.eventPoints.add(eventPoint);
                }
            }
            
            //最后一个点
            Gprmc gprmc = gprmcs.isEmpty() ? null : gprmcs.get(gprmcs.size() - 1);
            // Events later than every position go to the last one. With no positions they stay
            // unassigned but remain in eventPoints.
            if(gprmc != null){
                for( ; index < eventPoints.size(); index++){
                    eventPoint = eventPoints.get(index);
                    eventPoint.setGprmc(gprmc);
                    if(gprmc.eventPoints == null) {
                        gprmc.eventPoints = new ArrayList<>();
                    }
                    gprmc.eventPoints.add(eventPoint);
                }
            }

        } catch (Exception e) {
            VLog.e("UtilTrack", e);
        }
        return gprmcs;
    }
    
    /**
     * 把内存中所有的数据刷新记录到文件中
     * @param gprmcs 轨迹
     * @param file 轨迹名
     */
    public static boolean gprmcSave(List<Gprmc> gprmcs, File file) {
        // Any existing file is replaced. For each position its original event lines come first,
        // then its GPRMC line, then its GPGGA and sensor lines when valid. On an exception the
        // partly written file is deleted and false is returned.
        if (file == null || gprmcs == null) {
            return false;
        }
        FileWriter fileWriter = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            fileWriter = new FileWriter(file, true);
            for (Gprmc gprmc : gprmcs) {
                if(gprmc.eventPoints != null) { //添加原始事件
                    for (EventPoint eventPoint : gprmc.eventPoints) {
                        if(eventPoint.originalFlags != null) {
                            for (String originalFlag : eventPoint.originalFlags) {
                                fileWriter.append(originalFlag + LINE_SPLIT);
                            }
                        }
                    }
                }
                fileWriter.append(gprmc.gprmcFlag + LINE_SPLIT);
                if (gprmc.gpgga != null && gprmc.gpgga.isValid) {
                    fileWriter.append(gprmc.gpgga.gpggaFlag + LINE_SPLIT);
                }
                if (gprmc.gsensor != null && gprmc.gsensor.isValid) {
                    fileWriter.append(gprmc.gsensor.gsensorFlag + LINE_SPLIT);
                }
            }
            fileWriter.append("$GPSENDTIME" + LINE_SPLIT);
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            IoUtils.closeSilently(fileWriter);
        }
    }
    
    /**
     * 根据阈值压缩gprmcs集合
     * */
    private static List<Gprmc> thinByThreshold(List<Gprmc> gprmcs, int compression){
        // Values below 1 are raised to 1.
        if(compression < 1){
            compression = 1;
        }
        List<Gprmc> compresedGprmcs = new ArrayList<>();
        Gprmc lastN = null;
        Gprmc latestN = null;
        // Each point is compared with the last kept point, not its neighbour, so small steps add
        // up until a limit is exceeded; the first point is always kept.
        for (Gprmc gprmc : gprmcs) {
            latestN = gprmc;
            if(lastN == null) {
                compresedGprmcs.add(latestN);
            } else if (isPointValid(lastN, latestN, compression)) {
                compresedGprmcs.add(latestN);
            } else {
                continue;
            }
            lastN = latestN;
        }
        // The final point is appended when it was not already kept, compared by reference; an
        // empty input returns an empty list.
        latestN = gprmcs.isEmpty() ? null : gprmcs.get(gprmcs.size() - 1);
        if(lastN != latestN) {
            compresedGprmcs.add(latestN);
        }
        return compresedGprmcs;
    }
    
    /**
     * 压缩gprmcs集合
     * */
    public static List<Gprmc> compresGprmcs(List<Gprmc> gprmcs){
        return thinByThreshold(gprmcs, 1);
    }
    
    /**
     * 压缩gprmcs集合
     * @param gprmcs 轨迹集合 minSize有效集合大小
     * @return 压缩后的gprmc集合
     */
    public static List<Gprmc> compresGprmcs(List<Gprmc> gprmcs, int minSize){
        // Thins repeatedly, each pass working on the previous result with compression 1, 2, 3 and
        // so on. The loop ends once the size drops below minSize or only the first, last and
        // event-carrying points remain. A list already smaller than
        // minSize is returned as the same instance.
        int compression = 1;
        List<Gprmc> thinedGprmcs = gprmcs;
        // With minSize of 0 or less, only the second condition can end the loop; an empty list
        // returns at once.
        while(thinedGprmcs.size() >= minSize && thinedGprmcs.size() > countKeptPoints(thinedGprmcs)){
            thinedGprmcs = thinByThreshold(thinedGprmcs, compression);
            compression++;
        }
        return thinedGprmcs;
    }

    private static int countKeptPoints(List<Gprmc> gprmcs) {
        // Counts the first point, the last point and every event-carrying point. A single point
        // counts once, and a list of five with events only at index 2 gives 3.
        int kept = 0;
        for (int i = 0; i < gprmcs.size(); i++) {
            Gprmc gprmc = gprmcs.get(i);
            if (i == 0 || i == gprmcs.size() - 1
                    || (gprmc.eventPoints != null && !gprmc.eventPoints.isEmpty())) {
                kept++;
            }
        }
        return kept;
    }
}
