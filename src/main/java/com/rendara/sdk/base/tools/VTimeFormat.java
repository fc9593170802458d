/*
 * Holds date and time pattern bundles loaded from an asset file, one JSON object per line, and the
 * bundle currently selected. init loads the list once, adds an en_US bundle if nothing valid was
 * read, then restores the saved choice through setDefault. setDefault picks a bundle either by the
 * default locale or by a full pattern. It records the choice in VParams under
 * time_format_current_tagstring, where an empty value means locale-based selection.
 */
package com.rendara.sdk.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：时间格式类<br/>
 */
public class VTimeFormat {

    /**
     * 当前使用的时间格式
     */
    private static VTimeFormat current;
    /**
     * Filled only by init; setDefault and getFulls read it, and setDefault expects at least one
     * entry.
     */
    public static final ArrayList<VTimeFormat> formatList = new ArrayList<VTimeFormat>();
    public final String langStr;
    public final String full;
    public final String date;
    public final String time;
    /**
     * 不显示秒的格式
     */
    public final String lessSecond;
    public final String lessYearSecond;
    public final String timeLessSecond;
    /**
     * False when the line was not valid JSON; init skips such entries.
     */
    private boolean valid = true;
    private static boolean initialized = false;

    public VTimeFormat(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        }
        catch (JSONException e) {
            valid = false;
            // 解析失败时用空对象，字段置为空串，由valid标记为无效
            jsonObject = new JSONObject();
        }

        // optString turns missing keys into empty strings rather than null.
        langStr = jsonObject.optString("langStr");
        full = jsonObject.optString("full");
        date = jsonObject.optString("date");
        time = jsonObject.optString("time");
        lessSecond = jsonObject.optString("less_second");
        lessYearSecond = jsonObject.optString("less_year_second");
        timeLessSecond = jsonObject.optString("less_second_time");
    }

    /**
     * 初始化
     * 
     * @param context
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // Set before reading, so a later call returns even if the first read failed; the list is
        // loaded once per process.
        initialized = true;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets()
                    .open("ddp_sdk_base/ddp_sdk_time_format")));
            String jsonStr;
            // Each line is parsed on its own; invalid lines are dropped and the rest are kept in
            // file order.
            while ((jsonStr = reader.readLine()) != null) {
                VTimeFormat timeFormat = new VTimeFormat(jsonStr);
                if (timeFormat.valid)
                    formatList.add(timeFormat);
            }
        }
        catch (IOException e) {
            VLog.e("VTimeFormat.init", e);
        }
        finally {
            IoUtils.closeSilently(reader);
        }

        // Keeps the list non-empty so that the fallback to entry 0 in setDefault has something to
        // pick.
        if (formatList.isEmpty()) {
            formatList.add(new VTimeFormat(
                    "{\"langStr\"=\"en_US\", \"full\"=\"M/d/yyyy h:mm:ss a\", \"date\"=\"M/d/yyyy\", \"time\"=\"h:mm:ss a\", \"less_second\"=\"M/d/yyyy h:mm a\", \"less_year_second\"=\"M/d h:mm a\", \"less_second_time\"=\"h:mm a\"}"));
        }

        // Same key as the literal used in setDefault and getUserFull.
        String userFormat = (String)VParams.getParam(VParams.TIME_FORMAT_CURRENT, "");
        setDefault(userFormat);
    }

    public static VTimeFormat getCurrent() {
        return current;
    }

    /**
     * *设置当前时间格式
     * 
     * @param full 为空表示自动识别
     * @return 是否设置成功
     */
    public static boolean setDefault(String full) {
        if (TextUtils.isEmpty(full)) {
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage() + "_" + locale.getCountry();
            for (VTimeFormat format : formatList) {
                // Example: English with country United States gives "en_US", which matches a
                // bundle whose langStr is "en_US".
                if (lang.endsWith(format.langStr)) {
                    current = format;
                    // Stores an empty value so that the next init repeats the locale match.
                    VParams.putParam("time_format_current_tagstring", "");
                    VLog.i("VTimeFormat.setDefault()", "set auto success");
                    return true;
                }
            }
        }
        else {
            for (VTimeFormat format : formatList) {
                // Matches by suffix against each bundle's full pattern and stores the matched
                // bundle's pattern.
                if (full.endsWith(format.full)) {
                    current = format;
                    VParams.putParam("time_format_current_tagstring", format.full);
                    VLog.i("VTimeFormat.setDefault()", "set manual success");
                    return true;
                }
            }
        }
        // On no match, the existing current is kept, or the first entry is used when none was
        // chosen yet; the call still returns false.
        if (current == null) {
            current = formatList.get(0);
        }

        VLog.i("VTimeFormat.setDefault()", full + " set fail");
        return false;
    }

    public static ArrayList<String> getFulls() {
        // The HashSet drops bundles that share a full pattern, and sorting then fixes the order,
        // which HashSet leaves unspecified.
        HashSet<String> set = new HashSet<String>();
        for (VTimeFormat format : formatList) {
            set.add(format.full);
        }
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(set);
        VSortUtils.sort(list, true);
        return list;
    }

    /**
     * *获取用户设置，全格式
     * 
     * @return 为空表示自动识别
     */
    public static String getUserFull() {
        // Same key as VParams.TIME_FORMAT_CURRENT; an empty value means the format follows the
        // locale.
        return (String)VParams.getParam("time_format_current_tagstring", "");
    }

}
