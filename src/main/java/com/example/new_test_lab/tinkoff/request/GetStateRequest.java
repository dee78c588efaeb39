/*
 * Request for a payment's state that sends the payment id as JSON "PaymentId" beside the inherited
 * terminal key. Its constructor leaves the token unset.
 */
package com.example.new_test_lab.tinkoff.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetStateRequest extends BaseRequest{

    @JsonProperty("PaymentId")
    private String paymentId;

    public GetStateRequest(String terminalKey, String paymentId) {
        super(terminalKey);
        this.paymentId = paymentId;
    }
}
