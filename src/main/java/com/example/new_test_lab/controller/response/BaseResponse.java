package com.example.new_test_lab.controller.response;

/**
 * Every answer of the API: a status of success or fail, and its data.
 */
public abstract class BaseResponse {

    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";

    /**
     * Stays null until a subclass calls setSuccessStatus or setFailStatus.
     */
    private String status;
    private Object data;

    protected BaseResponse() {
    }

    /**
     * Sets only the data; the subclass still has to set the status.
     */
    protected BaseResponse(Object data) {
        this.data = data;
    }

    protected void setSuccessStatus() {
        this.status = SUCCESS;
    }

    protected void setFailStatus() {
        this.status = FAIL;
    }

    public String getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
