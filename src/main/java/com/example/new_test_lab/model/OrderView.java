/*
 * Carries an order's details for JSON output, with Lombok generating accessors and both
 * constructors. The four LocalDateTime fields are hidden from Jackson and published instead, under
 * the same property names, as epoch milliseconds computed by the extra getters. The conversion
 * reads each stored time as local time in the JVM's default zone, so the numbers depend on the
 * server's zone setting.
 */
package com.example.new_test_lab.model;

import com.example.new_test_lab.model.enums.OrderStatus;
import com.example.new_test_lab.model.enums.PaymentMethod;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class OrderView {
    private Long id;
    private String externalOrderId;
    private PaymentMethod paymentMethod;
    private Double amount;
    private Integer testQuantity;
    private OrderStatus orderStatus;
    private Long rateId;
    private Long userId;
    private String email;
    private String legalNameComp;
    /**
     * Only the millisecond form from the matching getter reaches JSON; without the ignore, Jackson
     * would also try to write the raw LocalDateTime under a clashing name.
     */
    @JsonIgnore
    private LocalDateTime orderDate;
    @JsonIgnore
    private LocalDateTime paymentDate;
    private Boolean documentsRequested;
    private Boolean documentsResponded;
    @JsonIgnore
    private LocalDateTime documentsRequestedDate;
    @JsonIgnore
    private LocalDateTime documentsRespondedDate;
    private String documentsPostName;
    private String documentsPostAddress;

    /**
     * Null stays null. Otherwise, for example, with a UTC default zone, 1970-01-01T00:00:01
     * becomes 1000.
     */
    @JsonProperty("orderDate")
    public Long getOrderDateAsLong() {
        return orderDate != null ?
                Date.from(orderDate.atZone(ZoneId.systemDefault()).toInstant()).getTime() : null;
    }

    @JsonProperty("paymentDate")
    public Long getPaymentDateAsLong() {
        return paymentDate != null ?
                Date.from(paymentDate.atZone(ZoneId.systemDefault()).toInstant()).getTime() : null;
    }

    @JsonProperty("documentsRequestedDate")
    public Long getDocumentsRequestedDateAsLong() {
        return documentsRequestedDate != null ?
                Date.from(documentsRequestedDate.atZone(ZoneId.systemDefault()).toInstant()).getTime() : null;
    }

    @JsonProperty("documentsRespondedDate")
    public Long getDocumentsRespondedDateAsLong() {
        return documentsRespondedDate != null ?
                Date.from(documentsRespondedDate.atZone(ZoneId.systemDefault()).toInstant()).getTime() : null;
    }
}
