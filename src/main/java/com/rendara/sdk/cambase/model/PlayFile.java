/*
 * Holds a playback video record and reads its compression ratio from the fourth segment of names
 * matching PATTERN_PLAYFILE.
 */
package com.rendara.sdk.cambase.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 回放文件,如 S_20160508145811_0001_0002_S.MP4、S_20140318111205_0032_0001.MP4
 * 第四段为压缩比,结尾的_S为可选标识
 */
public class PlayFile extends ResFile {
    /** 播放回放文件格式 */
    public static final String PATTERN_PLAYFILE = "(S)_([0-9]{14})_([0-9]{0,5})_([0-9]{0,5})((_S)?).MP4";

    /** 播放回放文件的压缩比 */
    public float compressRaito = 1.0f;

    /** 从文件名获取压缩比 */
    public static float getCompressRaitoByName(String fileName){
        float rt = 1.0f;
        if (fileName != null) {
            Matcher m = Pattern.compile(PATTERN_PLAYFILE).matcher(fileName.toUpperCase());
            if (m.matches()) {
                // For S_20160508145811_0001_0002_S.MP4 this is 0002, giving 2.0. Null or
                // non-matching names keep 1.0. An empty fourth segment makes parseFloat throw.
                String ratio = m.group(4);
                rt = Float.parseFloat(ratio);
            }
        }
        return rt;
    }

    @Override
    public String toString() {
        return "PlayFile{" +
                super.toString() +
                ", compressRaito=" + compressRaito +
                '}';
    }
}
