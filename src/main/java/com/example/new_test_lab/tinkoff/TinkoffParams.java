package com.example.new_test_lab.tinkoff;

/**
 * The bank's address and the terminal's key and password, the password stored encrypted.
 */
public interface TinkoffParams {

    String getTinkoffUrl();

    String getTinkoffTerminalKey();

    /**
     * Encrypted with the TextEncryptor bean; decrypt before use.
     */
    String getTinkoffPassword();
}
