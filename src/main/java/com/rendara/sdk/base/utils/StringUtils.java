/*
 * Static string helpers covering joining, null-safe emptiness and equality, traffic amounts in M/G
 * units, and phone comparison that tolerates a "code-" prefix. They also include regex checks for
 * ASCII text, URLs, signed digits and 12-hex-digit BSSIDs, plus MD5 hex digests, "[[n]]" to
 * character expansion, random strings, sorting and punctuation filtering. No state is kept between
 * calls, and several methods rely on isEmpty for their null-or-empty test.
 */
package com.rendara.sdk.base.utils;

import android.text.SpannableStringBuilder;

import java.math.BigDecimal;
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

    // An empty immutable {@code String} instance.
    public static final String EMPTY = "";

    /**
     * Appends the separator after every element, then cuts the trailing one: ["a","b"] with ","
     * gives "a,b," and then "a,b". A null or empty list yields "".
     */
    public static String join(ArrayList<String> list, String seperator){
        StringBuffer buf = new StringBuffer();
        if(list != null){
            if(list.size() > 0){
                for (String s : list){
                    buf.append(s).append(seperator);
                }
                buf.delete(buf.length() - String.valueOf(seperator).length(), buf.length());
            }
        }
        return buf.toString();
    }
    
    public static boolean isEmpty(String str){
        if(str == null)
            return true;
        if(str.length() == 0)
            return true;
        return false;
    }

    /**
     * Two nulls compare as not equal.
     */
    public static boolean isEqual(String str1, String str2){
        if(str1 == null || str2 == null)
            return false;
        return str1.equals(str2);
    }

    /**
     * Gets the flow show string.
     *
     * @param value the value
     * @return the flow show string
     */
    public static String getFlowShowStr(double value) {
        String tempStr;
        DecimalFormat format;
        // Values below 1 use "#0.00" to keep the leading zero (0.5 becomes "0.50M"), while larger
        // values use "#.00" (3.5 becomes "3.50M").
        if (value <= 0) {
            tempStr = "0.00M";
        } else if (value < 1) {
            format = new DecimalFormat("#0.00");
            tempStr = format.format(value) + "M";
        } else {
            format = new DecimalFormat("#.00");
            tempStr = format.format(value) + "M";
        }
        return tempStr;
    }

    /**
     * Truncates rather than rounds: 500.7 gives "500M", and 1536 gives 1536/1024 = 1.5, so "1G".
     */
    public static String getShowFlow(double flow) {
        if(flow<1024){
            return String.valueOf(((Double)flow).intValue() + "M");
        }else if(flow<1048576){
            return String.valueOf(((Double)(flow/1024)).intValue() + "G");
        }else{
            return flow+"MB";
        }
    }

    /**
     * Splits each side at its first "-" into country code and number. An empty code or the literal
     * "null" counts as no code, and numbers are compared when the codes match or either code is
     * missing. For example, "86-123" vs "123" is true, but "86-123" vs "1-123" is false.
     */
    public static boolean isPhoneEqual(String str1, String str2){
        boolean result = false;

        if(str1 == null || str2 == null){
            result = false;
        }else{
            String phoneNO1 = str1, phoneNO2 = str2;
            String countCode1= "", countCode2 = "";

            if(str1.contains("-")){
                String[] tempStr = str1.split("-", 2);

                if(tempStr.length > 1){
                    countCode1 = tempStr[0];
                    phoneNO1 = tempStr[1];
                }else{
                    // Not reached: split at the first "-" only, "86-" gives code "86" and an
                    // empty number.
                    phoneNO1 = "";
                }
            }

            if(isEmpty(countCode1) || "null".equals(countCode1)) countCode1 = "";

            if(str2.contains("-")){
                String[] tempStr = str2.split("-", 2);

                if(tempStr.length > 1){
                    countCode2 = tempStr[0];
                    phoneNO2 = tempStr[1];
                }else{
                    phoneNO2 = "";
                }
            }

            if(isEmpty(countCode2) || "null".equals(countCode2)) countCode2 = "";

            if(countCode1.equals(countCode2)){
                result = phoneNO1.equals(phoneNO2);
            }else{
                if(isEmpty(countCode1) || isEmpty(countCode2)){
                    result = phoneNO1.equals(phoneNO2);
                }else{
                    result = false;
                }
            }
        }

        return result;
    }

    public static  boolean isAscallChars(String name){
        if(name == null)
            return false;
        // The octal escape \177 is character 127, so the class covers space through 127. An empty
        // string matches and returns true.
        String pattern = "[ -\177]*";
        return Pattern.compile(pattern).matcher(name).matches();
    }

    public static  boolean isNetworkUrl(String url){
        if(isEmpty(url))
            return false;

        String pattern = "(http://|ftp://|https://|www)[^\u4E00-\u9FA5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4E00-\u9FA5\\s]*";
        return Pattern.compile(pattern).matcher(url).matches();
    }

    public static  boolean isNumbers(String number){
        if(number == null||number.length()==0)
            return false;

        boolean result = true;

        // A sign is accepted only at index 0 and never alone: "-12" passes, while "+", "12-" and
        // "+-5" fail, because the last "-" in "+-5" sits at index 1.
        if(number.contains("-")) {
            if (number.length() == 1 || number.lastIndexOf("-") != 0)
                return false;
        }

        if(number.contains("+")) {
            if (number.length() == 1||number.lastIndexOf("+") != 0)
                return false;
        }

        for(int i = 0; i < number.length(); i++){
            if(!"+-1234567890".contains(String.valueOf(number.charAt(i)))){
                result = false;
                break;
            }
        }

        return result;
    }


    /**
     * 将整数类型的流量转成换和看的字符串.
     */
    public static String convertFlowDataToStr(double flow) {
        String tempStr;
        // Below 1048576 the value is divided by 1024 and padded with zeros before cutting two
        // digits after the point. For example, 2048 gives "2.0", then "2.0000", then "2.00MB".
        if(flow<1048576){
            tempStr=BigDecimal.valueOf(flow/1024).toPlainString();
            tempStr=tempStr+"000";
            tempStr=tempStr.subSequence(0, tempStr.indexOf(".")+3)+"MB";
        }else{
            // Above that, the value is divided by 1024 twice, and the cut keeps the integer digits
            // plus two decimals. For example, 1572864 gives 1.5, then "1.5000", then "1.50G".
            float flow1=(float)flow/1024/1024;
            tempStr=String.valueOf(flow1);
            tempStr=tempStr+"000";
            tempStr=tempStr.substring(0,String.valueOf((int)flow1).length()+3)+"G";
        }
        return tempStr;
    }

    /**
     * 去除字符串中的空格、回车、换行符、制表符
     */
    public static String  replaceBlank(String str){
        String dest="";
        if (str!=null) {
            // The empty-matching \s* alternative makes every whitespace run the removed match.
            Pattern p= Pattern.compile("\\s*|\t|\r|\n");
            Matcher m=p.matcher(str);
            dest=m.replaceAll("");
        }
        return dest;
    }

    public static  String getAscallString(String source){
        if(source == null)
            return null;
        StringBuffer dest = new StringBuffer();
        String pattern = "[ -\177]*";
        // Keeps only characters in the same space-to-127 range as isAscallChars, compiling the
        // pattern once per character; null input returns null.
        for(char a : source.toCharArray()){
            if(Pattern.compile(pattern).matcher(String.valueOf(a)).matches())
                dest.append(a);
        }
        return dest.toString();
    }

    public static String removeDoubleQue(String source){
        if(isEmpty(source)){
            source = "";
        }else{
            // When the text starts with a quote and is longer than two characters, both the first
            // and the last character are removed, whatever the last one is. A bare "\"\"" is
            // returned unchanged.
            if(source.startsWith("\"")){
                if(source.length() > 2)
                    source = source.substring(1, source.length() - 1);
            }
        }
        return  source;
    }

    public static String removeNull(String source){
        // Maps null, empty and any case of "null" to "".
        if(isEmpty(source) || source.equalsIgnoreCase("null")){
            source = "";
        }
        return  source;
    }

    /**
     * Md5hash Function
     * MD5(message digest algorithm 5),information-digest algorithm
     *
     * param unHashStr  str before hash
     */
    public static String md5hash(String unHashStr) {
        String hashed = null;
        try {
            String unhash = unHashStr;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on it for
            // non-ASCII input.
            messageDigest.update(unhash.getBytes());
            byte[] digest = messageDigest.digest();

            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Writes the high nibble and then the low nibble of each byte, giving 32 lowercase
                // hex characters; if MD5 is unavailable the method returns null.
                builder.append(Integer.toHexString((b >> 4) & 0xf));
                builder.append(Integer.toHexString((b >> 0) & 0xf));
            }
            hashed = builder.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return hashed;
    }

    /**
     * Replaces "[[codePoint]]" markers with the matching characters.
     */
    public static SpannableStringBuilder  phraseStr2EmojiText(String txt) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (!isEmpty(txt)) {
            int stringCount = txt.length();
            int index = 0;
            while (index < stringCount) {
                char currentChar = txt.charAt(index);
                boolean isEmoij = false;
                // A marker starts at "[[" not followed by a third '['; the first "]]" after it
                // ends the marker, and the text between is read as a decimal code point. For
                // example, "a[[65]]b" becomes "aAb".
                if (index + 2 < stringCount && currentChar == '[' && txt.charAt(index + 1) == '[' && txt.charAt(index + 2) != '[') {
                    for (int j = index + 2; j < stringCount; j++) {
                        if (j + 1 < stringCount && txt.charAt(j) == ']' && txt.charAt(j + 1) == ']') {
                            try {
                                int codePoint = Integer.parseInt(txt.substring(index + 2, j));
                                result.append(String.valueOf(Character.toChars(codePoint)));
                                isEmoij = true;
                                index = j + 2;
                                break;
                            } catch (Exception ex){
                                break;
                            }
                        }
                    }
                }
                if (!isEmoij) {
                    result.append(txt.charAt(index));
                    index ++;
                }
            }
        }
        return  result;
    }

    public static boolean isAbleToWifiBssid(String str){
        // Requires exactly 12 hex digits of either case, with no separators.
        if(str == null || str.length() != 12)
            return false;
        char[] chs = str.toCharArray();
        for(char ch : chs){
            if(!"1234567890abcdefABCDEF".contains(String.valueOf(ch)))
                return false;
        }
        return  true;
    }

    /**
     * List<String> 转String[]
     * @param list
     * @return
     */
    public static String[] transListToStringAry(List<String> list){
        String[] stringArray =new String[list.size()];
        for(int i=0;i<list.size();i++){
            stringArray[i]=list.get(i);
        }
        return stringArray;
    }

    public static String getRandomString(int length){ //length表示生成字符串的长度
        String base = "qwertyuiopasdfghjklzxcvbnm_1234567890QWERTYUIOPASDFGHJKLZXCVBNM";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        // The current time in milliseconds is appended, so the result is longer than length, and a
        // length of 0 or less yields only the timestamp.
        return sb.toString() + System.currentTimeMillis();
    }

    public static void sort(List<String> list, final boolean ascending){
        Collections.sort(list,new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareStrings(lhs, rhs);
            }
            public int compareStrings(String lhs, String rhs) {
                // Descending order is obtained by flipping the sign of the natural comparison.
                if (lhs.compareTo(rhs) > 0) {
                    return (ascending) ? 1 : -1;
                } else if (lhs.compareTo(rhs) < 0) {
                    return (ascending) ? -1 : 1;
                }
                return 0;
            }
        });
    }
    /**
     * 获取一位小数的字符串。
     */
    public  static String  getOnePointNum(double num){
        // Formats to one decimal with at least one integer digit: 7 becomes "7.0", and 0.5 stays
        // "0.5".
        DecimalFormat format =   new   DecimalFormat("#0.0");
        return format.format(num);
    }

    /**
     * 过滤指定长度十字符串中的特殊字符
     */
    public static String stringFilter(String str,int length) {
        // Covers ASCII punctuation, their full-width forms and the space character.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        String tempStr = m.replaceAll("").trim();
        if(!isEmpty(tempStr)){
            // Truncation applies only for a positive length, so for example "a b!c" with length 2
            // becomes "abc" and then "ab".
            if((tempStr.length() > length) && (length > 0)){
                tempStr = tempStr.substring(0,length);
            }
        }

        return tempStr;
    }
    
    public static String trimSlash(String str) {
        // Removes every slash, not only leading or trailing ones.
        return str.replace("/", "");
    }
}
