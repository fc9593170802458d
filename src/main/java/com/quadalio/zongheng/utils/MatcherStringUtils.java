/*
 * Builds regular expressions for topics, emoji codes, web URLs and reply markers.
 * getPaiPublishText scans a string with the topic pattern and colours each qualifying match.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import com.quadalio.zongheng.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcherStringUtils {
    public static final String REGEX_EMOJI = "\\[s:([0-9]+)\\]";    // 表情的正则表达式
    private static final String REGEX_HTML = Patterns.WEB_URL.toString();
    /**
     * A topic is a # followed by one or more non-# characters and a closing #, for example #news#.
     */
    private static final String REGEX_TOPIC = "#[^#]+#";
    private static final String REGEX_TO_REPLY_1 = ".*回复~`~";
    private static final String REGEX_TO_REPLY_2 = ".*:~`~";
    private static final String REGEX_REPLY = ".*:```";

    public static final String REPLY_RULE = "```";
    public static final String REPLY_TO_RULE = "~`~";

    private static String[] mEnds = {"com", "cn", "org", "net", "edu", "gov", "mil"
            , "biz", "info", "name", "museum", "us", "uk"};

    /**
     * REGEX_EMOJI holds its own group, so group 1 is the topic, group 2 the emoji, group 3 its
     * digits, and later groups belong to the URL.
     */
    private static String regex = "(" + REGEX_TOPIC + ")|(" + REGEX_EMOJI + ")|(" + REGEX_HTML + ")";
    private static String regex_topic = "(" + REGEX_TOPIC + ")";
    private static String regex_reply = "(" + REGEX_REPLY + ")|(" + REGEX_EMOJI + ")|(" + REGEX_TOPIC + ")";
    private static String regex_to_reply = "(" + REGEX_TO_REPLY_1 + ")|(" + REGEX_TO_REPLY_2 + ")|(" + REGEX_EMOJI + ")|(" + REGEX_TOPIC + ")";
    private static String regex_comment = "(" + REGEX_EMOJI + ")|(" + REGEX_HTML + ")";

    private static Pattern pattern = Pattern.compile(regex);
    private static Pattern pattern_topic = Pattern.compile(regex_topic);


    public static SpannableString getPaiPublishText(Context context, String source) {
        int start;
        // The empty-string prefix makes a null source become the text null instead of failing.
        SpannableString spannableString = new SpannableString("" + source);
        Matcher matcher = pattern_topic.matcher(spannableString); // 主题的颜色处理
        while (matcher.find()) {
            String htmlStr;
            if (matcher.group().startsWith("#")) {
                start = matcher.start();
                // The length includes both # marks, so #a# (length 3) is coloured, while a match
                // of 65 or more characters is left plain.
                if ((htmlStr = matcher.group()) != null && htmlStr.length() > 2 && htmlStr.length() < 65) {
                    // An exclusive-exclusive span does not grow over text inserted at either edge.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context
                            , R.color.color_3d8ec1)), start, start + htmlStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

}
