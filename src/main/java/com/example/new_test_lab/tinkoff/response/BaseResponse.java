/*
 * Shared base for response classes, holding the terminal key with Lombok accessors.
 */
package com.example.new_test_lab.tinkoff.response;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public abstract class BaseResponse {

    private String TerminalKey;

}
