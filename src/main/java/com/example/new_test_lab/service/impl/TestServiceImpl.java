/*
 * Manages tests that belong to a user: each lookup, count, update and delete passes the user id to
 * TestRepository along with the test id. Listing and counting come in pairs, one plain and one
 * filtered by levels and positions, so a paged list and its total can be fetched with the same
 * filter. Creating a test picks its questions from the given topics through TestUtil, saves the
 * test, then records the chosen question ids against the new test's id, all in one transaction.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.dto.CountQuestionsDto;
import com.example.new_test_lab.model.Test;
import com.example.new_test_lab.repository.QuestionRepository;
import com.example.new_test_lab.repository.TestRepository;
import com.example.new_test_lab.service.TestService;
import com.example.new_test_lab.util.TestUtil;
import com.example.new_test_lab.util.ValidationUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class TestServiceImpl implements TestService {
    private static final Logger log = LoggerFactory.getLogger(TestServiceImpl.class);

    private TestRepository testRepository;
    private QuestionRepository questionRepository;

    @Autowired
    public TestServiceImpl(TestRepository testRepository, QuestionRepository questionRepository) {
        this.testRepository = testRepository;
        this.questionRepository = questionRepository;
    }

    @Override
    public List<Test> getAll(long userId, int page, int size, String sort) {
        log.info("Getting all for user with id={}", userId);
        // Page, size and sort are forwarded unchanged; countAll with the same user gives the total
        // for paging.
        return testRepository.getAll(userId, page, size, sort);
    }

    @Override
    public List<Test> getAll(long userId, int page, int size, String sort, String levels, String positions) {
        log.info("Getting all for user with id={} with filter", userId);
        // levels and positions are passed as plain strings and are interpreted by the repository.
        return testRepository.getAll(userId, page, size, sort, levels, positions);
    }

    @Override
    public int countAll(long userId) {
        log.info("Counting all for user with id={}", userId);
        return testRepository.countAll(userId);
    }

    @Override
    public int countAll(long userId, String levels, String positions) {
        log.info("Counting all for user with id={}", userId);
        return testRepository.countAll(userId, levels, positions);
    }

    @Override
    public Test get(long id, long userId) {
        log.info("Getting test with id={} for user with id={}", id, userId);
        return ValidationUtil.checkNotFoundWithId(testRepository.get(id, userId), id);
    }

    @Override
    @Transactional
    public Test create(Test test, List<Long> topicIds, long userId) {
        log.info("Creating test {} for user with id={}", test, userId);
        ValidationUtil.checkNew(test, true);
        // Questions are picked before the test is saved, using the topics, the test's question
        // number and its increased-complexity flag; the repository is passed in so TestUtil can
        // query it.
        long[] questionIds = TestUtil.pickUpQuestionsByComplexity(topicIds, test.getQuestionNumber(),
                test.isIncreasedComplexity(), questionRepository);
        Test created = testRepository.save(test, userId);
        // The link rows need the id of the saved test, so this call must come after the save.
        questionRepository.saveTestQuestions(created.getId(), questionIds);
        return created;
    }

    @Override
    @Transactional
    public void update(Test test, long userId) {
        log.info("Updating test {} for user with id={}", test, userId);
        ValidationUtil.checkNew(test, false);
        testRepository.save(test, userId);
    }

    @Override
    @Transactional
    public void delete(long id, long userId) {
        log.info("Deleting test with id={} for user with id={}", id, userId);
        ValidationUtil.checkNotFoundWithId(testRepository.delete(id, userId), id);
    }

    @Override
    @Transactional
    public CountQuestionsDto countQuestionsByTopicIds(List<Long> topicIds) {
        log.info("Question count for topics {}", topicIds);
        // Two counts for the same topics: the first is restricted with the complexity flag set to
        // false, and the second counts all questions. The topic list is unboxed to a long[]
        // separately for each call, and a null element throws NullPointerException.
        return new CountQuestionsDto(
                questionRepository.countAllByComplexityAndTopicIds(
                        false,
                        topicIds.stream().mapToLong(l -> l).toArray()),
                questionRepository.countAllByTopicIds(
                        topicIds.stream().mapToLong(l -> l).toArray())
        );
    }
}
