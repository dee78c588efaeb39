/*
 * Request data for creating an order: the id of a rate and a payment method. Custom Jackson
 * classes read and write the enum, in place of Jackson's default name-based mapping.
 */
package com.example.new_test_lab.dto;

import com.example.new_test_lab.jackson.CustomEnumDeserializer;
import com.example.new_test_lab.jackson.CustomEnumSerializer;
import com.example.new_test_lab.model.enums.PaymentMethod;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import jakarta.validation.constraints.Positive;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class CreateOrderDto {
    @Positive(message = "{test.system.error.rate.id}")
    private Long rateId;
    /**
     * The serializer is applied when this DTO is written to JSON, and the deserializer when it is
     * read.
     */
    @JsonSerialize(using = CustomEnumSerializer.class)
    @JsonDeserialize(using = CustomEnumDeserializer.class)
    private PaymentMethod paymentMethod;

    public Long getRateId() {return rateId;}
    public PaymentMethod getPaymentMethod() {return paymentMethod;}

    public void setRateId(Long rateId) {this.rateId = rateId;}
    /**
     * Repeats the field's deserializer on the setter, which Jackson uses when it binds the
     * property through this method. Both annotations name the same class, so the field and the
     * setter decode identically.
     */
    @JsonDeserialize(using = CustomEnumDeserializer.class)
    public void setPaymentMethod(PaymentMethod paymentMethod) {this.paymentMethod = paymentMethod;}
}
