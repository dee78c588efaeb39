/*
 * Company type constants, each holding a code equal to its name, which toString prints.
 */
package com.example.new_test_lab.model.enums;

public enum TypeComp {
    IP("IP"),
    OOO("OOO"),
    AO("AO"),
    PAO("PAO"),
    ZAO("ZAO");

    private String code;

    TypeComp(String code) {
        this.code = code;
    }

    /**
     * Scans all constants ignoring case; null or unmatched input yields null rather than throwing.
     */
    public static TypeComp getTypeCompByCode(String code) {
        if (code == null) {
            return null;
        }
        for (TypeComp e : TypeComp.values()) {
            if (e.getCode().equalsIgnoreCase(code)) {
                return e;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
