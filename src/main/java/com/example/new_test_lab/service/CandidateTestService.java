package com.example.new_test_lab.service;

import com.example.new_test_lab.dto.TopicStatDto;
import com.example.new_test_lab.model.CandidateTest;

import java.util.List;

/**
 * Most reads and writes are scoped to the authenticated user given as authUserId.
 */
public interface CandidateTestService {

    /**
     * The page and size arguments select one slice of the matching candidate tests.
     */
    List<CandidateTest> getAll(long authUserId, int page, int size, String searchText);

    List<CandidateTest> getAll(long authUserId, int page, int size, String searchText,
                               String topicText, String firstName, String lastName, Boolean isViewed);

    int countAll(long authUserId);

    /**
     * This overload counts with the same filters that the longer getAll accepts.
     */
    int countAll(long authUserId, String topic, String firstName, String lastName, Boolean isViewed);

    CandidateTest create(CandidateTest candidateTest, long userId);

    CandidateTest start(String code);

    CandidateTest finish(String code);

    CandidateTest getByLinkCode(String code);

    CandidateTest get(long authUserId, long candidateTestId);

    void setViewed(CandidateTest candidateTest, long authUserId);

    void delete(long authUserId, long candidateTestId);

    void archive(long authUserId, long candidateTestId);

    void unarchive(long authUserId, long candidateTestId);

    List<TopicStatDto> getTopicStatistic(long authUserId);

    /**
     * Looks up the candidate test that a result code was issued for.
     */
    CandidateTest getByResultCode(String resultCode);
}
