/*
 * Checks phone numbers, passwords and 18-digit resident ID numbers, and masks phone numbers for
 * display. The password and ID checks show a short toast with the first failing reason and return
 * false. The ID check runs its format, area, birthday and checksum steps in that order and stops
 * at the first failure.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quadalio.zongheng.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 输入校验工具类：手机号、密码、身份证号
 */
public class VerifyUtils {

    /**
     * Matches exactly 11 digits: 1, then 3 to 9, then nine more.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Accepts only an upper-case X; getIDCardError upper-cases the input first, so a lower-case x
     * also passes.
     */
    private static final Pattern ID_CARD_PATTERN = Pattern.compile("^\\d{17}[\\dX]$");

    /** 密码长度范围 */
    private static final int PASSWORD_MIN_LENGTH = 6;
    /**
     * Both bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail.
     */
    private static final int PASSWORD_MAX_LENGTH = 16;

    /** 身份证前17位的加权因子 */
    private static final int[] ID_CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和对11取余后对应的校验码 */
    private static final char[] ID_CARD_CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** 省级行政区划代码(身份证前两位) */
    private static final Set<String> ID_CARD_AREA_CODE = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    /**
     * 是否为11位大陆手机号
     */
    public static boolean isMobile(String mobile) {
        // The number is trimmed before matching, so " 13812345678 " passes and an input of only
        // spaces fails.
        return !TextUtils.isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile.trim()).matches();
    }

    /**
     * 手机号中间四位用*隐藏，例如 13812345678 -> 138****5678
     */
    public static String showMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        // Shorter input is returned unchanged; longer input keeps everything from index 7, so 12
        // characters keep 5 at the end.
        if (mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 校验密码，不合格时提示原因：不能为空、不能含空格、长度6-16位
     */
    public static boolean isPasswordCorrect(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.TShort(context, "请输入密码");
            return false;
        }
        // Only the space character is rejected; tabs and other whitespace pass.
        if (password.contains(" ")) {
            ToastUtil.TShort(context, "密码不能包含空格");
            return false;
        }
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            ToastUtil.TShort(context, "密码长度为" + PASSWORD_MIN_LENGTH + "-" + PASSWORD_MAX_LENGTH + "位");
            return false;
        }
        return true;
    }

    /**
     * 校验18位居民身份证号：格式、地区码、出生日期、校验位(ISO 7064 MOD 11-2)，
     * 不合格时提示原因
     */
    public static boolean IDCardValidate(String idCard) {
        String error = getIDCardError(idCard);
        if (error != null) {
            // No context is passed in, so the toast uses the application context.
            ToastUtil.TShort(MyApplication.getmContext(), error);
            return false;
        }
        return true;
    }

    /**
     * @return 不合格的原因，合格时返回null
     */
    private static String getIDCardError(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return "请填写身份证号";
        }
        // Trimmed and upper-cased so that a lower-case x is checked like X.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.length() != 18) {
            return "身份证号码长度应为18位";
        }
        if (!ID_CARD_PATTERN.matcher(id).matches()) {
            return "身份证号码前17位应为数字，最后一位应为数字或X";
        }
        if (!ID_CARD_AREA_CODE.contains(id.substring(0, 2))) {
            return "身份证号码地区编码错误";
        }
        // Characters 6 to 13 hold the birthday as yyyyMMdd.
        if (!isBirthdayValid(id.substring(6, 14))) {
            return "身份证号码出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Multiplies each of the first 17 digits by its weight; the check character is
            // excluded from the sum.
            sum += (id.charAt(i) - '0') * ID_CARD_WEIGHT[i];
        }
        // The remainder indexes the check-code table, e.g. a sum of 189 gives 189 % 11 = 2, which
        // selects 'X'.
        if (ID_CARD_CHECK_CODE[sum % 11] != id.charAt(17)) {
            return "身份证号码无效，不是合法的身份证号码";
        }
        return null;
    }

    /**
     * 出生日期 yyyyMMdd 必须是真实存在的日期，年份不早于1900且不晚于今天
     */
    private static boolean isBirthdayValid(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // into March.
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(birthday);
        } catch (ParseException e) {
            return false;
        }
        // The earlier pattern check guarantees these four characters are digits, so parseInt
        // cannot fail here.
        int year = Integer.parseInt(birthday.substring(0, 4));
        // The parsed date is midnight of that day, so a birthday of today still passes.
        return year >= 1900 && !date.after(new Date());
    }
}
