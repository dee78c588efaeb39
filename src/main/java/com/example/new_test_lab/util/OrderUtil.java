/*
 * Builds payment orders from rates and converts amounts and external payment statuses into the
 * application's own forms. createNewOrder copies price, test count and subscription length from a
 * rate and starts the order as NEW. resolveStatus maps incoming payment status strings to the
 * application's order statuses.
 */
package com.example.new_test_lab.util;

import com.example.new_test_lab.model.Order;
import com.example.new_test_lab.model.Rate;
import com.example.new_test_lab.model.enums.OrderStatus;
import com.example.new_test_lab.model.enums.PaymentMethod;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;

public class OrderUtil {

    public static Order createNewOrder(Rate rate, long userId, PaymentMethod paymentMethod) {
        Order order = new Order();
        order.setAmount(rate.getBillPrice());
        order.setRateId(rate.getId());
        order.setSubscriptionDays(rate.getSubscriptionDays());
        order.setUserId(userId);
        order.setTestQuantity(rate.getTestAmount());
        order.setPaymentMethod(paymentMethod);
        order.setOrderStatus(OrderStatus.NEW);
        return order;
    }

    /**
     * Transformation from Double to application format which is presented as int
     */
    public static int getAmountInSmallestUnit(Double amount) {
        Preconditions.checkNotNull(amount);
        // Shifts two decimal places, so 12.5 becomes 1250. intValueExact throws
        // ArithmeticException when a fraction remains, as with 12.345, or when the result exceeds
        // int range. BigDecimal.valueOf goes through the double's string form, so 0.1 becomes
        // exactly 10.
        return BigDecimal.valueOf(amount).movePointRight(2).intValueExact();
    }

    /**
     * Mapping order statuses from Tinkoff pay system to inner application statuses
     */
    public static OrderStatus resolveStatus(String tinkoffStatus) {
        // Any status not listed, including unknown ones, is treated as PENDING. A null string
        // makes the switch throw NullPointerException.
        switch (tinkoffStatus) {
            case "CONFIRMED":
                return OrderStatus.CONFIRMED;
            case "REJECTED":
            case "CANCELED":
            case "REVERSED":
            case "DEADLINE_EXPIRED":
            case "REFUNDED":
                return OrderStatus.CANCELED;
            default:
                return OrderStatus.PENDING;
        }
    }
}
