/*
 * Builds an error response body that BaseResponse carries as data under a nested error object
 * holding a code and a message, and marks the response as failed. The three constructors differ
 * only in where the pair comes from: raw values, a ServerException, or an Exceptions constant. The
 * public getters on the nested classes expose the pair as error.code and error.message.
 */
package com.example.new_test_lab.controller.response;

import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;

public class FailResponse extends BaseResponse {

    public FailResponse(int code, String message) {
        super(new Data(code, message));
        // The fail status is set after the BaseResponse constructor has run, so this value is the
        // one the response ends up with.
        this.setFailStatus();
    }

    public FailResponse(ServerException e) {
        super(new Data(e.getCode(), e.getMessage()));
        this.setFailStatus();
    }

    public FailResponse(Exceptions exception) {
        super(new Data(exception.getCode(), exception.getMessage()));
        this.setFailStatus();
    }

    /**
     * Private, so a Data can be created only through the FailResponse constructors.
     */
    private static class Data {
        private Error error;
        private Data(int code, String message) {
            this.error = new Error(code, message);
        }

        public Error getError() {
            return error;
        }

        private static class Error {
            private int code;
            private String message;

            public Error(int code, String message) {
                this.code = code;
                this.message = message;
            }

            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }
    }

}
