/*
 * Immutable payment URL and id; Lombok generates the constructor, getters and equality.
 */
package com.example.new_test_lab.tinkoff.model;

import lombok.Data;

@Data
public final class Payment {

    private final String paymentURL;
    private final String paymentId;
}
