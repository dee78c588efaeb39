/*
 * Incoming callback body bound from capitalised JSON keys such as "OrderId", "Status" and
 * "ErrorCode". The terminal key and token are inherited from BaseRequest.
 */
package com.example.new_test_lab.tinkoff.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok equality and hashing here cover only the fields declared in this class, not the inherited
 * terminal key or token.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CallbackRequest extends BaseRequest{

    @JsonProperty("OrderId")
    private String orderId;

    @JsonProperty("Success")
    private boolean success;

    @JsonProperty("Status")
    private String status;

    @JsonProperty("PaymentId")
    private int paymentId;

    @JsonProperty("ErrorCode")
    private String errorCode;

    @JsonProperty("Amount")
    private int amount;

    @JsonProperty("CardId")
    private int cardId;

    @JsonProperty("Pan")
    private String pan;

    @JsonProperty("ExpDate")
    private String expDate;

    @JsonProperty("RebillId")
    private String rebillId;

}
