package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.CandidateQuestion;

import java.util.List;

public interface CandidateQuestionRepository {
    CandidateQuestion save(CandidateQuestion candidateQuestion);

    /**
     * A candidate question is identified by its test id and question id together.
     */
    CandidateQuestion get(long candidateTestId, long questionId);

    /**
     * Pages the questions of one candidate test by page number and size.
     */
    List<CandidateQuestion> getByTestId(long candidateTestId, int page, int size);

    List<CandidateQuestion> getByTestId(long candidateTestId);
}
