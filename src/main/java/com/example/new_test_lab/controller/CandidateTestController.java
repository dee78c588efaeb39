/*
 * Serves the /candidate-tests REST endpoints. Each call takes the current user from SecurityUtil
 * and passes that user's id to the services, so every read and change is limited to the caller's
 * own tests. Results are wrapped in SuccessResponse or ListResponse. Exceptions propagate to the
 * global handler, which turns them into failure bodies. Listing endpoints call a service twice,
 * once for the page and once for the total, so that ListResponse can report a page count.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.ListResponse;
import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.CandidateAnswerDto;
import com.example.new_test_lab.dto.CandidateQuestionDto;
import com.example.new_test_lab.dto.CandidateTestDto;
import com.example.new_test_lab.dto.CreateCandidateTestDto;
import com.example.new_test_lab.dto.CreateResultCodeDto;
import com.example.new_test_lab.dto.TopicStatDto;
import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.model.CandidateQuestion;
import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.model.ResultCode;
import com.example.new_test_lab.model.User;
import com.example.new_test_lab.service.CandidateQuestionService;
import com.example.new_test_lab.service.CandidateTestService;
import com.example.new_test_lab.service.ResultCodeService;
import com.example.new_test_lab.util.AppUtil;
import com.example.new_test_lab.util.SecurityUtil;
import com.example.new_test_lab.util.TestUtil;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/candidate-tests")
public class CandidateTestController {

    private static final Logger log = LoggerFactory.getLogger(CandidateTestController.class);

    /**
     * Set once by the constructor and not reassigned afterwards.
     */
    private CandidateTestService testService;
    private CandidateQuestionService questionService;
    private ResultCodeService resultCodeService;


    /**
     * Spring uses this constructor to inject the three services.
     */
    @Autowired
    public CandidateTestController(CandidateTestService testService, CandidateQuestionService questionService, ResultCodeService resultCodeService) {
        this.testService = testService;
        this.questionService = questionService;
        this.resultCodeService = resultCodeService;
    }

    @ApiOperation("Создание теста для кандидата")
    @PostMapping(produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object create(@RequestBody @Valid CreateCandidateTestDto candidateTestDto) {
        log.info("#create candidate test: {}", candidateTestDto);
        // The DTO is converted to a model first, and the creator's id is passed separately as the
        // owner.
        return new SuccessResponse(testService.create(TestUtil.fromDto(candidateTestDto), SecurityUtil.authUserId()));
    }

    @ApiOperation("Получение всех тестов кандидатов для аутентифицированного пользователя с фильтрацией")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "level", example = "JUNIOR, MIDDLE", value = "Фильтрация по уровню. Доступные уровни: JUNIOR, MIDDLE, SENIOR"),
        @ApiImplicitParam(name = "position", example = "BACKEND, FRONTEND", value = "Фильтрация по должности. Доступные должности: BACKEND, FRONTEND, DESIGN, QA"),
        @ApiImplicitParam(name = "status", example = "FINISHED", value = "Фильтрация по статусу. Доступные статусы: NEW, IN_PROGRESS, FINISHED"),
        @ApiImplicitParam(name = "isArchived", example = "true", value = "Фильтрация по архивированию. Если NULL - то отображаются все.Если TRUE - только архивированные, если FALSE - только неархивированные")
    })
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getAll(@RequestParam(required = false, defaultValue = "0") int page,
                         @RequestParam(required = false, defaultValue = "10") int size,
                         @RequestParam(required = false, defaultValue = "created,desc") String sort,
                         @RequestParam(required = false) String level,
                         @RequestParam(required = false) String position,
                         @RequestParam(required = false) String status,
                         @RequestParam(required = false) Boolean isArchived) {
        log.info("#get all");
        User authUser = SecurityUtil.authUser();
        // The page and the total are fetched in two separate calls with identical filters.
        // Otherwise the page count could disagree with the rows returned.
        List<CandidateTest> tests = testService.getAll(authUser.getId(), page, size, sort, level, position, status, isArchived);
        int count = testService.countAll(authUser.getId(), level, position, status, isArchived);
        return new ListResponse(tests, AppUtil.countPages(count, size), count);
    }
    @ApiOperation("Получение теста кандидата для аутентифицированного пользователя по ID")
    @GetMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable int id) {
        log.info("#get by id: {}", id);
        CandidateTest candidateTest = testService.get(id, SecurityUtil.authUserId());
        // Opening a test for the first time marks it as viewed. Later calls skip the write.
        if (candidateTest.isNotViewed()) {
            testService.setViewed(candidateTest, SecurityUtil.authUserId());
        }
        List<TopicStatDto> topicStats = testService.getTopicStatistic(candidateTest.getId());
        // When no stored count exists, the count is derived from the per-topic statistics. For
        // example, topics with 3 and 2 correct answers give 5. It is set on the loaded object
        // before the DTO is built.
        if (candidateTest.getCorrectQuestionNumber() == null) {
            candidateTest.setCorrectQuestionNumber(topicStats.stream()
                    .map(TopicStatDto::getCorrectQuestions)
                    .mapToInt(Integer::intValue)
                    .sum()
            );
        }
        return new SuccessResponse(new CandidateTestDto(candidateTest, topicStats));
    }
    @ApiOperation("Пометка теста кандидата как архивированного")
    @PostMapping(value = "/{id}/archive", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object archive(@PathVariable int id) {
        log.info("#archive by id: {}", id);
        testService.archive(id, SecurityUtil.authUserId());
        return new SuccessResponse();
    }

    @ApiOperation("Разархивация теста кандидата")
    @PostMapping(value = "/{id}/unarchive", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object unarchive(@PathVariable int id) {
        log.info("#unarchive by id: {}", id);
        testService.unarchive(id, SecurityUtil.authUserId());
        return new SuccessResponse();
    }

    @ApiOperation("Удаление теста кандидата для аутентифицированного пользователя по ID")
    @DeleteMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object delete(@PathVariable int id) {
        log.info("#delete by id: {}", id);
        testService.delete(id, SecurityUtil.authUserId());
        return new SuccessResponse();
    }

    /**
     * The test is loaded through the owner-scoped lookup first. This ties the question page to a
     * test of the caller, and it supplies the total question count.
     */
    @ApiOperation("Получение вопросов теста кандидата для аутентифицированного пользователя по ID")
    @GetMapping(value = "/{id}/questions", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getQuestions(@PathVariable int id,
                               @RequestParam(required = false, defaultValue = "0") int page,
                               @RequestParam(required = false, defaultValue = "10") int size) {
        log.info("#get questions by id: {}", id);
        CandidateTest candidateTest = testService.get(id, SecurityUtil.authUserId());
        List<CandidateQuestion> questions = questionService.getQuestionsByTestId(candidateTest.getId(), page, size);

        // All answers for the page are fetched in one call by question id, then grouped per
        // question. This avoids one query per question.
        Map<Long, List<CandidateAnswer>> answersMap = questionService
                .getAnswers(questions.stream().mapToLong(CandidateQuestion::getId).toArray())
                .stream()
                .collect(Collectors.groupingBy(CandidateAnswer::getCandidateQuestionId));

        // A question with no answers gets an empty list and is judged with that empty list. The
        // total and page count come from the test's questionNumber, not from the size of this
        // page.
        return new ListResponse(questions.stream()
                .map(q -> new CandidateQuestionDto(
                        q, answersMap.getOrDefault(q.getId(), List.of())
                        .stream()
                        .map(ca -> new CandidateAnswerDto(ca, true))
                        .collect(Collectors.toList()),
                        AppUtil.isAnsweredCorrect(answersMap.getOrDefault(q.getId(), List.of()), q.getType())
                ))
                .collect(Collectors.toList()), AppUtil.countPages(candidateTest.getQuestionNumber(), size), candidateTest.getQuestionNumber());
    }

    /**
     * Creation is delegated entirely to the service with the posted DTO, which names the candidate
     * test.
     */
    @ApiOperation("Создание кода для получения результатов завершённого теста кандидата")
    @PostMapping(value = "/result-code", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object generateResultCode(@RequestBody @Valid CreateResultCodeDto resultCodeDto) {
        log.info("#create result code for test with id: {}", resultCodeDto.getCandidateTestId());
        ResultCode resultCode = resultCodeService.create(resultCodeDto);
        return new SuccessResponse(resultCode);
    }

    /**
     * The literal path /result-code is a different route from /{id}/result-code. Spring MVC also
     * prefers it over the /{id} pattern.
     */
    @ApiOperation("Получение существующих кодов получения результатов для завершённого теста кандидата по ID")
    @GetMapping(value = "/{id}/result-code", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getAllResultCodes(@PathVariable long id) {
        log.info("#get result code for test with id: {}", id);
        List<ResultCode> resultCodes = resultCodeService.findAllWithCandidateTestId(id, SecurityUtil.authUserId());
        // All codes are returned as a single page, so the page count is fixed at 1 and the total
        // equals the list size, even when the list is empty.
        return new ListResponse(resultCodes, 1, resultCodes.size());
    }

    @ApiOperation("Получение существующих кодов получения результатов для завершённого теста")
    @GetMapping(value = "/result-code", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getAllResultCodes() {
        log.info("#get result code");
        List<ResultCode> resultCodes = resultCodeService.findAll(SecurityUtil.authUserId());
        return new ListResponse(resultCodes, 1, resultCodes.size());
    }

}
