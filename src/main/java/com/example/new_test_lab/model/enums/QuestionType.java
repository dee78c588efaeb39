/*
 * Question kinds, each holding a code that matches its name, which toString prints.
 */
package com.example.new_test_lab.model.enums;

public enum  QuestionType {
    SINGLE("SINGLE"),
    MULTIPLE("MULTIPLE"),
    DETAILED("DETAILED");

    private String code;

    QuestionType(String code) {
        this.code = code;
    }

    /**
     * Scans all constants in order, ignoring case; null input or no match returns null, so
     * "Multiple" gives MULTIPLE.
     */
    public static QuestionType getQuestionTypeByCode(String code) {
        if (code == null) {
            return null;
        }
        for (QuestionType e : QuestionType.values()) {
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
