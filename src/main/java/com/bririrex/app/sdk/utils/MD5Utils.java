/*
 * Computes MD5 digests as lowercase hex strings from a string or from a file's contents. The three
 * methods are independent and differ in encoding and failure handling. Md5 hashes UTF-8 bytes and
 * returns its input on failure. md5hash uses the platform default charset and returns null on
 * failure. getFileMd5 streams the file and returns null when the file is absent or unreadable.
 */
package com.bririrex.app.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Utils {
    /**
     * Null or empty input is returned as is without hashing; any exception leaves pass as the
     * original input, so a failure returns plaintext rather than null.
     */
    public static String Md5(String password){
        String pass = password;
        if(pass==null||pass.equals(""))
            return pass;
        try {
            char[] sdChar = new char[] { 
                '0','1','2','3',
                '4','5','6','7',
                '8','9','a','b',
                'c','d','e','f' };
            java.security.MessageDigest alga;
            alga = java.security.MessageDigest.getInstance("MD5");
            alga.update(pass.getBytes("UTF8"));
            byte[] digesta= alga.digest();
            StringBuffer sba = new StringBuffer();
            for (int i=0;i<digesta.length;i++) {
                // Masking maps the signed byte to 0..255, e.g. byte -85 gives 171, which is
                // written as sdChar[10]='a' and sdChar[11]='b', so "ab".
                int key = digesta[i]&0xFF;
                sba.append(sdChar[key/16]);
                sba.append(sdChar[key%16]);
            }
            pass = sba.toString();
        } catch (NoSuchAlgorithmException e) {
        }catch (Exception e) {
        }
        return pass;
     }

    /**
     * 获取文件md5码
     *
     * @param file
     *            文件
     * @return md5码
     */
    public static String getFileMd5(File file) {
        String md5 = null;
        // A missing file skips hashing and returns null.
        if (file.exists()) {
            byte[] buffer = new byte[4096];
            FileInputStream fis = null;
            int len;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                // Reads in 4096-byte chunks so large files are never held in memory at once.
                while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                    digest.update(buffer, 0, len);
                }
                fis.close();
                // Convert the byte to hex format
                md5 = new BigInteger(1, digest.digest()).toString(16);

                // 补齐为32位
                int zNum = 32 - md5.length();
                // BigInteger.toString(16) drops leading zero digits, so a digest starting with
                // byte 0x0a gives 31 characters and one '0' is prepended to reach 32.
                for (int i = 0; i < zNum; i++) {
                    md5 = "0" + md5;
                }
            } catch (Exception e) {
                VLog.e("MD5Utils", e);
            }finally {
                // Runs even after the explicit close above, so the stream is released on the
                // exception path too.
                IoUtils.closeSilently(fis);
            }
        }
        return md5;
    }

    /**
     * Hashes a String using the MD5 algorithm and returns the result as a
     * String of hexadecimal numbers.
     *
     * @param data data to hash with MD5 hash algorithm
     * @return MD5 hashed value of param data
     */
    public static String md5hash(String data) {
        String resultHash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently from Md5, which uses UTF-8.
            digest.update(data.getBytes());
            byte[] hash = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // Emits the high nibble then the low nibble of each byte, giving two lowercase hex
                // digits per byte and 32 in all.
                builder.append(Integer.toHexString((b >> 4) & 0xf));
                builder.append(Integer.toHexString((b >> 0) & 0xf));
            }
            resultHash = builder.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return resultHash;
    }
}
