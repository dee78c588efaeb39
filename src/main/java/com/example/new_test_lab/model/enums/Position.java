/*
 * Job positions with codes equal to their constant names. getPositionByCode matches ignoring case,
 * so "qa" gives QA, and null or an unknown code gives null.
 */
package com.example.new_test_lab.model.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum Position {
    FRONTEND("FRONTEND"),
    BACKEND("BACKEND"),
    QA("QA"),
    DESIGN("DESIGN");

    private final String code;

    Position(String code) {
        this.code = code;
    }

    private static final List<Position> VALUES_LIST = Arrays.asList(values());
    /**
     * Names are taken with Enum::name once at class load, and stringValuesList hands out this same
     * list on each call.
     */
    private static final List<String> STRING_VALUES_LIST = VALUES_LIST.stream().map(Enum::name).collect(Collectors.toList());

    /**
     * Scans all constants and compares codes ignoring case.
     */
    public static Position getPositionByCode(String code) {
        return null == code ? null :
                Arrays.stream(values())
                        .filter(v -> v.getCode().equalsIgnoreCase(code))
                        .findAny()
                        .orElse(null);
    }

    @Override
    public String toString() {
        return code;
    }

    public static List<Position> valuesList() {
        return VALUES_LIST;
    }

    public static List<String> stringValuesList() {
        return STRING_VALUES_LIST;
    }

    public String getCode() {
        return code;
    }
}
