package com.example.new_test_lab.exception;

/**
 * An error the API answers with the code and message of one of the Exceptions.
 */
public class ServerException extends RuntimeException {

    private final int code;

    /**
     * The message is built from the Exceptions entry with args filled in; its code is kept for the
     * answer.
     */
    public ServerException(Exceptions exception, String... args) {
        super(exception.getMessage(args));
        this.code = exception.getCode();
    }

    public int getCode() {
        return code;
    }
}
