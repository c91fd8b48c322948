/*
 * Turns a ResultException thrown from a controller into a normal response whose body is the
 * exception's Result, written as code and message.
 */
package xyz.dalravo.web.module.result;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 以 {@link ResultException} 中的 {@link Result} 作为响应体
 *
 */
@RestControllerAdvice
public class ResultExceptionHandler {

    @ExceptionHandler(ResultException.class)
    public Result handle(ResultException e) {
        return e.getResult();
    }

}
