/*
 * Starts card payments with the bank. It builds an Init request with the terminal key, order id
 * and amount, signs it with the decrypted terminal password and posts it as JSON. A successful
 * answer becomes the payment page address and the bank's payment id. Every failure (a refusal, an
 * I/O or parse error, a missing digest algorithm or an interrupt) is logged where caught and
 * thrown on as a ServerException with PAYMENT_ERROR. One HttpClient per instance is reused for all
 * calls.
 */
package com.example.new_test_lab.tinkoff;

import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.tinkoff.model.Payment;
import com.example.new_test_lab.tinkoff.request.InitRequest;
import com.example.new_test_lab.tinkoff.response.InitResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.encrypt.TextEncryptor;

/**
 * Client of the bank's acquiring API at tinkoff_url.
 */
public class Tinkoff {

    private static final Logger log = LoggerFactory.getLogger(Tinkoff.class);

    /**
     * A copy of the signing mapper, so the body sent has the same field names and omitted nulls as
     * the values that were signed. Unknown fields in answers are ignored instead of failing.
     */
    private static final ObjectMapper MAPPER = TinkoffSignUtil.MAPPER.copy()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final TinkoffParams params;
    private final TextEncryptor encryptor;
    private final HttpClient client = HttpClient.newHttpClient();

    public Tinkoff(TinkoffParams params, TextEncryptor encryptor) {
        this.params = params;
        this.encryptor = encryptor;
    }

    /**
     * Opens a payment of amount kopecks for the order and answers the page the buyer pays on.
     */
    public Payment initPayment(Long orderId, int amount) {
        // The order id is sent as text; for example, 42 becomes "42".
        InitRequest request = new InitRequest(params.getTinkoffTerminalKey(), String.valueOf(orderId), amount);
        try {
            // The token is set before serializing, and sign drops Token itself, so the signature
            // covers exactly the other fields in the body. The stored password is decrypted on
            // every call.
            request.setToken(TinkoffSignUtil.sign(request, encryptor.decrypt(params.getTinkoffPassword())));
            HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(params.getTinkoffUrl() + "/Init"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(request)))
                    .build();
            // send blocks until the answer arrives, and the body is read as text whatever the HTTP
            // status. A body that is not JSON then fails in readValue and is handled as an
            // IOException.
            String body = client.send(httpRequest, HttpResponse.BodyHandlers.ofString()).body();
            InitResponse response = MAPPER.readValue(body, InitResponse.class);
            // The whole answer body is logged so a refusal's reason can be seen.
            if (!response.isSuccess()) {
                log.error("Init of order {} refused: {}", orderId, body);
                throw new ServerException(Exceptions.PAYMENT_ERROR);
            }
            return new Payment(response.getPaymentURL(), String.valueOf(response.getPaymentId()));
        } catch (IOException | NoSuchAlgorithmException e) {
            log.error("Init of order {} failed", orderId, e);
            throw new ServerException(Exceptions.PAYMENT_ERROR);
        } catch (InterruptedException e) {
            // The interrupt flag was cleared when InterruptedException was thrown, so it is set
            // again for callers further up.
            Thread.currentThread().interrupt();
            throw new ServerException(Exceptions.PAYMENT_ERROR);
        }
    }
}
