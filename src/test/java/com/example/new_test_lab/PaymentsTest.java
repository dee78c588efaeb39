/*
 * Covers payments end to end. The superuser manages rates, admins place orders by card or invoice,
 * a signed bank notification confirms an order and sets the account's balance, and the invoice and
 * offer documents are downloaded and read back. rates creates two rates with ids 1 and 2, and
 * notification builds a notification body signed so the application accepts it with the right
 * password.
 */
package com.example.new_test_lab;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Rates, orders paid by card through the bank stand-in or by invoice, the bank's
 * notification, documents.
 */
class PaymentsTest extends AbstractIntegrationTest {

    /**
     * Filled with the name, the price as JSON number text, the test amount, and a fixed 30 days.
     */
    private static final String RATE = "{\"name\":\"%s\",\"billPrice\":%s,\"testAmount\":%d,\"subscriptionDays\":30}";

    private void rates() throws Exception {
        expectSuccess(perform(post("/rates"), SUPERUSER, RATE.formatted("Start", "1000", 10)));
        expectSuccess(perform(post("/rates"), SUPERUSER, RATE.formatted("Pro", "1500.5", 20)));
    }

    @Test
    void ratesWithPricePerTestAndProfit() throws Exception {
        rates();
        // data[1] is the second rate; its price per test is 1500.5 / 20 = 75.025.
        expectSuccess(perform(get("/rates"), SUPERUSER, null))
                .andExpect(jsonPath("$.data[1].testPrice").value(75.025))
                .andExpect(jsonPath("$.data[1].profit").value(499.5));
        // Raising the price to 2000 reads back as 2000.0.
        expectSuccess(perform(put("/rates"), SUPERUSER, "{\"id\":2,\"name\":\"Pro\",\"billPrice\":2000,\"testAmount\":20,\"subscriptionDays\":30}"));
        expectSuccess(perform(get("/rates/2"), SUPERUSER, null)).andExpect(jsonPath("$.data.billPrice").value(2000.0));
        expectSuccess(perform(delete("/rates/2"), SUPERUSER, null));
        expectFail(perform(delete("/rates/2"), SUPERUSER, null), 1);
        // An admin without the superuser role is refused with HTTP 403.
        perform(post("/rates"), registerConfirmed("ann@example.com", null), RATE.formatted("Free", "1", 1)).andExpect(status().isForbidden());
    }

    @Test
    void cardOrderOpensAPaymentAtTheBankAndOrdersAreListedByOwner() throws Exception {
        rates();
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        // The order answer carries orderId and paymentUrl at the top level; the payment method is
        // accepted in lower case, and a card payment gets a URL at the TestServers bank.
        perform(post("/orders"), ann, "{\"rateId\":1,\"paymentMethod\":\"bank_card\"}")
                .andExpect(jsonPath("$.orderId").value(1))
                .andExpect(jsonPath("$.paymentUrl").value(startsWith(TestServers.bankUrl() + "/pay/")));
        // An invoice order gets no payment URL.
        perform(post("/orders"), ann, "{\"rateId\":2,\"paymentMethod\":\"INVOICE\"}").andExpect(jsonPath("$.paymentUrl").doesNotExist());
        expectSuccess(perform(get("/orders/1"), ann, null)).andExpect(jsonPath("$.data.externalOrderId").isNotEmpty());

        RequestPostProcessor bob = registerConfirmed("bob@example.com", null);
        perform(post("/orders"), bob, "{\"rateId\":1,\"paymentMethod\":\"INVOICE\"}");
        // The owner lists only its own two orders; the superuser sees all three.
        expectSuccess(perform(get("/orders"), ann, null)).andExpect(jsonPath("$.data.total").value(2));
        expectSuccess(perform(get("/orders"), SUPERUSER, null)).andExpect(jsonPath("$.data.total").value(3));
        expectFail(perform(get("/orders/1"), bob, null), 1);
        expectSuccess(perform(get("/orders/1"), SUPERUSER, null));
    }

    private static String notification(String status, String password) throws Exception {
        // The TreeMap sorts the keys, so values are joined in key order with Password placed
        // between Pan and PaymentId; the hashed string starts 100000, 7, 0, 1230, 1 for Amount,
        // CardId, ErrorCode, ExpDate and OrderId, and Success adds true.
        Map<String, Object> fields = new TreeMap<>(Map.of("TerminalKey", TestServers.TERMINAL_KEY, "OrderId", "1",
                "Success", true, "Status", status, "PaymentId", 1001, "ErrorCode", "0", "Amount", 100000, "CardId", 7,
                "Pan", "430000******0777", "ExpDate", "1230"));
        fields.put("Password", password);
        String token = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest(fields.values().stream().map(String::valueOf).reduce("", String::concat).getBytes(StandardCharsets.UTF_8)));
        // Only the Token is sent; the password stays out of the body.
        fields.remove("Password");
        fields.put("Token", token);
        return new ObjectMapper().writeValueAsString(fields);
    }

    @Test
    void aConfirmedNotificationSignedRightCreditsTheAccountOnce() throws Exception {
        rates();
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        perform(post("/orders"), ann, "{\"rateId\":1,\"paymentMethod\":\"BANK_CARD\"}");

        // A wrong signature still gets HTTP 200 but changes neither the order nor the balance.
        perform(post("/orders/status/tinkoff"), null, notification("CONFIRMED", "wrong")).andExpect(status().isOk());
        expectSuccess(perform(get("/orders/1"), ann, null)).andExpect(jsonPath("$.data.orderStatus").value("NEW"));
        expectSuccess(perform(get("/users/balance"), ann, null)).andExpect(jsonPath("$.data.testBalance").value(1));

        perform(post("/orders/status/tinkoff"), null, notification("CONFIRMED", TestServers.BANK_PASSWORD));
        expectSuccess(perform(get("/orders/1"), ann, null)).andExpect(jsonPath("$.data.orderStatus").value("CONFIRMED"));
        // The balance becomes the rate's 10 tests, not the default 1 plus 10.
        expectSuccess(perform(get("/users/balance"), ann, null)).andExpect(jsonPath("$.data.testBalance").value(10));

        // After the balance is set to 4, a repeated confirmation leaves it at 4, so the order
        // credits the account only once.
        jdbcTemplate.update("UPDATE accounts SET test_balance = 4");
        perform(post("/orders/status/tinkoff"), null, notification("CONFIRMED", TestServers.BANK_PASSWORD));
        expectSuccess(perform(get("/users/balance"), ann, null)).andExpect(jsonPath("$.data.testBalance").value(4));
    }

    @Test
    void invoiceIsFilledFromTheCompanyDetails() throws Exception {
        rates();
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        perform(post("/orders"), ann, "{\"rateId\":2,\"paymentMethod\":\"INVOICE\"}");
        // An invoice without company details is refused.
        expectFail(perform(get("/orders/invoice/1"), ann, null), 17);

        expectSuccess(perform(post("/company-info"), ann, "{\"typeComp\":\"OOO\",\"legalNameComp\":\"Horns\",\"inn\":\"7700\",\"kpp\":\"7701\"}"));
        // Documents are requested for order 1 with a postal name and address; the listing then
        // flags the request and shows the company's legal name.
        expectSuccess(perform(post("/orders/documents"), ann, "{\"orderId\":1,\"documentsPostName\":\"Ann\",\"documentsPostAddress\":\"Moscow\"}"));
        expectSuccess(perform(get("/orders"), ann, null))
                .andExpect(jsonPath("$.data.items[0].documentsRequested").value(true))
                .andExpect(jsonPath("$.data.items[0].legalNameComp").value("Horns"));

        byte[] invoice = perform(get("/orders/invoice/1"), ann, null).andReturn().getResponse().getContentAsByteArray();
        // The invoice is opened as a .docx, and its text is checked for the company, the rate name
        // and the amounts, with no ${ placeholder left.
        String text = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(invoice))).getText();
        assertTrue(text.contains("Horns") && text.contains("1500.50") && text.contains("300.10") && text.contains("Pro"), text);
        assertFalse(text.contains("${"), text);

        byte[] offer = perform(get("/orders/offer"), ann, null).andReturn().getResponse().getContentAsByteArray();
        // The offer is checked only by its first four bytes, the PDF header.
        assertEquals("%PDF", new String(offer, 0, 4, StandardCharsets.US_ASCII));
    }
}
