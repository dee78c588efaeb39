/*
 * Each test starts with a fresh admin, a SINGLE question of one topic, a MULTIPLE question of
 * another, and a two-question test with id 1 built from both topics. send hands the test to a
 * candidate and returns the link code. The candidate then uses the /public endpoints without
 * sign-in to start, fetch and answer questions and to finish. The admin reads scores, filters and
 * archives, and issues result codes that anyone can open under /test-result; takeAndFinish gets
 * one of the two questions right.
 */
package com.example.new_test_lab;

import com.example.new_test_lab.service.impl.ResultCodeServiceImpl;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * A test sent to a candidate, taken by its link code, finished, and shown by result
 * codes. The test has a SINGLE question of Collections and a MULTIPLE one of Streams.
 */
class CandidateTestsTest extends AbstractIntegrationTest {

    /**
     * Injected so the expiry check can be run on demand in expiredResultCodesAreDeleted.
     */
    @Autowired
    private ResultCodeServiceImpl resultCodeService;

    private RequestPostProcessor ann;

    @BeforeEach
    void makeTest() throws Exception {
        ann = registerConfirmed("ann@example.com", null);
        question("Collections", "SINGLE", false);
        question("Streams", "MULTIPLE", false);
        // Topic ids 1 and 2 are the two topics just made;
        // theSchedulerFinishesTestsPastTheirDuration backdates a start by 11 minutes to pass the
        // duration of 600.
        expectSuccess(perform(post("/tests"), ann, "{\"name\":\"Java\",\"duration\":600,\"questionNumber\":2,\"topicIds\":[1,2]}"));
    }

    private String send() throws Exception {
        // Always sends test 1; each call makes a new candidate test, numbered from 1 in each test
        // method.
        return read(expectSuccess(perform(post("/candidate-tests"), ann, "{\"testId\":1,\"candidateName\":\"Carl\"}")), "$.data.linkCode");
    }

    private static String pick(ResultActions questions, String type, String answer) throws Exception {
        // Filter paths return lists, so the first question of the type and its first answer with
        // that text are taken, and the JSON carries one answer id; for MULTIPLE and 'right' that
        // is one of its two right answers.
        List<Integer> question = read(questions, "$.data.items[?(@.type == '" + type + "')].id");
        List<Integer> answerId = read(questions, "$.data.items[?(@.type == '" + type + "')].answers[?(@.description == '" + answer + "')].id");
        return "{\"questionId\":" + question.get(0) + ",\"answerIds\":[" + answerId.get(0) + "]}";
    }

    /**
     * Takes the test: the SINGLE question answered right, the MULTIPLE one with one of its two
     * right answers, so wrong.
     */
    private String takeAndFinish() throws Exception {
        String code = send();
        expectSuccess(perform(put("/public/" + code + "/start"), null, null));
        ResultActions questions = expectSuccess(perform(get("/public/" + code + "/questions"), null, null));
        expectSuccess(perform(put("/public/" + code + "/questions"), null, pick(questions, "SINGLE", "right")));
        expectSuccess(perform(put("/public/" + code + "/questions"), null, pick(questions, "MULTIPLE", "right")));
        expectSuccess(perform(put("/public/" + code + "/finish"), null, null));
        return code;
    }

    @Test
    void candidateTakesTheTestAndTheOwnerReadsTheScore() throws Exception {
        String code = send();
        expectSuccess(perform(get("/public/" + code), null, null)).andExpect(jsonPath("$.data.status").value("NEW"));
        // Questions are refused before the start.
        expectFail(perform(get("/public/" + code + "/questions"), null, null), 4);
        expectSuccess(perform(put("/public/" + code + "/start"), null, null));
        expectFail(perform(put("/public/" + code + "/start"), null, null), 2);
        // Here the balance is 0 once the test has started and a further send fails, while in
        // resultCodesShowTheResultWithAnswersOnlyWhenAllowed a second send before any start
        // succeeds.
        expectSuccess(perform(get("/users/balance"), ann, null)).andExpect(jsonPath("$.data.testBalance").value(0));
        expectFail(perform(post("/candidate-tests"), ann, "{\"testId\":1,\"candidateName\":\"Dora\"}"), 8);

        ResultActions questions = expectSuccess(perform(get("/public/" + code + "/questions"), null, null))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.items[0].answers[0].correct").doesNotExist());
        expectSuccess(perform(put("/public/" + code + "/questions"), null, pick(questions, "SINGLE", "right")));
        // An answered question cannot be answered again.
        expectFail(perform(put("/public/" + code + "/questions"), null, pick(questions, "SINGLE", "wrong")), 10);
        expectSuccess(perform(put("/public/" + code + "/questions"), null, pick(questions, "MULTIPLE", "right")));
        expectSuccess(perform(put("/public/" + code + "/finish"), null, null));
        expectFail(perform(put("/public/" + code + "/finish"), null, null), 3);
        // Finishing mails the owner the score: one of two questions right is 50 percent.
        assertEquals("50", awaitMail("ann@example.com", "with (\\d+)% correct"));

        expectSuccess(perform(get("/candidate-tests/1"), ann, null))
                .andExpect(jsonPath("$.data.correctQuestionNumber").value(1))
                .andExpect(jsonPath("$.data.topicStatistic[?(@.topic == 'Collections')].correctQuestions").value(1))
                .andExpect(jsonPath("$.data.topicStatistic[?(@.topic == 'Streams')].correctQuestions").value(0));
        // Reading the result leaves no row flagged not_viewed.
        assertEquals(0, queryLong("SELECT count(*) FROM candidate_tests WHERE not_viewed"));
        expectSuccess(perform(get("/candidate-tests/1/questions"), ann, null))
                .andExpect(jsonPath("$.data.pages").value(1))
                .andExpect(jsonPath("$.data.items[?(@.type == 'SINGLE')].answeredCorrectly").value(true))
                .andExpect(jsonPath("$.data.items[?(@.type == 'MULTIPLE')].answeredCorrectly").value(false));
        // Another admin cannot read it.
        expectFail(perform(get("/candidate-tests/1"), registerConfirmed("bob@example.com", null), null), 1);
    }

    @Test
    void aQuestionWithoutAnswersIsSentTakenAndShown() throws Exception {
        // A DETAILED question with no answer rows replaces question 1, the SINGLE one, in the
        // test's question list before the test is sent.
        long detailed = queryLong("INSERT INTO questions (description, topic_id, type) VALUES ('Explain', 1, 'DETAILED') RETURNING id");
        jdbcTemplate.update("UPDATE test_questions SET question_id = ? WHERE question_id = 1", detailed);
        String code = send();
        expectSuccess(perform(put("/public/" + code + "/start"), null, null));
        ResultActions questions = expectSuccess(perform(get("/public/" + code + "/questions"), null, null))
                .andExpect(jsonPath("$.data.items.length()").value(2));
        expectSuccess(perform(put("/public/" + code + "/questions"), null, pick(questions, "MULTIPLE", "right")));
        expectSuccess(perform(put("/public/" + code + "/finish"), null, null));

        expectSuccess(perform(get("/candidate-tests/1/questions"), ann, null))
                .andExpect(jsonPath("$.data.items[?(@.type == 'DETAILED')].answeredCorrectly").value(false));
        // A result code with canViewAnswers shows both questions, the DETAILED one included.
        String full = read(perform(post("/candidate-tests/result-code"), ann, "{\"candidateTestId\":1,\"canViewAnswers\":true}"), "$.data.code");
        expectSuccess(perform(get("/test-result/" + full), null, null)).andExpect(jsonPath("$.data.questions.length()").value(2));
    }

    @Test
    void candidateTestsAreFilteredArchivedAndDeleted() throws Exception {
        send();
        // The status filter accepts lower case.
        expectSuccess(perform(get("/candidate-tests?status=new&isArchived=false"), ann, null)).andExpect(jsonPath("$.data.total").value(1));
        expectSuccess(perform(post("/candidate-tests/1/archive"), ann, null));
        // Archiving twice, like unarchiving twice below, fails with the same code.
        expectFail(perform(post("/candidate-tests/1/archive"), ann, null), 4);
        expectSuccess(perform(get("/candidate-tests?isArchived=false"), ann, null)).andExpect(jsonPath("$.data.total").value(0));
        expectSuccess(perform(post("/candidate-tests/1/unarchive"), ann, null));
        expectFail(perform(post("/candidate-tests/1/unarchive"), ann, null), 4);
        // An unfinished test is not listed as finished.
        expectSuccess(perform(get("/candidate-tests?status=finished"), ann, null)).andExpect(jsonPath("$.data.total").value(0));
        expectSuccess(perform(delete("/candidate-tests/1"), ann, null));
        expectFail(perform(get("/candidate-tests/1"), ann, null), 1);
    }

    @Test
    void theSchedulerFinishesTestsPastTheirDuration() throws Exception {
        String code = send();
        expectSuccess(perform(put("/public/" + code + "/start"), null, null));
        // Eleven minutes exceed the duration of 600 read as seconds. Nothing calls finish, so
        // awaitMail waits, up to 20 seconds per poll, for the scheduler to close the test with 0
        // percent.
        jdbcTemplate.update("UPDATE candidate_tests SET test_started = now() - interval '11 minutes'");
        assertEquals("0", awaitMail("ann@example.com", "with (\\d+)% correct"));
        expectSuccess(perform(get("/public/" + code), null, null)).andExpect(jsonPath("$.data.status").value("FINISHED"));
    }

    @Test
    void resultCodesShowTheResultWithAnswersOnlyWhenAllowed() throws Exception {
        send();
        // No result code is given for an unfinished test; candidate test 1 stays unfinished, so
        // takeAndFinish makes candidate test 2.
        expectFail(perform(post("/candidate-tests/result-code"), ann, "{\"candidateTestId\":1}"), 4);
        takeAndFinish();
        String plain = read(expectSuccess(perform(post("/candidate-tests/result-code"), ann, "{\"candidateTestId\":2}")), "$.data.code");
        // The second code allows answers; both codes belong to candidate test 2, and the admin's
        // full list also counts 2.
        String full = read(perform(post("/candidate-tests/result-code"), ann, "{\"candidateTestId\":2,\"canViewAnswers\":true}"), "$.data.code");
        expectSuccess(perform(get("/candidate-tests/2/result-code"), ann, null)).andExpect(jsonPath("$.data.total").value(2));
        expectSuccess(perform(get("/candidate-tests/result-code"), ann, null)).andExpect(jsonPath("$.data.total").value(2));

        // Without canViewAnswers the score is shown but the questions are left out.
        expectSuccess(perform(get("/test-result/" + plain), null, null))
                .andExpect(jsonPath("$.data.correctQuestionNumber").value(1))
                .andExpect(jsonPath("$.data.questions").doesNotExist());
        expectSuccess(perform(get("/test-result/" + full), null, null))
                .andExpect(jsonPath("$.data.questions.length()").value(2))
                .andExpect(jsonPath("$.data.questions[?(@.type == 'SINGLE')].answeredCorrectly").value(true));
    }

    @Test
    void expiredResultCodesAreDeleted() throws Exception {
        takeAndFinish();
        String code = read(perform(post("/candidate-tests/result-code"), ann, "{\"candidateTestId\":1}"), "$.data.code");
        // Backdates every code by 11 days before running the check.
        jdbcTemplate.update("UPDATE result_codes SET created_at = now() - interval '11 days'");
        resultCodeService.checkExpiredResultCodes();
        // Waits up to 100 rounds of 100 ms, about ten seconds, for the rows to go, so a deletion
        // that ends after the call returns is covered too; the lookup below runs either way.
        for (int i = 0; i < 100 && queryLong("SELECT count(*) FROM result_codes") > 0; i++) {
            Thread.sleep(100);
        }
        // The expired code is no longer served.
        expectFail(perform(get("/test-result/" + code), null, null), 1);
    }
}
