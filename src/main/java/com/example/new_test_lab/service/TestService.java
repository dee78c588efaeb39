package com.example.new_test_lab.service;

import com.example.new_test_lab.dto.CountQuestionsDto;
import com.example.new_test_lab.model.Test;

import java.util.List;

/**
 * Tests belong to the authenticated user and are built from question ids.
 */
public interface TestService {

    List<Test> getAll(long authUserId, int page, int size, String searchText);

    List<Test> getAll(long authUserId, int page, int size, String searchText, String topic, String type);

    int countAll(long authUserId);

    int countAll(long authUserId, String topic, String type);

    Test create(Test test, List<Long> questionIds, long authUserId);

    void update(Test test, long authUserId);

    void delete(long authUserId, long id);

    Test get(long authUserId, long id);

    /**
     * Reports how many questions the given topics hold.
     */
    CountQuestionsDto countQuestionsByTopicIds(List<Long> topicIds);
}
