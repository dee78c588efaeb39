/*
 * Covers the system settings: only the superuser may read them, passwords are stored encrypted and
 * left out of GET /params, and the mail and bank clients pick up a saved change on their next use.
 * Every change goes through save, which reads the whole settings object, merges the changes and
 * posts all of it back. After each test the mail host and bank URL and password are pointed back
 * at TestServers. The last test checks that finishing expired candidate tests on a schedule still
 * works after a save.
 */
package com.example.new_test_lab;

import com.jayway.jsonpath.JsonPath;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.encrypt.TextEncryptor;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * System settings, and the mail and bank clients rebuilt from them.
 */
class SysParamsTest extends AbstractIntegrationTest {

    /**
     * Used only to decrypt the stored column, showing that the stored password is the encrypted
     * form of what was sent.
     */
    @Autowired
    private TextEncryptor encryptor;

    /**
     * Saves the settings as GET /params gives them, with the changes.
     */
    private void save(Map<String, Object> changes) throws Exception {
        // Reading first means fields outside changes go back with their current values; the
        // passwords, absent from GET, are sent only when changes holds them.
        Map<String, Object> params = read(expectSuccess(perform(get("/params"), SUPERUSER, null)), "$.data");
        params.putAll(changes);
        expectSuccess(perform(post("/params"), SUPERUSER, JsonPath.parse(params).jsonString()));
    }

    @AfterEach
    void rebuildClientsFromTestSettings() throws Exception {
        // Returns the mail host, bank URL and bank password to the TestServers values, so whatever
        // a test set is undone for the next test.
        save(Map.of("smtpHost", "localhost", "tinkoffUrl", TestServers.bankUrl(), "tinkoffPassword", TestServers.BANK_PASSWORD));
    }

    @Test
    void passwordsAreStoredEncryptedAndNeverSent() throws Exception {
        // Only the superuser may read the settings; a registered user gets 403.
        perform(get("/params"), registerConfirmed("ann@example.com", null), null).andExpect(status().isForbidden());
        expectSuccess(perform(get("/params"), SUPERUSER, null))
                .andExpect(jsonPath("$.data.smtpPassword").doesNotExist())
                .andExpect(jsonPath("$.data.tinkoffPassword").doesNotExist())
                .andExpect(jsonPath("$.data.defaultTestBalance").value(1));

        save(Map.of("smtpPassword", "newmail", "defaultUserLimit", 5));
        assertEquals("newmail", encryptor.decrypt(jdbcTemplate.queryForObject("SELECT smtp_password FROM sys_params", String.class)));
        // An empty password counts as "no change": the stored value below still decrypts to
        // "newmail".
        save(Map.of("smtpPassword", ""));
        assertEquals("newmail", encryptor.decrypt(jdbcTemplate.queryForObject("SELECT smtp_password FROM sys_params", String.class)));
        // The limit from the first save survives the second because save sends back every field it
        // read.
        assertEquals(5, queryLong("SELECT default_user_limit FROM sys_params"));
        // Only a negative balance is posted here, and it is rejected with 400.
        expectFail(perform(post("/params"), SUPERUSER, "{\"defaultTestBalance\":-1}"), 400);
    }

    @Test
    void theNextMailAndPaymentUseTheNewSettings() throws Exception {
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        expectSuccess(perform(post("/rates"), SUPERUSER, "{\"name\":\"Start\",\"billPrice\":1000,\"testAmount\":10,\"subscriptionDays\":30}"));
        // The payment URL sits at the top of this response, not under data.
        perform(post("/orders"), ann, "{\"rateId\":1,\"paymentMethod\":\"BANK_CARD\"}").andExpect(jsonPath("$.paymentUrl").exists());

        // Nothing listens on port 1, so the bank call cannot connect, and the order fails with 11.
        save(Map.of("tinkoffUrl", "http://localhost:1"));
        expectFail(perform(post("/orders"), ann, "{\"rateId\":1,\"paymentMethod\":\"BANK_CARD\"}"), 11);
        // With the wrong password the Token the service computes no longer matches the stub's,
        // which answers Success false, and the order fails with 11 as well.
        save(Map.of("tinkoffUrl", TestServers.bankUrl(), "tinkoffPassword", "wrong"));
        expectFail(perform(post("/orders"), ann, "{\"rateId\":1,\"paymentMethod\":\"BANK_CARD\"}"), 11);

        // With the SMTP host blank, registering a new user, which sends mail, fails with 14.
        save(Map.of("smtpHost", ""));
        expectFail(perform(post("/users/register"), null, "{\"email\":\"bob@example.com\",\"password\":\"secret1\"}"), 14);
    }

    @Test
    void theSchedulerStillFinishesExpiredTestsAfterASave() throws Exception {
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        question("Collections", "SINGLE", false);
        expectSuccess(perform(post("/tests"), ann, "{\"name\":\"Java\",\"duration\":600,\"questionNumber\":1,\"topicIds\":[1]}"));
        // Two candidate tests are made below, so the balance is set to 2 directly.
        jdbcTemplate.update("UPDATE accounts SET test_balance = 2");
        String first = read(perform(post("/candidate-tests"), ann, "{\"testId\":1,\"candidateName\":\"Carl\"}"), "$.data.linkCode");
        String second = read(perform(post("/candidate-tests"), ann, "{\"testId\":1,\"candidateName\":\"Dora\"}"), "$.data.linkCode");
        perform(put("/public/" + first + "/start"), null, null);
        perform(put("/public/" + first + "/finish"), null, null);
        awaitMail("ann@example.com", "(Carl)");

        save(Map.of("emailName", "Lab"));
        perform(put("/public/" + second + "/start"), null, null);
        // The test's duration is 600 seconds (10 minutes); moving the start 11 minutes back leaves
        // it expired, so only the scheduler can finish it and send Dora's mail.
        jdbcTemplate.update("UPDATE candidate_tests SET test_started = now() - interval '11 minutes' WHERE link_code = ?", second);
        awaitMail("ann@example.com", "(Dora)");
        expectSuccess(perform(get("/public/" + second), null, null)).andExpect(jsonPath("$.data.status").value("FINISHED"));
    }
}
