/*
 * Creates a random version 4 UUID as a 36-character string.
 */
package xyz.dalravo.web.util;

import java.util.UUID;

public class UUIDUtils {

    /**
     * 生成随机 UUID 字符串
     */
    public static String create() {
        return UUID.randomUUID().toString();
    }

}
