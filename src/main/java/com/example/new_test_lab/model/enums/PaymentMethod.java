/*
 * Lists the payment methods, each with a code equal to its name. toString returns the code, so a
 * value written as text and read back by getByCode gives the same constant.
 */
package com.example.new_test_lab.model.enums;

public enum PaymentMethod {
    BANK_CARD("BANK_CARD"),
    INVOICE("INVOICE");

    private final String code;

    PaymentMethod(String code) {
        this.code = code;
    }

    /**
     * Case-insensitive lookup; null or an unknown code gives null.
     */
    public static PaymentMethod getByCode(String code) {
        if (code == null) {
            return null;
        }
        // A linear scan over both constants; for example "bank_card" matches BANK_CARD.
        for (PaymentMethod e : PaymentMethod.values()) {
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
