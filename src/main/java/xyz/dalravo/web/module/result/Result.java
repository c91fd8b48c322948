/*
 * Immutable response body of a code and a message, built only from a ResultDataDefault entry
 * through create; Lombok generates the getters.
 */
package xyz.dalravo.web.module.result;

import lombok.Getter;

/**
 * 统一响应结果
 *
 */
@Getter
public class Result {

    private final int code;

    private final String message;

    private Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Result create(ResultDataDefault data) {
        return new Result(data.getCode(), data.getMessage());
    }

}
