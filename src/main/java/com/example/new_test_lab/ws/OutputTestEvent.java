/*
 * Mutable holder pairing a test link code with a candidate test status, set and read through plain
 * getters and setters.
 */
package com.example.new_test_lab.ws;

import com.example.new_test_lab.model.enums.CandidateTestStatus;

public class OutputTestEvent {
    /**
     * Says which test link the status belongs to.
     */
    private String linkCode;
    private CandidateTestStatus status;

    public String getLinkCode() {
        return linkCode;
    }

    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }

    public CandidateTestStatus getStatus() {
        return status;
    }

    public void setStatus(CandidateTestStatus status) {
        this.status = status;
    }
}
