/*
 * Drives the account endpoints over HTTP as anonymous callers, as admins made with
 * registerConfirmed, and through rows written directly: registration and e-mail confirmation,
 * duplicate checks, sub-users within the user limit of 1, password reset by a mailed code, and
 * company details owned by one admin.
 */
package com.example.new_test_lab;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Registration, confirmation, users, balance, password reset, company details.
 */
class AccountsTest extends AbstractIntegrationTest {

    @Test
    void registerAdminWithDefaultAccountAndConfirmationMail() throws Exception {
        // The mixed-case address comes back lowercased, both in the mail and in the login below.
        expectSuccess(perform(post("/users/register"), null, "{\"email\":\"Ann@Example.com\",\"password\":\"secret1\",\"phone\":\"+7001\"}"))
                .andExpect(jsonPath("$.data.roles[0]").value("ROLE_ADMIN"))
                .andExpect(jsonPath("$.data.confirmed").value(false));
        String code = awaitMail("ann@example.com", "confirmation code: (\\w+)");
        RequestPostProcessor ann = httpBasic("ann@example.com", "secret1");

        // Signed in but not yet confirmed, the profile request is refused.
        expectFail(perform(get("/users/profile"), ann, null), 16);
        expectFail(perform(put("/users/register?confirm=wrong"), ann, null), 6);
        expectSuccess(perform(put("/users/register?confirm=" + code), ann, null));
        // A code is accepted once; repeating it fails with a different code than a wrong one.
        expectFail(perform(put("/users/register?confirm=" + code), ann, null), 5);
        expectSuccess(perform(get("/users/profile"), ann, null)).andExpect(jsonPath("$.data.email").value("ann@example.com"));
        // Both values come from the sys_params defaults set in cleanDatabase.
        expectSuccess(perform(get("/users/balance"), ann, null))
                .andExpect(jsonPath("$.data.testBalance").value(1))
                .andExpect(jsonPath("$.data.userLimit").value(1));

        // A user inserted with no role rows can still read its profile, with an empty role list.
        jdbcTemplate.update("INSERT INTO users (email, password, confirmed) VALUES ('norole@example.com', '{noop}secret1', true)");
        expectSuccess(perform(get("/users/profile"), httpBasic("norole@example.com", "secret1"), null))
                .andExpect(jsonPath("$.data.roles").isEmpty());
    }

    @Test
    void duplicateEmailOrPhoneIsRefused() throws Exception {
        expectSuccess(perform(post("/users/register"), null, "{\"email\":\"ann@example.com\",\"password\":\"secret1\",\"phone\":\"+7001\"}"));
        // Waits until the confirmation mail is out and takes it off the queue.
        awaitMail("ann@example.com", "(confirmation code)");
        // Address uniqueness ignores case; a repeated phone fails with its own code.
        expectFail(perform(post("/users/register"), null, "{\"email\":\"ANN@example.com\",\"password\":\"secret1\"}"), 13);
        expectFail(perform(post("/users/register"), null, "{\"email\":\"bob@example.com\",\"password\":\"secret1\",\"phone\":\"+7001\"}"), 15);
    }

    @Test
    void subUsersAreListedChangedAndDeletedWithinTheUserLimit() throws Exception {
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        RequestPostProcessor sub = registerConfirmed("sub@example.com", ann);
        // The sub-user uses up the limit of 1, so neither the admin nor the sub-user can add
        // another.
        expectFail(perform(post("/users/register"), ann, "{\"email\":\"more@example.com\",\"password\":\"secret1\"}"), 7);
        expectFail(perform(post("/users/register"), sub, "{\"email\":\"more@example.com\",\"password\":\"secret1\"}"), 7);

        long subId = queryLong("SELECT id FROM users WHERE email = 'sub@example.com'");
        expectSuccess(perform(get("/users"), ann, null))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].roles[0]").value("ROLE_USER"));
        expectSuccess(perform(get("/users/" + subId), ann, null)).andExpect(jsonPath("$.data.email").value("sub@example.com"));
        // Another admin is answered as if the id did not exist.
        expectFail(perform(get("/users/" + subId), registerConfirmed("other@example.com", null), null), 1);

        // The admin changes the sub-user's name and password in one PUT that carries its id.
        expectSuccess(perform(put("/users"), ann, "{\"id\":" + subId + ",\"email\":\"sub@example.com\",\"firstName\":\"Sam\",\"password\":\"changed1\"}"));
        // The stored password is not the plain text that was sent.
        assertNotEquals("changed1", jdbcTemplate.queryForObject("SELECT password FROM users WHERE id = ?", String.class, subId));
        expectSuccess(perform(get("/users/profile"), httpBasic("sub@example.com", "changed1"), null))
                .andExpect(jsonPath("$.data.firstName").value("Sam"));

        expectSuccess(perform(delete("/users/" + subId), ann, null));
        // A second delete of the same id fails.
        expectFail(perform(delete("/users/" + subId), ann, null), 1);
    }

    @Test
    void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        registerConfirmed("ann@example.com", null);
        // Asking for a reset needs no sign-in; the code arrives by mail.
        expectSuccess(perform(put("/users/reset-password?email=ann@example.com"), null, null));
        String code = awaitMail("ann@example.com", "reset code: (\\w+)");

        expectSuccess(perform(post("/users/reset-password?resetCode=" + code), null, "{\"password\":\"newpass1\"}"));
        // The code works only once.
        expectFail(perform(post("/users/reset-password?resetCode=" + code), null, "{\"password\":\"newpass2\"}"), 1);
        expectSuccess(perform(get("/users/profile"), httpBasic("ann@example.com", "newpass1"), null));
        // The old password now gets HTTP 401, checked on the status alone.
        mockMvc.perform(get("/users/profile").with(httpBasic("ann@example.com", "secret1"))).andExpect(status().isUnauthorized());
    }

    @Test
    void companyDetailsAreCreatedOnceThenUpdated() throws Exception {
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        // Before any details are saved, the admin's company details read with an empty inn.
        expectSuccess(perform(get("/company-info"), ann, null)).andExpect(jsonPath("$.data.inn").isEmpty());

        String company = "{\"typeComp\":\"OOO\",\"legalNameComp\":\"%s\",\"inn\":\"7700000000\",\"kpp\":\"770001001\"}";
        expectSuccess(perform(post("/company-info"), ann, company.formatted("Horns")));
        // A second POST updates the first record instead of adding one, as the count and the
        // user's link below show.
        expectSuccess(perform(post("/company-info"), ann, company.formatted("Hooves")));

        expectSuccess(perform(get("/company-info"), ann, null)).andExpect(jsonPath("$.data.legalNameComp").value("Hooves"));
        assertEquals(1, queryLong("SELECT count(*) FROM company_infos"));
        assertEquals(queryLong("SELECT id FROM company_infos"), queryLong("SELECT company_info_id FROM users WHERE email = 'ann@example.com'"));
    }
}
