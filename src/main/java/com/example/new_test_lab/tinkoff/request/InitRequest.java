/*
 * Request to start a payment for an order id and amount, built only through the three-argument
 * constructor, which leaves the inherited token unset.
 */
package com.example.new_test_lab.tinkoff.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class InitRequest extends BaseRequest{

    private String OrderId;
    private int Amount;

    public InitRequest(String terminalKey, String orderId, int amount) {
        super(terminalKey);
        OrderId = orderId;
        Amount = amount;
    }

}
