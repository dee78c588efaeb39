/*
 * Holds the fields every request shares: the "TerminalKey" and "Token" JSON properties. Concrete
 * requests pass the terminal key up through the one-argument constructor.
 */
package com.example.new_test_lab.tinkoff.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public abstract class BaseRequest {

    @JsonProperty("TerminalKey")
    private String terminalKey;

    @JsonProperty("Token")
    private String token;

    public BaseRequest(String terminalKey) {
        this.terminalKey = terminalKey;
    }

}
