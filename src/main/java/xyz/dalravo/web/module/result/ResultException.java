package xyz.dalravo.web.module.result;

import lombok.Getter;

/**
 * 携带 {@link Result} 的异常，由 {@link ResultExceptionHandler} 响应
 *
 */
@Getter
public class ResultException extends RuntimeException {

    private final Result result;

    public ResultException(Result result) {
        // The result message becomes the exception message, so getMessage shows the same text.
        super(result.getMessage());
        this.result = result;
    }

}
