/*
 * Turns any exception leaving a controller into a FailResponse body. Domain errors keep their own
 * code, validation failures become one bad-request message, and everything else is reported as a
 * generic system error.
 */
package com.example.new_test_lab.aspect;

import com.example.new_test_lab.controller.response.FailResponse;
import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;

import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LogManager.getLogger(GlobalExceptionHandler.class);

    /**
     * Catches every Exception type, so the order of checks below decides the response.
     */
    @ExceptionHandler(Exception.class)
    public Object handleException(Exception e) {
        // Logs the full stack trace before mapping, so even errors that become a generic response
        // stay traceable.
        log.error(e.toString(), e);
        // A ServerException may come wrapped, as when a lazy bean's factory throws it.
        Throwable cause = NestedExceptionUtils.getMostSpecificCause(e);
        // The cause is checked before the validation case, so a wrapped ServerException always
        // wins over other handling.
        if (cause instanceof ServerException serverException) {
            return new FailResponse(serverException);
        }

        // This test uses the exception itself, not its cause. For example, two fields that both
        // fail with "must not be blank" give the message "must not be blank" once, because of
        // distinct().
        if (e instanceof MethodArgumentNotValidException exception) {
            String message = exception
                    .getBindingResult().getAllErrors()
                    .stream()
                    .map(DefaultMessageSourceResolvable::getDefaultMessage)
                    .distinct()
                    .collect(Collectors.joining(", ", "", ""));
            return new FailResponse(Exceptions.BAD_REQUEST.getCode(), message);
        }
        return new FailResponse(Exceptions.SYSTEM_ERROR);
    }
}
