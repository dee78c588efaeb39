/*
 * Drives the question bank through HTTP the way a client would: sections, topics under a section,
 * and questions with their answers, each created, read, changed and deleted in turn. Each test
 * builds its own data first and addresses it by id 1, so it relies on the first row it creates
 * getting that id. The last test shows that a plain registered user can read sections but may
 * write them only once the database gives that user the editor role.
 */
package com.example.new_test_lab;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Sections, topics and questions, written by editors and superusers only.
 */
class QuestionBankTest extends AbstractIntegrationTest {

    @Test
    void sections() throws Exception {
        expectSuccess(perform(post("/sections"), SUPERUSER, "{\"name\":\"Java\"}"));
        expectSuccess(perform(get("/sections"), SUPERUSER, null)).andExpect(jsonPath("$.data[0].name").value("Java"));
        // A create that carries an id is refused, and expectFail is given 4 for it.
        expectFail(perform(post("/sections"), SUPERUSER, "{\"id\":1,\"name\":\"Again\"}"), 4);
        expectSuccess(perform(put("/sections"), SUPERUSER, "{\"id\":1,\"name\":\"Java SE\"}"));
        expectSuccess(perform(get("/sections"), SUPERUSER, null)).andExpect(jsonPath("$.data[0].name").value("Java SE"));
        expectSuccess(perform(delete("/sections/1"), SUPERUSER, null));
        // Reading the deleted id is expected to fail with 1, the same value used below for a topic
        // or question that is gone.
        expectFail(perform(get("/sections/1"), SUPERUSER, null), 1);
    }

    @Test
    void topicsAreUpdatedAndListedBySection() throws Exception {
        expectSuccess(perform(post("/sections"), SUPERUSER, "{\"name\":\"Java\"}"));
        expectSuccess(perform(post("/topics"), SUPERUSER, "{\"name\":\"Collections\",\"sectionId\":1}"));
        expectSuccess(perform(put("/topics"), SUPERUSER, "{\"id\":1,\"name\":\"Streams\",\"sectionId\":1}"));
        expectSuccess(perform(get("/topics/1"), SUPERUSER, null)).andExpect(jsonPath("$.data.name").value("Streams"));
        // GET /topics lists sections, each with its topics nested inside, so the first entry is
        // the section and the renamed topic sits under it.
        expectSuccess(perform(get("/topics"), SUPERUSER, null))
                .andExpect(jsonPath("$.data[0].name").value("Java"))
                .andExpect(jsonPath("$.data[0].topics[0].name").value("Streams"));
        expectSuccess(perform(delete("/topics/1"), SUPERUSER, null));
        // A second delete of the same topic fails with 1.
        expectFail(perform(delete("/topics/1"), SUPERUSER, null), 1);
    }

    @Test
    void questionsWithAnswers() throws Exception {
        expectSuccess(perform(post("/sections"), SUPERUSER, "{\"name\":\"Java\"}"));
        expectSuccess(perform(post("/topics"), SUPERUSER, "{\"name\":\"Collections\",\"sectionId\":1}"));
        // Level and type go in as "Junior" and "single", and the second answer has no correct flag
        // at all.
        expectSuccess(perform(post("/questions"), SUPERUSER, "{\"question\":{\"description\":\"Array backed?\",\"topicId\":1,"
                + "\"level\":\"Junior\",\"type\":\"single\"},\"answers\":[{\"description\":\"ArrayList\",\"correct\":true},{\"description\":\"LinkedList\"}]}"));
        // sent back as read, answer ids included, with one answer edited
        Object asRead = read(perform(get("/questions/1"), SUPERUSER, null), "$.data");
        expectSuccess(perform(put("/questions"), SUPERUSER, JsonPath.parse(asRead).set("$.answers[1].description", "TreeSet").jsonString()));

        // Level and type come back as upper-case names, and there are still 2 answers, so the PUT
        // edited the answer with the sent id instead of adding one.
        expectSuccess(perform(get("/questions/1"), SUPERUSER, null))
                .andExpect(jsonPath("$.data.question.level").value("JUNIOR"))
                .andExpect(jsonPath("$.data.question.type").value("SINGLE"))
                .andExpect(jsonPath("$.data.answers.length()").value(2))
                .andExpect(jsonPath("$.data.answers[1].description").value("TreeSet"));
        // With size=1 the page holds one item, and total counts every question in the topic.
        expectSuccess(perform(get("/topics/1/questions?size=1"), SUPERUSER, null))
                .andExpect(jsonPath("$.data.items[0].description").value("Array backed?"))
                .andExpect(jsonPath("$.data.total").value(1));
        // The type list gives the display form "Single", while a stored question reads back as
        // "SINGLE".
        expectSuccess(perform(get("/questions/types"), SUPERUSER, null)).andExpect(jsonPath("$.data[0]").value("Single"));
        expectSuccess(perform(delete("/questions/1"), SUPERUSER, null));
        expectFail(perform(get("/questions/1"), SUPERUSER, null), 1);
    }

    @Test
    void onlyEditorsAndSuperusersWriteTheBank() throws Exception {
        // A newly registered user is turned away from writing with 403 but may still list
        // sections.
        RequestPostProcessor admin = registerConfirmed("ann@example.com", null);
        perform(post("/sections"), admin, "{\"name\":\"Java\"}").andExpect(status().isForbidden());
        expectSuccess(perform(get("/sections"), admin, null));

        // The role row is inserted straight into the database, and the same request post-processor
        // then succeeds, so the test expects roles to be looked up on each request.
        jdbcTemplate.update("INSERT INTO user_roles (user_id, role) SELECT id, 'ROLE_EDITOR' FROM users WHERE email = 'ann@example.com'");
        expectSuccess(perform(post("/sections"), admin, "{\"name\":\"Java\"}"));
    }
}
