/*
 * Two requests without sign-in: an unknown public link code gets the fail envelope with error code
 * 1, and the profile gets HTTP 401.
 */
package com.example.new_test_lab;

import org.junit.jupiter.api.Test;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class ApplicationTest extends AbstractIntegrationTest {

    @Test
    void unknownLinkCodeIsNotFound() throws Exception {
        // perform is bypassed and mockMvc called directly, with no user and no body.
        mockMvc.perform(get("/public/nope"))
                .andExpect(jsonPath("$.status").value("fail"))
                .andExpect(jsonPath("$.data.error.code").value(1));
    }

    @Test
    void profileNeedsSignIn() throws Exception {
        mockMvc.perform(get("/users/profile")).andExpect(status().isUnauthorized());
    }
}
