/*
 * Creates, runs and scores candidate tests. A candidate test is a per-candidate copy of a test,
 * with its own question and answer rows. `create` checks the owner's balance, saves the candidate
 * test and copies the test's questions and answers into candidate rows. `start` and `finish` look
 * the test up by link code and move it from NEW to IN_PROGRESS to FINISHED. `finishTest` scores
 * the answers, saves the result and emails the owner, and the scheduled expiry job calls it too.
 * Read-only transactions are the class default, so each method that writes declares its own
 * `@Transactional`.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.dto.TopicStatDto;
import com.example.new_test_lab.email.EmailService;
import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.Account;
import com.example.new_test_lab.model.Answer;
import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.model.CandidateQuestion;
import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.model.Question;
import com.example.new_test_lab.model.Test;
import com.example.new_test_lab.model.Topic;
import com.example.new_test_lab.model.enums.CandidateTestStatus;
import com.example.new_test_lab.model.enums.Role;
import com.example.new_test_lab.repository.AccountRepository;
import com.example.new_test_lab.repository.AnswerRepository;
import com.example.new_test_lab.repository.CandidateAnswerRepository;
import com.example.new_test_lab.repository.CandidateQuestionRepository;
import com.example.new_test_lab.repository.CandidateTestRepository;
import com.example.new_test_lab.repository.QuestionRepository;
import com.example.new_test_lab.repository.ResultCodeRepository;
import com.example.new_test_lab.repository.TestRepository;
import com.example.new_test_lab.repository.TopicRepository;
import com.example.new_test_lab.repository.UserRepository;
import com.example.new_test_lab.service.CandidateTestService;
import com.example.new_test_lab.service.UserService;
import com.example.new_test_lab.util.AppUtil;
import com.example.new_test_lab.util.TestUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import static com.example.new_test_lab.util.ValidationUtil.checkNew;
import static com.example.new_test_lab.util.ValidationUtil.checkNotFound;
import static com.example.new_test_lab.util.ValidationUtil.checkNotFoundWithId;

@Service
@Transactional(readOnly = true)
public class CandidateTestServiceImpl implements CandidateTestService {

    private static final Logger log = LoggerFactory.getLogger(CandidateTestServiceImpl.class);
    /**
     * Milliseconds that `checkExpiredTests` waits after one run ends before the next starts,
     * because `fixedDelay` counts from completion; 5000 is five seconds.
     */
    private static final int SCHEDULER_DELAY = 5000;

    private TestRepository testRepository;
    private CandidateTestRepository candidateTestRepository;
    private QuestionRepository questionRepository;
    private CandidateQuestionRepository candidateQuestionRepository;
    private AnswerRepository answerRepository;
    private TopicRepository topicRepository;
    private CandidateAnswerRepository candidateAnswerRepository;
    private AccountRepository accountRepository;
    private UserRepository userRepository;
    private UserService userService;
    private ResultCodeRepository resultCodeRepository;

    @Lazy
    @Autowired
    private EmailService emailService;


    @Autowired
    public CandidateTestServiceImpl(TestRepository testRepository, CandidateTestRepository candidateTestRepository,
                                    QuestionRepository questionRepository, CandidateQuestionRepository candidateQuestionRepository,
                                    AnswerRepository answerRepository, TopicRepository topicRepository,
                                    CandidateAnswerRepository candidateAnswerRepository, AccountRepository accountRepository,
                                    UserService userService, UserRepository userRepository, ResultCodeRepository resultCodeRepository) {
        this.testRepository = testRepository;
        this.candidateTestRepository = candidateTestRepository;
        this.questionRepository = questionRepository;
        this.candidateQuestionRepository = candidateQuestionRepository;
        this.answerRepository = answerRepository;
        this.topicRepository = topicRepository;
        this.candidateAnswerRepository = candidateAnswerRepository;
        this.accountRepository = accountRepository;
        this.userService = userService;
        this.userRepository = userRepository;
        this.resultCodeRepository = resultCodeRepository;
    }

    @Override
    @Transactional
    public CandidateTest create(CandidateTest candidateTest, long userId) {
        log.info("Creating candidate test {} for user with id={}", candidateTest, userId);
        // The balance check runs before validation and lookup, so an admin with no tests left is
        // refused even when the request is otherwise invalid.
        checkLimits(userId);
        checkNew(candidateTest, true);
        // The test is looked up by id and owner, so a test id belonging to another user fails as
        // not found with that id.
        var test = checkNotFoundWithId(testRepository.get(candidateTest.getTestId(), userId),
                candidateTest.getTestId());
        return addNewCandidateTest(test, candidateTest);
    }

    @Override
    @Transactional
    public void delete(long id, long userId) {
        log.info("Deleting candidate test with id={}", id);
        // Deletion is scoped to the id and owner pair, and its result goes through
        // `checkNotFoundWithId`, so a missing or foreign candidate test is reported with this id.
        checkNotFoundWithId(candidateTestRepository.delete(id, userId), id);
    }

    @Override
    @Transactional
    public void archive(long id, long userId) {
        log.info("Archive candidate test with id={}", id);
        // Loading by id and owner first makes a foreign id fail as not found before any archive
        // check. Archiving an already archived test throws `WRONG_STATUS` rather than doing
        // nothing.
        var candidateTest = checkNotFoundWithId(candidateTestRepository.getByIdAndUserIds(id, userId), id);
        checkNotArchived(candidateTest);
        candidateTestRepository.archive(id, userId);
    }

    @Override
    @Transactional
    public void unarchive(long id, long userId) {
        log.info("Unarchive candidate test with id={}", id);
        // Mirrors `archive`: the test must belong to the user and must currently be archived, or
        // `WRONG_STATUS` is thrown.
        var candidateTest = checkNotFoundWithId(candidateTestRepository.getByIdAndUserIds(id, userId), id);
        checkArchived(candidateTest);
        candidateTestRepository.unarchive(id, userId);
    }

    @Override
    public List<TopicStatDto> getTopicStatistic(long id) {
        log.info("Getting statistics for topic with id={}", id);
        // The id is passed to `candidateQuestionRepository.getByTestId`, so it identifies a
        // candidate test, and no user id takes part in the lookup.
        return getCorrectQuestionNumByTopic(id);
    }

    @Override
    @Transactional
    public CandidateTest start(String linkCode) {
        log.info("Starting test with linkCode={}", linkCode);
        var candidateTest = checkNotFound(candidateTestRepository.getByCode(linkCode), "link code=" + linkCode);
        // Only a NEW test can start; any other status throws `CANT_START_TEST`, so a link code can
        // be started once.
        if (candidateTest.getStatus() != CandidateTestStatus.NEW) {
            throw new ServerException(Exceptions.CANT_START_TEST);
        }
        candidateTest.setStatus(CandidateTestStatus.IN_PROGRESS);
        candidateTest.setTestStarted(LocalDateTime.now());
        // The owner's test balance is charged when the candidate starts, not when the test is
        // created; `create` only checks that the balance is at least 1.
        userService.decreaseTestBalance(candidateTest.getUserId());
        return candidateTestRepository.save(candidateTest, candidateTest.getUserId());
    }

    @Override
    @Transactional
    public CandidateTest finish(String linkCode) {
        var candidateTest = checkNotFound(candidateTestRepository.getByCode(linkCode), "link code=" + linkCode);
        // Only IN_PROGRESS tests can be finished. A test already closed by the expiry job is
        // FINISHED, so a later call here throws `CANT_FINISH_TEST`.
        if (candidateTest.getStatus() != CandidateTestStatus.IN_PROGRESS) {
            throw new ServerException(Exceptions.CANT_FINISH_TEST);
        }
        return finishTest(candidateTest);
    }

    @Override
    public CandidateTest getByLinkCode(String linkCode) {
        return checkNotFound(candidateTestRepository.getByCode(linkCode), "link code=" + linkCode);
    }

    @Override
    public CandidateTest getByResultCode(String resultCode) {
        // A result code maps to a candidate test id. The test is returned only once it is
        // FINISHED; otherwise `checkFinished` throws `WRONG_STATUS`.
        var code = checkNotFound(resultCodeRepository.findByCode(resultCode), "result code=" + resultCode);
        var candidateTest = checkNotFound(candidateTestRepository.getById(code.getCandidateTestId()),
                "id=" + code.getCandidateTestId());
        checkFinished(candidateTest);
        return candidateTest;
    }

    @Override
    public List<CandidateTest> getAll(long userId, int page, int size, String sort) {
        // The repository filters by a set of owner ids, so the single user id is wrapped in a
        // one-element array.
        return candidateTestRepository.getAll(page, size, sort, new long[] {userId});
    }

    @Override
    public List<CandidateTest> getAll(long userId, int page, int size, String sort, String level,
                                      String position, String status, Boolean isArchived) {
        return candidateTestRepository.getAll(page, size, sort, level, position, status, isArchived, new long[]{userId});
    }

    @Override
    public int countAll(long userId) {
        return candidateTestRepository.countAll(userId);
    }

    @Override
    public int countAll(long userId, String level, String position, String status, Boolean isArchived) {
        return candidateTestRepository.countAll(level, position, status, isArchived, new long[]{userId});
    }

    @Override
    public CandidateTest get(long id, long userId) {
        return checkNotFound(candidateTestRepository.getByIdAndUserIds(id, userId), "id=" + id);
    }

    @Override
    @Transactional
    public void setViewed(CandidateTest candidateTest, long userId){
        // Clears the flag that `finishTest` sets to true, and saves under the caller's user id.
        candidateTest.setNotViewed(false);
        candidateTestRepository.save(candidateTest, userId);
    }

    /**
     * Copies a test into a new candidate test. The candidate test is saved first because its
     * generated id is the foreign key of every candidate question. Topics and answers are each
     * fetched in one query, and answers are grouped by question id so each question finds its own
     * without another query.
     */
    private CandidateTest addNewCandidateTest(Test test, CandidateTest candidateTest) {
        TestUtil.fillNewCandidateTest(test, candidateTest);
        candidateTest = candidateTestRepository.save(candidateTest, test.getUserId());
        var questions = questionRepository.getAllByTestId(test.getId());
        var topics = topicRepository.getByIds(questions.stream().mapToLong(Question::getTopicId).distinct().toArray());
        var answerMap = answerRepository.getByTestId(test.getId()).stream()
                .collect(Collectors.groupingBy(Answer::getQuestionId));
        long candidateTestId = candidateTest.getId();

        var topicNames = topics.stream().collect(Collectors.toMap(Topic::getId, Topic::getName));
        var answers = new ArrayList<CandidateAnswer>();
        questions.forEach(q -> {
            // Each question is saved one at a time because its generated id is needed to link its
            // answers. The topic name is copied from the map, and a topic id missing from the map
            // gives null.
            var created = candidateQuestionRepository
                    .save(AppUtil.createCandidateQuestion(q, candidateTestId, topicNames.get(q.getTopicId())));
            // A question with no answers in the map contributes an empty list, so it gets no
            // candidate answers. All answers are collected and written in one `saveAll` after the
            // loop.
            answers.addAll(AppUtil.createCandidateAnswers(answerMap.getOrDefault(q.getId(), List.of()), created.getId()));
        });
        candidateAnswerRepository.saveAll(answers);

        return candidateTest;
    }

    /**
     * Runs asynchronously every `SCHEDULER_DELAY` ms. `Propagation.NEVER` forbids a surrounding
     * transaction. `finishTest` is a private call on this object, so no proxy adds one, and each
     * test's save and email run on their own.
     */
    @Async
    @Scheduled(fixedDelay = SCHEDULER_DELAY)
    @Transactional(propagation = Propagation.NEVER)
    public void checkExpiredTests() {
        List<CandidateTest> candidateTests = candidateTestRepository.getExpired();
        // An exception from one test propagates out of `forEach` and ends this run. The remaining
        // expired tests are picked up again on the next run.
        candidateTests.forEach(ct -> finishTest(ct));
    }

    /**
     * Marks the test FINISHED with a finish time and a correct-answer count, and flags it as not
     * yet viewed. It then saves it, loads the owner and emails the score as a whole percent.
     * Example: 7 correct of 10 gives 7/10f*100 = 70.0, sent as "70". With 0 questions, 0/0f is NaN
     * and `Math.round` returns 0.
     */
    private CandidateTest finishTest(CandidateTest candidateTest) {
        candidateTest.setStatus(CandidateTestStatus.FINISHED);
        candidateTest.setTestFinished(LocalDateTime.now());
        candidateTest.setCorrectQuestionNumber(getCorrectQuestionNum(candidateTest.getId()));
        candidateTest.setNotViewed(true);
        candidateTest = candidateTestRepository.save(candidateTest, candidateTest.getUserId());
        // The owner id is passed as both the record id and the user id.
        var user = userRepository.get(candidateTest.getUserId(), candidateTest.getUserId());
        emailService.sendTestFinished(user.getEmail(), candidateTest.getCandidateName(), candidateTest.getName(),
                String.valueOf(Math.round(candidateTest.getCorrectQuestionNumber() / (float)candidateTest.getQuestionNumber() * 100)),
                String.valueOf(candidateTest.getId()));
        return candidateTest;
    }

    /**
     * Counts correctly answered questions of one candidate test. All candidate answers for its
     * questions are fetched in one call and grouped by question id. A question with no answers is
     * judged on an empty list, and `AppUtil.isAnsweredCorrect` decides using the question's type.
     */
    private Integer getCorrectQuestionNum(long id) {
        var questions = candidateQuestionRepository.getByTestId(id);
        var answerMap = candidateAnswerRepository.getByQuestionId(questions.stream().mapToLong(CandidateQuestion::getId).toArray())
                .stream()
                .collect(Collectors.groupingBy(CandidateAnswer::getCandidateQuestionId));

        return (int) questions.stream()
                .filter(q -> AppUtil.isAnsweredCorrect(answerMap.getOrDefault(q.getId(), List.of()), q.getType()))
                .count();
    }

    /**
     * Builds one `TopicStatDto` per topic name as (name, total questions, correct questions).
     * Example: topic "Java" with 3 questions, 2 answered correctly, gives ("Java", 3, 2).
     * `groupingBy` throws a `NullPointerException` for a null topic name. The list order follows
     * `HashMap` iteration and is unspecified.
     */
    private List<TopicStatDto> getCorrectQuestionNumByTopic(long id) {
        var questions = candidateQuestionRepository.getByTestId(id);
        var answerMap = candidateAnswerRepository.getByQuestionId(questions.stream().mapToLong(CandidateQuestion::getId).toArray())
                .stream()
                .collect(Collectors.groupingBy(CandidateAnswer::getCandidateQuestionId));

        return questions.stream()
                .collect(Collectors.groupingBy(CandidateQuestion::getTopicName))
                .entrySet().stream()
                .map(e -> new TopicStatDto(e.getKey(), e.getValue().size(),
                        (int) e.getValue().stream()
                                .filter(q -> AppUtil.isAnsweredCorrect(answerMap.getOrDefault(q.getId(), List.of()), q.getType()))
                                .count()))
                .collect(Collectors.toList());
    }

    private void checkLimits(long userId) {
        // Only positive user ids holding `ROLE_ADMIN` are checked; any other caller skips the
        // balance limit entirely.
        if (userId > 0 && userRepository.hasRole(userId, Role.ROLE_ADMIN)) {
            Account account = accountRepository.get(userId);
            // A balance of 0 or less blocks creation with `CAN_NOT_CREATE_MORE_TESTS`.
            if (account.getTestBalance() < 1) {
                throw new ServerException(Exceptions.CAN_NOT_CREATE_MORE_TESTS);
            }
        }
    }

    private void checkFinished(CandidateTest candidateTest) {
        // Throws `WRONG_STATUS` unless the test is FINISHED; this is the gate before a result code
        // can reveal a test.
        checkStatus(candidateTest, CandidateTestStatus.FINISHED);
    }

    private void checkArchived(CandidateTest candidateTest) {
        if (!candidateTest.isArchived()) {
            throw new ServerException(Exceptions.WRONG_STATUS);
        }
    }

    private void checkNotArchived(CandidateTest candidateTest) {
        if (candidateTest.isArchived()) {
            throw new ServerException(Exceptions.WRONG_STATUS);
        }
    }

    /**
     * All status and archive guards in this class throw the same `WRONG_STATUS` error, so callers
     * cannot tell which rule failed.
     */
    private void checkStatus(CandidateTest candidateTest, CandidateTestStatus status) {
        if (candidateTest.getStatus() != status) {
            throw new ServerException(Exceptions.WRONG_STATUS);
        }
    }

}
