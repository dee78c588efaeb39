/*
 * Handles question administration: reading one question with its answers, paging questions by
 * topic, creating, updating and deleting questions, and listing the codes of the Level, Position
 * and QuestionType enums. There is no class-level path, so each mapping carries its full path
 * under /questions or under topics. Reads combine separate service calls. Writes split a validated
 * QuestionDto into the question and its answers before handing both to QuestionService.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.ListResponse;
import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.QuestionDto;
import com.example.new_test_lab.model.Answer;
import com.example.new_test_lab.model.Question;
import com.example.new_test_lab.model.enums.Level;
import com.example.new_test_lab.model.enums.Position;
import com.example.new_test_lab.model.enums.QuestionType;
import com.example.new_test_lab.service.QuestionService;
import com.example.new_test_lab.util.AppUtil;

import io.swagger.annotations.ApiOperation;

import jakarta.validation.Valid;

import java.util.List;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

@RestController
public class QuestionController {

    private static final Logger log = LoggerFactory.getLogger(QuestionController.class);

    private QuestionService questionService;

    @Autowired
    public QuestionController(QuestionService questionService) {
        this.questionService = questionService;
    }

    @ApiOperation(value = "Получение вопроса по ID")
    @GetMapping(value = "/questions/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable int id) {
        log.info("#get by quiestion id: {}", id);
        // The question and its answers come from two service calls and are merged into one DTO by
        // AppUtil.toDto.
        Question question = questionService.get(id);
        List<Answer> answers = questionService.getAnswers(id);
        return new SuccessResponse(AppUtil.toDto(question, answers));
    }

    @ApiOperation(value = "Получение всех вопросов в категории")
    @GetMapping(value = "topics/{id}/questions", produces = APPLICATION_JSON_VALUE)
    public Object getAll(@PathVariable int id, @RequestParam(required = false, defaultValue = "0") int page,
                         @RequestParam(required = false, defaultValue = "10") int size,
                         @RequestParam(required = false, defaultValue = "id,asc") String sort) {
        log.info("#get all questions by topic id: {}", id);
        // The page is returned as question entities without their answers, sorted by ascending id
        // by default. The count covers the whole topic, so the page count spans all of its
        // questions.
        List<Question> questions = questionService.getAllByTopicId(id, page, size, sort);
        int count = questionService.countAllByTopicId(id);
        return new ListResponse(questions, AppUtil.countPages(count, size), count);
    }

    @ApiOperation(value = "Создание вопроса")
    @PostMapping(value = "/questions", produces = MediaType.APPLICATION_JSON_VALUE,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object create(@RequestBody @Valid QuestionDto question) {
        log.info("#create: {}", question);
        questionService.create(question.getQuestion(), question.getAnswers());
        return new SuccessResponse();
    }

    @ApiOperation(value = "Изменение вопроса")
    @PutMapping(value = "/questions", produces = APPLICATION_JSON_VALUE,
            consumes = APPLICATION_JSON_VALUE)
    public Object update(@RequestBody @Valid QuestionDto question) {
        log.info("#update: {}", question);
        // The split is the same as in create. The question to change is identified by the DTO's
        // question, because this mapping has no path id.
        questionService.update(question.getQuestion(), question.getAnswers());
        return new SuccessResponse();
    }

    @ApiOperation(value = "Удаление вопроса по ID")
    @DeleteMapping(value = "/questions/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object delete(@PathVariable int id) {
        log.info("#delete by id: {}", id);
        questionService.delete(id);
        return new SuccessResponse();
    }

    @ApiOperation(value = "Получение уровней вопросов")
    @GetMapping(value = "/questions/levels", produces = APPLICATION_JSON_VALUE)
    public Object levels() {
        // Each code goes through capitalizeFully, which lowercases it and then uppercases the
        // first letter of each space-separated word, so a code like "SENIOR DEV" becomes "Senior
        // Dev". The order follows the enum declaration.
        return new SuccessResponse(Stream.of(Level.values()).map(l -> WordUtils.capitalizeFully(l.getCode())).toArray());
    }

    @ApiOperation(value = "Получение должностей вопросов")
    @GetMapping(value = "/questions/positions", produces = APPLICATION_JSON_VALUE)
    public Object positions() {
        // Same transform and ordering as levels, applied to Position codes.
        return new SuccessResponse(Stream.of(Position.values()).map(l -> WordUtils.capitalizeFully(l.getCode())).toArray());
    }

    @ApiOperation(value = "Получение типов вопросов")
    @GetMapping(value = "/questions/types", produces = APPLICATION_JSON_VALUE)
    public Object types() {
        // Same transform and ordering as levels, applied to QuestionType codes.
        return new SuccessResponse(Stream.of(QuestionType.values()).map(l -> WordUtils.capitalizeFully(l.getCode())).toArray());
    }

}
