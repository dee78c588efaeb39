/*
 * Immutable value pairing a candidate test's link code with its new CandidateTestStatus; unlike
 * the order event it does not extend ApplicationEvent, so it has no source or timestamp.
 */
package com.example.new_test_lab.event;

import com.example.new_test_lab.model.enums.CandidateTestStatus;

public class TestStatusChangedEvent {

    private String linkCode;
    private CandidateTestStatus status;

    public TestStatusChangedEvent(String linkCode, CandidateTestStatus status) {
        this.linkCode = linkCode;
        this.status = status;
    }

    public String getLinkCode() {
        return linkCode;
    }

    public CandidateTestStatus getStatus() {
        return status;
    }

    /**
     * Produces text such as {linkCode='abc', status=<enum name>}; a null link code prints as
     * 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "linkCode='" + linkCode + '\'' +
                ", status=" + status +
                '}';
    }
}
