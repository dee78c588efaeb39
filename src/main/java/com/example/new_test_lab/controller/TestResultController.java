/*
 * Builds the result view of a candidate's test, found by its result code under /test-result. The
 * handler marks an unviewed result as viewed by the signed-in user and gathers per-topic
 * statistics. It fills in a missing correct-answer count from those statistics. It then returns
 * either the bare result or the result with every stored question, its answers and a per-question
 * correctness flag.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.CandidateAnswerDto;
import com.example.new_test_lab.dto.CandidateQuestionDto;
import com.example.new_test_lab.dto.CandidateTestDto;
import com.example.new_test_lab.dto.CandidateTestWithAnswersDto;
import com.example.new_test_lab.dto.TopicStatDto;
import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.model.CandidateQuestion;
import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.service.CandidateQuestionService;
import com.example.new_test_lab.service.CandidateTestService;
import com.example.new_test_lab.util.AppUtil;
import com.example.new_test_lab.util.SecurityUtil;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/test-result")
public class TestResultController {

    private static final Logger log = LoggerFactory.getLogger(TestResultController.class);

    private CandidateTestService testService;
    private CandidateQuestionService questionService;

    @Autowired
    public TestResultController(CandidateTestService testService, CandidateQuestionService questionService) {
        this.testService = testService;
        this.questionService = questionService;
    }

    @ApiOperation("Получение результата теста кандидата по коду")
    @GetMapping(value = "/{resultCode}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getResult(@PathVariable String resultCode) {
        log.info("#get by result code: {}", resultCode);

        CandidateTest candidateTest = testService.getByResultCode(resultCode);
        // Viewed status is recorded before the statistics are read, and only while the result
        // still reports itself as not viewed.
        if (candidateTest.isNotViewed()) {
            testService.setViewed(candidateTest, SecurityUtil.authUserId());
        }

        List<TopicStatDto> topicStats = testService.getTopicStatistic(candidateTest.getId());

        // A missing count is derived by summing each topic's correct questions, so topic stats
        // with 2 and 3 correct give 5. The value is set on the loaded object.
        if (candidateTest.getCorrectQuestionNumber() == null) {
            candidateTest.setCorrectQuestionNumber(topicStats.stream()
                    .map(TopicStatDto::getCorrectQuestions)
                    .mapToInt(Integer::intValue)
                    .sum()
            );
        }

        List<CandidateQuestion> questions = questionService.getAllQuestionsByResultCode(resultCode);
        Object body;
        // Only null takes this branch. An empty list goes to the other branch and yields a result
        // whose question list is empty.
        if (questions == null) { // no stored questions: result without answers
            body = new CandidateTestDto(candidateTest, topicStats);
        } else {
            // Answers for all questions are fetched in one call by question id and grouped by the
            // question each belongs to. Each answer is then wrapped with the flag true, and
            // correctness comes from AppUtil.isAnsweredCorrect given that question's answers and
            // type.
            Map<Long, List<CandidateAnswer>> answersMap = questionService.getAnswers(questions.stream().mapToLong(CandidateQuestion::getId).toArray())
                    .stream().collect(Collectors.groupingBy(CandidateAnswer::getCandidateQuestionId));
            // A question with no answers gets an empty list.
            List<CandidateQuestionDto> answers = questions.stream()
                    .map(question -> new CandidateQuestionDto(question,
                            answersMap.getOrDefault(question.getId(), List.of()).stream()
                                    .map(ca -> new CandidateAnswerDto(ca, true))
                                    .collect(Collectors.toList()),
                            AppUtil.isAnsweredCorrect(answersMap.getOrDefault(question.getId(), List.of()), question.getType())
                    ))
                    .collect(Collectors.toList());
            body = new CandidateTestWithAnswersDto(candidateTest, topicStats, answers);
        }

        return new SuccessResponse(body);
    }
}
