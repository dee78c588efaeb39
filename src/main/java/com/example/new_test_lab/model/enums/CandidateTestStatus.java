/*
 * Candidate test states, each holding a code equal to its constant name, which toString prints.
 * getCandidateTestStatusByCode maps text back ignoring case, so "finished" gives FINISHED, while
 * null or an unknown code gives null.
 */
package com.example.new_test_lab.model.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum CandidateTestStatus {
    NEW("NEW"),
    IN_PROGRESS("IN_PROGRESS"),
    FINISHED("FINISHED"),
    ARCHIVED("ARCHIVED");

    private final String code;

    CandidateTestStatus(String code) {
        this.code = code;
    }

    private static final List<CandidateTestStatus> VALUES_LIST = Arrays.asList(values());
    /**
     * Built once at class load from name() rather than getCode(); the two agree because each code
     * equals its name.
     */
    private static final List<String> STRING_VALUES_LIST = VALUES_LIST.stream().map(Enum::name).collect(Collectors.toList());

    public static CandidateTestStatus getCandidateTestStatusByCode(String status) {
        return null == status ? null :
                Arrays.stream(values())
                        .filter(v -> v.getCode().equalsIgnoreCase(status))
                        .findAny()
                        .orElse(null);
    }

    @Override
    public String toString() {
        return code;
    }

    public static List<CandidateTestStatus> valuesList() {
        return VALUES_LIST;
    }

    public static List<String> stringValuesList() {
        return STRING_VALUES_LIST;
    }

    public String getCode() {
        return code;
    }
}
