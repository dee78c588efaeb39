/*
 * Handles tests under /tests, passing the caller's id from SecurityUtil.authUserId into every test
 * lookup, listing, create, update and delete. A single read pairs the test with the distinct topic
 * ids of its questions. A listing returns one page plus a page count and a total, all built from
 * the same filters. Small lookup endpoints count questions per topic and list level and position
 * codes in title case.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.ListResponse;
import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.CountRequestDto;
import com.example.new_test_lab.dto.TestDto;
import com.example.new_test_lab.model.Question;
import com.example.new_test_lab.model.Test;
import com.example.new_test_lab.model.enums.Level;
import com.example.new_test_lab.model.enums.Position;
import com.example.new_test_lab.service.QuestionService;
import com.example.new_test_lab.service.TestService;
import com.example.new_test_lab.util.AppUtil;
import com.example.new_test_lab.util.SecurityUtil;
import com.example.new_test_lab.util.TestUtil;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import jakarta.validation.Valid;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/tests")
public class TestController {

    private static final Logger log = LoggerFactory.getLogger(TestController.class);

    private TestService testService;
    private QuestionService questionService;

    @Autowired
    public TestController(TestService testService, QuestionService questionService) {
        this.testService = testService;
        this.questionService = questionService;
    }

    @ApiOperation("Получение теста по ID")
    @GetMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable int id) {
        log.info("#get by id: {}", id);
        Test test = testService.get(id, SecurityUtil.authUserId());
        // Topic ids are collected from the test's questions and deduplicated in first-seen order.
        // For example, questions with topic ids 3, 3 and 5 give [3, 5], and a test with no
        // questions gives an empty list.
        List<Long> topicIds = questionService.getAllByTestId(id).stream()
                .map(Question::getTopicId)
                .distinct()
                .collect(Collectors.toList());

        return new SuccessResponse(new TestDto(test, topicIds));
    }

    @ApiOperation("Получение всех тестов")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "level", example = "JUNIOR, MIDDLE", value = "Уровень для фильтрации. Доступные уровни: JUNIOR, MIDDLE, SENIOR"),
            @ApiImplicitParam(name = "position", example = "BACKEND, FRONTEND", value = "Уровень для фильтрации. Доступные уровни: BACKEND, FRONTEND, DESIGN, QA"),
    })
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getAll(
            @RequestParam(required = false, defaultValue = "0") int page,
            @RequestParam(required = false, defaultValue = "10") int size,
            @RequestParam(required = false, defaultValue = "created,desc") String sort,
            @RequestParam(required = false) String level,
            @RequestParam(required = false) String position
    ) {
        log.info("#get all");

        long authId = SecurityUtil.authUserId();
        List<Test> tests = testService.getAll(authId, page, size, sort, level, position);
        // The total is counted with the same user, level and position as the page query, so the
        // page count from AppUtil.countPages and the total describe the same filtered set.
        int count = testService.countAll(authId, level, position);

        return new ListResponse<>(tests, AppUtil.countPages(count, size), count);
    }

    @ApiOperation("Создание теста")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public Object create(@RequestBody @Valid TestDto request) {
        log.info("#create test: {}", request.getTest());

        // The topic ids from the request go to the service in the same call as the test and the
        // caller's id.
        testService.create(request.getTest(), request.getTopicIds(), SecurityUtil.authUserId());

        return new SuccessResponse();
    }

    @ApiOperation("Обновление теста по ID")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public Object update(@RequestBody @Valid Test test) {
        log.info("#update test: {}", test);

        long authId = SecurityUtil.authUserId();
        // The stored test is loaded first, and TestUtil.fillIn is given both the request body and
        // the stored copy. It is the stored copy that is then passed to update, so the request
        // body itself is never what gets saved.
        Test testDb = testService.get(test.getId(), SecurityUtil.authUserId());
        TestUtil.fillIn(test, testDb);

        testService.update(testDb, authId);
        return new SuccessResponse();
    }

    @ApiOperation("Удаление теста по ID")
    @DeleteMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object delete(@PathVariable int id) {
        log.info("#delete by id: {}", id);

        testService.delete(id, SecurityUtil.authUserId());

        return new SuccessResponse();
    }

    @ApiOperation("Подсчёт вопросов по топику")
    @PostMapping(value = "/count", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object countQuestionsByTopics(@RequestBody CountRequestDto countRequestDto) {
        log.info("#count questions by topicIds: {}", countRequestDto.getTopicIds());
        return testService.countQuestionsByTopicIds(countRequestDto.getTopicIds());
    }

    @ApiOperation("Получение уровней тестов")
    @GetMapping(value = "/levels", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object levels() {
        // Each level code goes through WordUtils.capitalizeFully, which lowercases it and
        // upper-cases the first letter of each word, so a code "JUNIOR" becomes "Junior". The
        // result is an array in enum declaration order.
        return new SuccessResponse(Stream.of(Level.values())
                .map(l -> WordUtils.capitalizeFully(l.getCode()))
                .toArray());
    }

    @ApiOperation("Получение должностей тестов")
    @GetMapping(value = "/positions", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object positions() {
        // Built the same way as levels but from Position codes, so "FRONTEND" becomes "Frontend".
        return new SuccessResponse(Stream.of(Position.values())
                .map(l -> WordUtils.capitalizeFully(l.getCode()))
                .toArray());
    }
}
