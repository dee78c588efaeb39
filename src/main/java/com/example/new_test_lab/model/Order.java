/*
 * Holds one order's payment, quantity, status and document-request details as a mutable record;
 * Lombok generates accessors, equals/hashCode, toString and both constructors.
 */
package com.example.new_test_lab.model;

import com.example.new_test_lab.model.enums.OrderStatus;
import com.example.new_test_lab.model.enums.PaymentMethod;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Order implements HasId{

    private Long id;
    private String externalOrderId;
    private PaymentMethod paymentMethod;
    private Double amount;
    private Integer testQuantity;
    private Integer subscriptionDays;
    private OrderStatus orderStatus;
    /**
     * Related rate and user are referenced by id only, not by object.
     */
    private Long rateId;
    private Long userId;
    /**
     * Only the no-args constructor keeps this creation-time default; the all-args constructor
     * overwrites it with its argument, even null.
     */
    private LocalDateTime orderDate = LocalDateTime.now();
    private LocalDateTime paymentDate;
    private LocalDateTime documentsRequestedDate;
    private LocalDateTime documentsRespondedDate;
    private String documentsPostName;
    private String documentsPostAddress;

}
