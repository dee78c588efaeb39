/*
 * Checks tests built from topics: creating, filtering, counting, changing and deleting them, and
 * how many questions of each kind go into a new one. Questions are added with question, whose
 * third argument is true for a complex question, as the comment below on Lambdas says. The first
 * topic name used in a test becomes topic 1, the next topic 2, and so on. The counts in
 * test_questions show how many questions each topic gave, and how many were complex, once a test
 * is made.
 */
package com.example.new_test_lab;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Tests made from topics, and how their questions are picked.
 */
class TestsTest extends AbstractIntegrationTest {

    /**
     * Fills in the question count, the increased-complexity flag and a comma-separated list of
     * topic ids; level and position are always "Junior" and "Backend".
     */
    private static final String TEST = "{\"name\":\"Java\",\"duration\":600,\"questionNumber\":%d,\"level\":\"Junior\","
            + "\"position\":\"Backend\",\"increasedComplexity\":%b,\"topicIds\":[%s]}";

    @Test
    void testsAreMadeFromTopicsFilteredChangedAndDeleted() throws Exception {
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        question("Collections", "SINGLE", false);
        question("Streams", "SINGLE", false);
        question("Streams", "SINGLE", true);

        // Two questions from topics 1 and 2, with increased complexity off.
        expectSuccess(perform(post("/tests"), ann, TEST.formatted(2, false, "1,2")));
        expectSuccess(perform(get("/tests/1"), ann, null))
                .andExpect(jsonPath("$.data.level").value("JUNIOR"))
                .andExpect(jsonPath("$.data.topicIds.length()").value(2));
        // The level filter takes a comma list in lower case and still matches the "JUNIOR" test.
        expectSuccess(perform(get("/tests?level=junior,middle&position=backend"), ann, null)).andExpect(jsonPath("$.data.total").value(1));
        expectSuccess(perform(get("/tests?level=senior"), ann, null)).andExpect(jsonPath("$.data.total").value(0));
        // Topics 1 and 2 hold 3 questions, 2 of them not complex; this answer is read from the top
        // level, not under data.
        perform(post("/tests/count"), ann, "{\"topicIds\":[1,2]}")
                .andExpect(jsonPath("$.easyQuestionsCount").value(2))
                .andExpect(jsonPath("$.allQuestionsCount").value(3));
        expectSuccess(perform(get("/tests/levels"), ann, null)).andExpect(jsonPath("$.data[0]").value("Junior"));

        // The PUT leaves out level, position and topics; only name and duration are checked
        // afterwards.
        expectSuccess(perform(put("/tests"), ann, "{\"id\":1,\"name\":\"Java 2\",\"duration\":900,\"questionNumber\":2}"));
        expectSuccess(perform(get("/tests/1"), ann, null))
                .andExpect(jsonPath("$.data.name").value("Java 2"))
                .andExpect(jsonPath("$.data.duration").value(900));
        // Another user cannot see ann's test and gets 1.
        expectFail(perform(get("/tests/1"), registerConfirmed("bob@example.com", null), null), 1);
        expectSuccess(perform(delete("/tests/1"), ann, null));
        expectFail(perform(get("/tests/1"), ann, null), 1);
    }

    @Test
    void tooFewQuestionsOfTheComplexity() throws Exception {
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        question("Collections", "SINGLE", false);
        question("Collections", "SINGLE", true);
        // Only 1 question is not complex, so 2 of them cannot be found and creation fails with 9.
        expectFail(perform(post("/tests"), ann, TEST.formatted(2, false, "1")), 9);
        // With complex questions allowed the pool is 2, too few for 3.
        expectFail(perform(post("/tests"), ann, TEST.formatted(3, true, "1")), 9);
        // Asking for 2 with complex questions allowed takes both.
        expectSuccess(perform(post("/tests"), ann, TEST.formatted(2, true, "1")));
    }

    @Test
    void aTopicShortOfItsShareIsMadeUpFromTheOthers() throws Exception {
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        for (int i = 0; i < 3; i++) {
            question("Collections", "SINGLE", false);
        }
        question("Streams", "SINGLE", false);
        // 4 questions over 2 topics means 2 each; Streams has only 1, so Collections gives 3 and
        // Streams 1, as the counts below show.
        expectSuccess(perform(post("/tests"), ann, TEST.formatted(4, false, "1,2")));
        assertEquals(3, queryLong("SELECT count(*) FROM test_questions tq JOIN questions q ON q.id = tq.question_id WHERE q.topic_id = 1"));
        assertEquals(1, queryLong("SELECT count(*) FROM test_questions tq JOIN questions q ON q.id = tq.question_id WHERE q.topic_id = 2"));

        // Lambdas has only a complex question, so its share comes from Collections.
        question("Lambdas", "SINGLE", true);
        // Collections again gives both questions, because Lambdas has none that is not complex.
        expectSuccess(perform(post("/tests"), ann, TEST.formatted(2, false, "1,3")));
        assertEquals(2, queryLong("SELECT count(*) FROM test_questions WHERE test_id = 2"));
    }

    @Test
    void increasedComplexityTakesHalfComplexQuestionsOrMoreWhenTheOthersAreShort() throws Exception {
        RequestPostProcessor ann = registerConfirmed("ann@example.com", null);
        for (int i = 0; i < 3; i++) {
            question("Collections", "SINGLE", false);
            question("Collections", "SINGLE", true);
        }
        // 3 easy and 3 complex questions, 4 wanted: half, 2, are complex, and the other 2 are not.
        expectSuccess(perform(post("/tests"), ann, TEST.formatted(4, true, "1")));
        assertEquals(2, queryLong("SELECT count(*) FROM test_questions tq JOIN questions q ON q.id = tq.question_id WHERE q.increased_complexity"));
        // Only one test exists yet, so counting every row of test_questions counts this test.
        assertEquals(4, queryLong("SELECT count(*) FROM test_questions"));

        for (int i = 0; i < 3; i++) {
            question("Collections", "SINGLE", true);
        }
        // Now 3 easy and 6 complex: half of 8 is 4 each, but only 3 are easy, so 5 complex make up
        // the 8.
        expectSuccess(perform(post("/tests"), ann, TEST.formatted(8, true, "1")));
        assertEquals(8, queryLong("SELECT count(*) FROM test_questions WHERE test_id = 2"));
    }
}
