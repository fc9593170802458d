/*
 * Static string helpers used across the SDK: joining and comparing strings, formatting traffic
 * sizes with M/G units, and checking phone numbers, URLs, signed digits and 12-character hex
 * identifiers. It also cleans API values, hashes, turns [[code]] markers into characters, builds
 * random tokens, sorts and filters punctuation. The methods are independent and keep no state.
 * Several of them treat null as an empty string or as false rather than throwing.
 */
package com.rendara.sdk.cambase.utils;

import android.text.SpannableStringBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static final String EMPTY = "";

    /**
     * <p>
     * 获取拼接后的字符串
     * </p>
     *
     * @param array
     * @param cha
     * @return
     */
    public static String join(ArrayList<String> array, String cha) {
        // Appends the separator after every element and then deletes the final character, so
        // ["a","b"] with "," gives "a,b"; a null or empty list gives "".
        StringBuffer sBuffer = new StringBuffer();
        if (array != null && array.size() > 0) {
            for (String str : array) {
                sBuffer.append(str);
                sBuffer.append(cha);
            }
            sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
        }
        return sBuffer.toString();
    }

    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEqual(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * 获取显示的流量String
     *
     * @return
     */
    public static String getFlowShowStr(double value) {
        // Zero and negatives all print "0.00M". Values under 1 use "#0.00" so 0.5 keeps its
        // leading zero as "0.50M"; larger values use "#.00", e.g. 12.5 gives "12.50M".
        if (value <= 0) {
            return "0.00M";
        } else if (value < 1) {
            return new DecimalFormat("#0.00").format(value) + "M";
        } else {
            return new DecimalFormat("#.00").format(value) + "M";
        }
    }


    /**
     * 获取已经使用的流量
     *
     * @return
     */
    public static String getShowFlow(double usedFlow) {
        String flow;
        // 如果小于1G显示用于*M
        if (usedFlow < 1024) {
            flow = String.valueOf(
                    Double.valueOf(usedFlow).intValue() + "M");
            // 如果大于1G小于1T，显示用于*G
        } else if (usedFlow < 1024 * 1024) {
            flow = String.valueOf(
                    Double.valueOf(usedFlow / 1024).intValue() + "G");
            // 大于1T
        } else {
            flow = usedFlow + "MB";
        }

        return flow;
    }

    /**
     * 判断两个电话号码是否相等，比较区号和电话号码，如果两个均存在区号，则要求区号一致
     *
     * @param number1
     * @param number2
     * @return
     */
    public static boolean isPhoneEqual(String number1, String number2) {
        boolean ret;

        if (number1 == null || number2 == null) {
            ret = false;
        } else {
            String a_areaCode = "";
            String a_phone = "";
            if (number1.contains("-")) {
                // Split at the first "-" only, so "010-1234-5" compares as area "010" and number
                // "1234-5". "123-" gives area "123" and an empty number.
                String[] tmp = number1.split("-", 2);
                if (tmp.length > 1) {
                    a_areaCode = tmp[0];
                    a_phone = tmp[1];
                }
            } else {
                a_phone = number1;
            }

            // A missing area code and the literal text "null" are both normalised to empty, so
            // "null-123" compares like "123".
            if (isEmpty(a_areaCode) || "null".equals(a_areaCode)) {
                a_areaCode = "";
            }

            String b_areaCode = "";
            String b_phone = "";
            if (number2.contains("-")) {
                String[] tmp = number2.split("-", 2);
                if (tmp.length > 1) {
                    b_areaCode = tmp[0];
                    b_phone = tmp[1];
                }
            } else {
                b_phone = number2;
            }

            if (isEmpty(b_areaCode) || "null".equals(b_areaCode)) {
                b_areaCode = "";
            }

            // Area codes must match only when both numbers have one: "010-123" equals "123", but
            // "010-123" and "021-123" are unequal even though the numbers match.
            if (a_areaCode.equals(b_areaCode)) {
                ret = a_phone.equals(b_phone);
            } else {
                if (isEmpty(a_areaCode) || isEmpty(b_areaCode)) {
                    ret = a_phone.equals(b_phone);
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * 判断是否为ASCall码
     *
     * @param str
     * @return
     */
    public static boolean isAscallChars(String str) {
        if (str == null) {
            return false;
        } else {
            // The class spans the space character through 0x7f, so tabs, newlines or any non-ASCII
            // character make the match fail; the empty string matches.
            String regex = "[ -\\x7f]*";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            return m.matches();
        }
    }

    /**
     * 判断是否为网址
     *
     * @param url
     * @return
     */
    public static boolean isNetworkUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }

        String regex = "(http://|ftp://|https://|www)"
                + "[^\u4e00-\u9fa5\\s]*?"
                //匹配顶级域名
                + "\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    /**
     * 判断是否为一个数字，倘若str存在"-"，则"-"必须在开头，
     * 包含"+"，那么"+"必须在开头
     *
     * @param str
     * @return
     */
    public static boolean isNumbers(String str) {
        boolean ret = false;
        if (str == null || str.length() == 0) {

        } else if (!str.contains("-") || (str.length() != 1 && str.lastIndexOf("-") == 0)) {
            if (!str.contains("+") || (str.length() != 1 && str.lastIndexOf("+") == 0)) {
                String chars = "+-1234567890";
                ret = true;
                for (int i = 0; i < str.length(); i++) {
                    if (!chars.contains(String.valueOf(str.charAt(i)))) {
                        ret = false;
                        break;
                    }
                }
            }
        }
        return ret;
    }


    /**
     * 数据转化为带单位的格式
     *
     * @param usedFlow
     * @return 字符串
     */
    public static String convertFlowDataToStr(double usedFlow) {
        String flowStr;
        // 如果小于1G显示用于*M
        if (usedFlow < 1024 * 1024) {
            // Divides by 1024 before labelling MB, pads with "000" and keeps two digits after the
            // point by truncating: 1536 gives "1.5000" and then "1.50MB".
            flowStr = String.valueOf(usedFlow / 1024.0) + "000";

            int index = flowStr.indexOf(".");
            flowStr = flowStr.subSequence(0, index + 3) + "MB";

            // 如果大于1G小于1T，显示用于*G
        } else {
            // Divides by 1024 twice and cuts after the integer digits, the point and two decimals:
            // 2097152 gives "2.0000" and then "2.00G".
            float f = ((float) usedFlow) / 1024 / 1024;
            flowStr = String.valueOf(f) + "000";

            int index = String.valueOf((int) f).length();
            flowStr = flowStr.substring(0, index + 3) + "G";
        }
        return flowStr;
    }

    /**
     * 去除字符中的空格
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The \s* branch matches every whitespace run, so all spaces, tabs and line breaks are
            // removed; null input returns "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 字符串中，符合ascall的字符拼接起来
     */
    public static String getAscallString(String yunphoneNumber) {
        String ret = null;
        // Unlike replaceBlank, null stays null here; otherwise each character in the same
        // space-to-0x7f range as isAscallChars is kept in order.
        if (yunphoneNumber == null) {

        } else {
            StringBuffer buffer = new StringBuffer();
            char[] tmp = yunphoneNumber.toCharArray();
            for (char item : tmp) {
                String regex = "[ -\\x7f]*";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(String.valueOf(item));
                if (m.matches()) {
                    buffer.append(item);
                }
            }
            ret = buffer.toString();
        }
        return ret;
    }

    /**
     * 处理接口数据，自动去除双引号
     *
     * @param str
     * @return
     */
    public static String removeDoubleQue(String str) {
        if (isEmpty(str)) {
            str = "";
        } else {
            // Drops the first and last character only when the value starts with a quote and is
            // longer than two characters, so "\"ab\"" becomes "ab" while "\"\"" stays as is.
            if (str.startsWith("\"") && str.length() > 2) {
                str = str.substring(1, str.length() - 1);
            }
        }
        return str;
    }

    /**
     * 处理接口数据，将空值和"null"转为空字符串
     *
     * @param str
     * @return
     */
    public static String removeNull(String str) {
        if (isEmpty(str) || str.equalsIgnoreCase("null")) {
            str = "";
        }
        return str;
    }


    public static String md5hash(String input) {
        String md5 = null;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return md5;
        }
        // getBytes uses the platform default charset, so non-ASCII input can hash differently on
        // platforms with different defaults.
        messageDigest.update(input.getBytes());
        byte[] byteArray = messageDigest.digest();
        StringBuilder md5StrBuff = new StringBuilder();
        for (byte digestByte : byteArray) {
            // Each byte becomes two hex digits, high nibble then low, giving 32 lowercase hex
            // characters for the 16-byte digest; masking with 0xF stops negative bytes from
            // producing sign-extended text.
            md5StrBuff.append(Integer.toHexString(0xF & (digestByte >> 4)));
            md5StrBuff.append(Integer.toHexString(0xF & (digestByte >> 0)));
        }
        md5 = md5StrBuff.toString();
        return md5;
    }

    /**
     * 将文本内容解析成emoji文本
     *
     * @param source
     * @return
     */
    public static SpannableStringBuilder phraseStr2EmojiText(String source) {
        SpannableStringBuilder emojiText = new SpannableStringBuilder();
        if (!isEmpty(source)) {
            boolean shouldAppend;
            int len = source.length();
            int offset = 0;
            while (offset < len) {
                shouldAppend = true;
                // offset表示emoji字符串起始点，R表示从offset开始的遍历点
                if (offset + 2 < len && source.charAt(offset) == '[' && source.charAt(offset + 1) == '[' && source.charAt(offset + 2) != '[') {
                    for (int R = offset + 2; R < len; R++) {
                        if (R + 1 < len && source.charAt(R) == ']' && source.charAt(R + 1) == ']') {
                            try {
                                // The text between the brackets must be a decimal code point, so
                                // "[[128512]]" becomes one character and the scan resumes after
                                // "]]". If parsing or Character.toChars fails, the break leaves
                                // shouldAppend true and '[' is emitted literally. Input with no
                                // closing "]]" is handled the same way.
                                int code = Integer.parseInt(source.substring(offset + 2, R));
                                emojiText.append(String.valueOf(Character.toChars(code)));

                                offset = R + 2;
                                shouldAppend = false;
                                break;
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                }
                if (shouldAppend) {
                    emojiText.append(source.charAt(offset));
                    offset++;
                }
            }
        }
        return emojiText;
    }

    /**
     * 确定字符串，是否可以当作wifi guid来处理
     *
     * @param guid
     * @return
     */
    public static boolean isAbleToWifiBssid(String guid) {
        boolean ret = false;
        // Requires exactly 12 characters, each a hex digit in either case: "a1B2c3D4e5F6" passes,
        // while separators such as ':' fail.
        if (guid == null || guid.length() != 12) {
            // wifi guid是一个12位16进制字符串组成的字符串
        } else {
            String chars = "1234567890abcdefABCDEF";
            ret = true;
            char[] cs = guid.toCharArray();
            for (char c : cs) {
                if (!chars.contains(String.valueOf(c))) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * 转换字符串集合
     *
     * @return
     */
    public static String[] transListToStringAry(List<String> list) {
        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        String chars = "qwertyuiopasdfghjklzxcvbnm_1234567890QWERTYUIOPASDFGHJKLZXCVBNM";
        for (int index = 0; index < length; index++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        // The current time in milliseconds is appended, so the result is longer than the requested
        // length, and length 0 returns only those digits.
        return sb.toString() + System.currentTimeMillis();
    }


    public static void sort(List<String> list, final boolean ascending) {
        // Comparator接口
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String m1 = (String) o1;
                String m2 = (String) o2;
                return compareStrings(m1, m2);

            }

            public int compareStrings(String m1, String m2) {
                if (m1.compareTo(m2) > 0) {
                    return ascending ? 1 : -1;//升序则返回1
                } else {
                    if (m1.compareTo(m2) < 0) {
                        return ascending ? -1 : 1;//升序则返回-1
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    public static String getOnePointNum(double doub) {
        return new DecimalFormat("#0.0").format(doub);
    }

    public static String stringFilter(String str,int sublength) {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String filterOutputStr =  m.replaceAll("").trim();

        // Truncates only when sublength is positive and smaller than the filtered length: "a b!c"
        // with 2 becomes "abc" and then "ab"; a sublength of 0 or less keeps the whole filtered
        // text.
        if(!isEmpty(filterOutputStr)&&filterOutputStr.length() > sublength && sublength > 0){
            return filterOutputStr.substring(0,sublength);
        }else{
            return filterOutputStr;
        }

    }

    public static String trimSlash(String str){
        return str.replace("/","");
    }

}
