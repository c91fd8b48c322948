/*
 * Hashes bytes with MD5 and returns 32 lowercase hex characters.
 */
package xyz.dalravo.web.util;

import org.springframework.util.DigestUtils;

public class HashUtils {

    /**
     * 计算 MD5（小写十六进制）
     */
    public static String md5(byte[] bytes) {
        return DigestUtils.md5DigestAsHex(bytes);
    }

}
