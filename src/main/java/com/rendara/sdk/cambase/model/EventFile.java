/*
 * Builds an event image or video record from a file name reported by the camera, filling start
 * time and duration in milliseconds. The constructor tries the strict image pattern, then the
 * strict video pattern. Only if both fail does it let detectType pick the type and split the name
 * on underscores. Any parse failure is swallowed, leaving the fields set so far.
 */
package com.rendara.sdk.cambase.model;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 事件文件
 */
public class EventFile extends ResFile{
    
    /**
     * 事件图片文件名格式
     */
    public static final String PATTERN_IMAGE = "(G|N|A|ST|ND)_((19|20)[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])(0[0-9]|1[0-9]|2[0-3])([0-5][0-9])([0-5][0-9]))((_)?)([0-9]{0,5})((_)?)((L|X|D)?).JPG";
    /**
     * 事件视频文件名格式
     * <p>
     * L_20130204091307_B_10_5.FLV
     * G_20151215111403_S_00002_00009.MP4
     * G_20151215111407_T_00005_00004.MP4
     * </p>
     */
    public static final String PATTERN_VIDEO = "((G|N|L|UE|ND)?)((_)?)((19|20)[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])(0[0-9]|1[0-9]|2[0-3])([0-5][0-9])([0-5][0-9]))_((B|S|T)?)((_)?)([0-9]{0,5})((_)?)([0-9]{0,5})((_S)?).(FLV|MP4)";
    /**
     * 附件文件
     */
    public EventFile attach;
    public long fileSize;

    public EventFile() {
    }
    public EventFile(String cameraMAC, String resFileName) {
        try {
            this.name = resFileName;
            this.cameraMAC = cameraMAC;
            this.start = 0;
            this.duration = 0;
            
            SimpleDateFormat df = new SimpleDateFormat(DATE_FILE_NAME);
            // Matching runs on the upper-cased name, so lower-case names match too. For
            // G_20151218111453_16_L.JPG, group 2 is the timestamp and group 11 is 16, so start
            // becomes that time plus 16000 ms.
            Matcher m = Pattern.compile(PATTERN_IMAGE).matcher(resFileName.toUpperCase()); // G_20151218111453_16_L.JPG
            if (m.matches()) {
                type = RES_TYPE.EVENT_IMAGE;
                
                start = df.parse(m.group(2)).getTime();
                duration = 0;
                
                if(!TextUtils.isEmpty(m.group(11))){
                    start += Long.parseLong(m.group(11)) * 1000L;
                    
                }
            } else {
             // L_20130204091307_B_10_5.FLV
                m = Pattern.compile(PATTERN_VIDEO).matcher(resFileName.toUpperCase());
                if(m.matches()){
                    type = RES_TYPE.EVENT_VIDEO;

                    // Group 5 is the timestamp, and groups 16 and 19 are the two numbers. For
                    // G_20151215111403_S_00002_00009.MP4, duration is first 2000; then group 19
                    // moves start on by those 2000 ms and sets duration to 9000.
                    start = df.parse(m.group(5)).getTime();

                    if(!TextUtils.isEmpty(m.group(16))){
                        duration = Long.parseLong(m.group(16)) * 1000L;    
                    }
                    if (!TextUtils.isEmpty(m.group(19))){
                        start += duration;
                        duration = Long.parseLong(m.group(19)) * 1000L;
                    }
                } else {
                    type = detectType(resFileName);
                    
                    // A name without a dot makes substring throw, and the catch below leaves a
                    // record with only name, cameraMAC and type set.
                    int dotPos = name.lastIndexOf(".");
                    String prefix = name.substring(0, dotPos);
                    String[] array = prefix.split("_");
                    for(String str : array) {
                        if(str.length() == DATE_FILE_NAME.length()) {
                            start = df.parse(str).getTime();
                            
                        } else if(start != 0 && isNumeric(str)) {
                            if(type == RES_TYPE.EVENT_IMAGE) {
                                start += Long.parseLong(str) * 1000L;
                                break;
                            } else if(type == RES_TYPE.EVENT_VIDEO) {
                                if(duration != 0) {
                                    start += duration;
                                    break;
                                }
                                duration = Long.parseLong(str) * 1000L;
                            }
                        } 
                    }
                }
            }
        } catch (Exception ignored) {
        }
        
    }
    
}
