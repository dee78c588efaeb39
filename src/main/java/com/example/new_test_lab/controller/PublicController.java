/*
 * Serves the candidate-facing side of a test under /public. Every endpoint is addressed by the
 * test's link code, and none reads a logged-in user. The endpoints cover fetching the test,
 * starting it, paging through its questions, submitting answers and finishing it, while the state
 * lives in CandidateTestService and CandidateQuestionService. The question listing joins a page of
 * questions with their answers and flags every answer false before returning them.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.ListResponse;
import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.CandidateAnswerDto;
import com.example.new_test_lab.dto.CandidateChoiceDto;
import com.example.new_test_lab.dto.CandidateQuestionDto;
import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.model.CandidateQuestion;
import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.service.CandidateQuestionService;
import com.example.new_test_lab.service.CandidateTestService;
import com.example.new_test_lab.util.AppUtil;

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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/public")
public class PublicController {

    private static final Logger log = LoggerFactory.getLogger(PublicController.class);

    private CandidateTestService testService;
    private CandidateQuestionService questionService;

    /**
     * Constructor injection; the two service fields are set here and never reassigned.
     */
    @Autowired
    public PublicController(CandidateTestService testService, CandidateQuestionService questionService) {
        this.testService = testService;
        this.questionService = questionService;
    }

    @ApiOperation(value = "Получение теста по коду")
    @GetMapping(value = "/{linkCode}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable String linkCode) {
        log.info("#get by linc code: {}", linkCode);
        return new SuccessResponse(testService.getByLinkCode(linkCode));
    }

    @ApiOperation(value = "Начало теста по коду")
    @PutMapping(value = "/{linkCode}/start", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object start(@PathVariable String linkCode) {
        log.info("#start test by link code: {}", linkCode);
        // This handler checks no test state itself: it passes the code on and reports success if
        // no exception escapes.
        testService.start(linkCode);
        return new SuccessResponse();
    }

    @ApiOperation(value = "Завершение теста по коду")
    @PutMapping(value = "/{linkCode}/finish", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object finish(@PathVariable String linkCode) {
        log.info("#finish test by link code: {}", linkCode);
        // Like start, this gives an empty SuccessResponse and leaves every state rule to the
        // service.
        testService.finish(linkCode);
        return new SuccessResponse();
    }

    @ApiOperation(value = "Получение вопросов теста по коду")
    @GetMapping(value = "/{linkCode}/questions", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getQuestions(@PathVariable String linkCode,
                               @RequestParam(required = false, defaultValue = "0") int page,
                               @RequestParam(required = false, defaultValue = "10") int size) {
        log.info("#get questions by link code: {}", linkCode);
        // The test is loaded only for its questionNumber, which sizes the pagination below in
        // place of a separate count query.
        CandidateTest candidateTest = testService.getByLinkCode(linkCode);
        List<CandidateQuestion> questions = questionService.getQuestionsByLinkCode(linkCode, page, size);
        // Answers for the whole page are fetched in one call with all the question ids, then
        // grouped by question id. For example, questions 4 and 7 with answers tied to 4, 4 and 7
        // give {4: two answers, 7: one answer}.
        Map<Long, List<CandidateAnswer>> answersMap = questionService.getAnswers(questions.stream()
                .mapToLong(CandidateQuestion::getId).toArray())
                .stream()
                .collect(Collectors.groupingBy(CandidateAnswer::getCandidateQuestionId));

        // A question with no answers gets an empty list. Each answer is wrapped with false, so the
        // candidate view does not mark correct answers.
        return new ListResponse(questions.stream().map(q ->
                new CandidateQuestionDto(q,
                        answersMap.getOrDefault(q.getId(), List.of()).stream()
                                .map(ca -> new CandidateAnswerDto(ca, false))
                                .collect(Collectors.toList())))
                .collect(Collectors.toList()),
                AppUtil.countPages(candidateTest.getQuestionNumber(), size),
                candidateTest.getQuestionNumber());
    }

    @ApiOperation(value = "Отправка ответа на вопрос по коду")
    @PutMapping(value = "/{linkCode}/questions", consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = MediaType.APPLICATION_JSON_VALUE)
    public Object answer(@PathVariable String linkCode, @RequestBody CandidateChoiceDto request) {
        // The question id and the chosen answer ids come from the body, and the link code ties the
        // choice to the candidate's test.
        questionService.answer(linkCode, request.getQuestionId(), request.getAnswerIds());
        return new SuccessResponse();
    }

}
