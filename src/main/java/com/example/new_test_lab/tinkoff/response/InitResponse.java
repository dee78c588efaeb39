/*
 * Reply to a payment start, carrying amount, order id, status, payment id, payment URL and error
 * details beside the success flag.
 */
package com.example.new_test_lab.tinkoff.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class InitResponse extends BaseResponse {

    /**
     * Primitive, so it reads 0 until set; PaymentId and Success likewise default to 0 and false.
     */
    private int Amount;

    private String OrderId;

    private boolean Success;

    private String Status;

    private int PaymentId;

    private String ErrorCode;

    private String PaymentURL;

    private String Message;

    private String Details;

}
