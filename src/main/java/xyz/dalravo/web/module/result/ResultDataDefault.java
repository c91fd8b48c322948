/*
 * Preset code and message pairs; PARAMS_ERROR carries 400 and is what a missing required parameter
 * returns.
 */
package xyz.dalravo.web.module.result;

import lombok.Getter;

/**
 * 默认结果数据（状态码与信息）
 *
 */
@Getter
public enum ResultDataDefault {

    /**
     * 参数错误
     */
    PARAMS_ERROR(400, "params error");

    private final int code;

    private final String message;

    ResultDataDefault(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
