/*
 * Produces 32-character lowercase hex MD5 digests for a string or for a file's contents. The file
 * path streams bytes into the digest and formats them through byteToHexString with the HEX_DIGITS
 * table. The string path formats inline.
 */
package com.syvara.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * description md5摘要工具类
 */
public class MD5 {



    /**
     * 计算字符串的md5
     *
     * @param info 要计算的字符串
     * @return md5字符串
     */
    public static String getMD5(String info) {
        StringBuilder md5StrBuff = new StringBuilder(40);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. A null info throws here, and the catch
            // makes the method return an empty string.
            byte[] digest = md5.digest(info.getBytes());
            for (byte aDigest : digest) {
                //  把数组每一字节换成16进制连成md5字符串
                int digestInt = aDigest & 0xff;
                // Pads one-digit values so each byte gives two characters. For 0x0a, the value is
                // 10 and 10 >> 4 is 0, so it appends 0a rather than a.
                if (digestInt >> 4 == 0) {
                    md5StrBuff.append("0").append(Integer.toHexString(digestInt));
                } else {
                    md5StrBuff.append(Integer.toHexString(digestInt));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * 获取文件的md5
     *
     * @param file 文件
     * @return md5字符串
     */
    public static String getMD5(File file) {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 2048-byte chunks, and only the len bytes filled by each read are digested.
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return byteToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseableUtils.close(in);
        }
        // Reached only after an exception, so a missing or unreadable file gives null.
        return null;
    }


    /**
     * byte builder
     *
     * @param tmp 字节
     * @return String
     */
    private static String byteToHexString(byte[] tmp) {
        char md5String[] = new char[16 * 2];
        int k = 0;
        // Expects exactly 16 bytes, the MD5 length. byte0 >>> 4 & 0xf takes the high nibble after
        // sign extension, so byte 0xAB gives a, then b.
        for (int i = 0; i < 16; i++) {
            byte byte0 = tmp[i];
            md5String[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            md5String[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(md5String);
    }

    private static char HEX_DIGITS[] = {'0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


}
