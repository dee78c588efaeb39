/*
 * Lists the four states an order's status can take.
 */
package com.example.new_test_lab.model.enums;

public enum OrderStatus {
    NEW,
    PENDING,
    CONFIRMED,
    CANCELED
}
