package com.example.new_test_lab.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The new order's id, and for a card payment the bank page the buyer pays on.
 */
@Data
@AllArgsConstructor
public class OrderDto {
    /**
     * The constructor takes orderId, then paymentUrl.
     */
    private Long orderId;
    private String paymentUrl;
}
