/*
 * Declares paged listing and counting of a user's tests, optionally filtered by level and position
 * strings, plus create, update, get and delete calls that each take the owning user's id.
 */
package com.example.new_test_lab.service;

import com.example.new_test_lab.dto.CountQuestionsDto;
import com.example.new_test_lab.model.Test;

import java.util.List;

/**
 * Tests belong to the authenticated user and are built from the questions of topics.
 */
public interface TestService {

    List<Test> getAll(long userId, int page, int size, String sort);

    List<Test> getAll(long userId, int page, int size, String sort, String levels, String positions);

    int countAll(long userId);

    int countAll(long userId, String levels, String positions);

    Test create(Test test, List<Long> topicIds, long userId);

    void update(Test test, long userId);

    void delete(long id, long userId);

    Test get(long id, long userId);

    /**
     * Counts the questions of several topics in one call and returns a transfer object rather than
     * a plain number.
     */
    CountQuestionsDto countQuestionsByTopicIds(List<Long> topicIds);
}
