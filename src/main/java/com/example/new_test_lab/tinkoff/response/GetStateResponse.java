/*
 * Payment state reply bound from capitalised JSON keys, reporting order id, payment id, status,
 * success flag and any error code or message.
 */
package com.example.new_test_lab.tinkoff.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class GetStateResponse extends BaseResponse {

    @JsonProperty("OrderId")
    private String orderId;

    @JsonProperty("PaymentId")
    private String paymentId;

    @JsonProperty("Status")
    private String status;

    @JsonProperty("TerminalKey")
    private String terminalKey;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("ErrorCode")
    private String errorCode;

    /**
     * This is a primitive flag, so it reads false when the key is absent.
     */
    @JsonProperty("Success")
    private boolean success;

}
