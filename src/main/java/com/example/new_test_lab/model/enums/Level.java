/*
 * Seniority levels with codes equal to their constant names. getLevelByCode matches a code
 * ignoring case, so "senior" gives SENIOR, and returns null for null or unmatched input.
 */
package com.example.new_test_lab.model.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum Level {
    JUNIOR("JUNIOR"),
    MIDDLE("MIDDLE"),
    SENIOR("SENIOR");

    private final String code;

    Level(String code) {
        this.code = code;
    }

    /**
     * Fixed-size list over one values() array; valuesList returns this same list, so every caller
     * shares it.
     */
    private static final List<Level> VALUES_LIST = Arrays.asList(values());
    private static final List<String> STRING_VALUES_LIST = VALUES_LIST.stream().map(Enum::name).collect(Collectors.toList());

    public static Level getLevelByCode(String code) {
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

    public static List<Level> valuesList() {
        return VALUES_LIST;
    }

    public static List<String> stringValuesList() {
        return STRING_VALUES_LIST;
    }

    public String getCode() {
        return code;
    }
}
