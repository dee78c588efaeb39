/*
 * Boots the full Spring context with MockMvc on a local PostgreSQL test database and starts
 * TestServers first. Before each test it resets tables, caches, system parameters and captured
 * mail. Subclasses send requests with perform, check the JSON envelope with expectSuccess or
 * expectFail, read values with read and wait for mailed codes with awaitMail; registerConfirmed
 * and question build fixtures. Tests rely on restarted sequences, so the first row of each table
 * has id 1.
 */
package com.example.new_test_lab;

import com.jayway.jsonpath.JsonPath;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.encrypt.TextEncryptor;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The whole application on the test database, emptied before each test, with mail and the bank
 * stand-in of TestServers; sys_params allow one test and one sub-user per new admin.
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:postgresql://localhost:5432/new_test_lab_test",
        "logging.level.com.example.new_test_lab.aspect=OFF"})
@AutoConfigureMockMvc
public abstract class AbstractIntegrationTest {

    // Matches the superuser row and role that cleanDatabase inserts before every test.
    protected static final RequestPostProcessor SUPERUSER = httpBasic("root@example.com", "rootpass");

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private TextEncryptor encryptor;

    // Adds no property; the hook runs before the context is built, so the mail and bank servers
    // are up first.
    @DynamicPropertySource
    static void startServers(DynamicPropertyRegistry registry) throws Exception {
        TestServers.start();
    }

    @BeforeEach
    void cleanDatabase() {
        // RESTART IDENTITY resets the sequences, and CASCADE also empties tables that reference
        // these.
        jdbcTemplate.execute("TRUNCATE users, sections, rates, company_infos RESTART IDENTITY CASCADE");
        // Cached entries would otherwise outlive the truncated rows.
        cacheManager.getCacheNames().forEach(name -> cacheManager.getCache(name).clear());
        // Points the mail and bank settings at TestServers, with passwords stored through the
        // context's TextEncryptor, and gives each new admin a test balance and a user limit of 1.
        jdbcTemplate.update("UPDATE sys_params SET smtp_host = 'localhost', smtp_port = ?, smtp_user = 'mailer', "
                        + "smtp_password = ?, smtp_email = 'noreply@example.com', email_name = 'Test Lab', tinkoff_url = ?, "
                        + "tinkoff_terminal_key = ?, tinkoff_password = ?, default_test_balance = 1, default_user_limit = 1",
                TestServers.smtpPort(), encryptor.encrypt("mailpass"), TestServers.bankUrl(), TestServers.TERMINAL_KEY,
                encryptor.encrypt(TestServers.BANK_PASSWORD));
        // {noop} keeps the password as plain text under Spring Security's delegating encoder; the
        // restarted sequence gives this row id 1, which the role row uses.
        jdbcTemplate.update("INSERT INTO users (email, password, confirmed) VALUES ('root@example.com', '{noop}rootpass', true)");
        jdbcTemplate.update("INSERT INTO user_roles (user_id, role) VALUES (1, 'ROLE_SUPERUSER')");
        // Drops mail from earlier tests so awaitMail sees none of it.
        TestServers.MAILS.clear();
    }

    // A null json sends no body and no content type; a null user sends the request anonymously.
    protected ResultActions perform(MockHttpServletRequestBuilder request, RequestPostProcessor user, String json) throws Exception {
        if (json != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(json);
        }
        return mockMvc.perform(user == null ? request : request.with(user));
    }

    protected static ResultActions expectFail(ResultActions actions, int code) throws Exception {
        return actions.andExpect(jsonPath("$.status").value("fail")).andExpect(jsonPath("$.data.error.code").value(code));
    }

    protected static ResultActions expectSuccess(ResultActions actions) throws Exception {
        return actions.andExpect(jsonPath("$.status").value("success"));
    }

    // The result type follows the caller's variable, such as String, or List<Integer> for a filter
    // path; a mismatch throws ClassCastException there.
    protected static <T> T read(ResultActions actions, String path) throws Exception {
        return JsonPath.read(actions.andReturn().getResponse().getContentAsString(), path);
    }

    /**
     * The first text caught by the pattern's group in the next mail to the address.
     */
    protected static String awaitMail(String to, String pattern) throws Exception {
        // Each poll waits up to 20 seconds. A mail counts only when it begins with the address and
        // a newline; mail that does not match is removed from the queue and not seen again. With
        // 'confirmation code: (\\w+)' and a matching mail containing 'confirmation code: a1b2',
        // the result is 'a1b2'.
        for (String mail; (mail = TestServers.MAILS.poll(20, TimeUnit.SECONDS)) != null; ) {
            Matcher matcher = Pattern.compile(pattern).matcher(mail);
            if (mail.startsWith(to + "\n") && matcher.find()) {
                return matcher.group(1);
            }
        }
        throw new AssertionError("no mail to " + to);
    }

    /**
     * Registers a company admin (or a sub-user of caller) and confirms its e-mail.
     */
    protected RequestPostProcessor registerConfirmed(String email, RequestPostProcessor caller) throws Exception {
        // A null caller registers anonymously; the password is secret1, as in the returned
        // credentials.
        expectSuccess(perform(post("/users/register"), caller, "{\"email\":\"" + email + "\",\"password\":\"secret1\"}"));
        String code = awaitMail(email, "confirmation code: (\\w+)");
        RequestPostProcessor user = httpBasic(email, "secret1");
        expectSuccess(perform(put("/users/register?confirm=" + code), user, null));
        return user;
    }

    /**
     * A JUNIOR question of the topic (made with its section when new) with the answers "right"
     * and "wrong", and for MULTIPLE "right too".
     */
    protected long question(String topic, String type, boolean increasedComplexity) {
        // A new topic gets a section of the same name, and a repeated topic reuses its row, so
        // tests that pass topic ids 1 and 2 depend on creating their topics first and in that
        // order.
        if (jdbcTemplate.queryForObject("SELECT count(*) FROM topics WHERE name = ?", Integer.class, topic) == 0) {
            jdbcTemplate.update("INSERT INTO sections (name) VALUES (?)", topic);
            jdbcTemplate.update("INSERT INTO topics (name, section_id) SELECT name, id FROM sections WHERE name = ?", topic);
        }
        long id = queryLong("INSERT INTO questions (description, topic_id, level, increased_complexity, type) "
                + "SELECT 'Question of ' || name, id, 'JUNIOR', ?, ? FROM topics WHERE name = ? RETURNING id", increasedComplexity, type, topic);
        jdbcTemplate.update("INSERT INTO answers (question_id, description, correct) VALUES (?, 'right', true), (?, 'wrong', false)", id, id);
        // Only a MULTIPLE question gets a second right answer, so choosing 'right' alone answers
        // it only in part.
        if (type.equals("MULTIPLE")) {
            jdbcTemplate.update("INSERT INTO answers (question_id, description, correct) VALUES (?, 'right too', true)", id);
        }
        return id;
    }

    protected long queryLong(String sql, Object... args) {
        Long id = jdbcTemplate.queryForObject(sql, Long.class, args);
        assertNotNull(id);
        return id;
    }
}
