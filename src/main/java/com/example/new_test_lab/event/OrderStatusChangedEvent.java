/*
 * Spring application event carrying an order's id, its payment id and the new OrderStatus for
 * listeners of order status changes.
 */
package com.example.new_test_lab.event;

import com.example.new_test_lab.model.enums.OrderStatus;

import org.springframework.context.ApplicationEvent;

public class OrderStatusChangedEvent extends ApplicationEvent {

    private Long orderId;
    private Integer paymentId;
    private OrderStatus status;

    /**
     * Order id, payment id and status may each be null; ApplicationEvent rejects only a null
     * source, with IllegalArgumentException.
     */
    public OrderStatusChangedEvent(Object source, Long orderId, Integer paymentId, OrderStatus status) {
        super(source);
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.status = status;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Integer getPaymentId() {
        return paymentId;
    }

    public OrderStatus getStatus() {
        return status;
    }
}
