/*
 * Builds a response body, with or without a payload, that is marked successful after BaseResponse
 * is constructed.
 */
package com.example.new_test_lab.controller.response;

public class SuccessResponse extends BaseResponse {

    public SuccessResponse() {
        super();
        this.setSuccessStatus();
    }

    public SuccessResponse(Object data) {
        super(data);
        this.setSuccessStatus();
    }

}
