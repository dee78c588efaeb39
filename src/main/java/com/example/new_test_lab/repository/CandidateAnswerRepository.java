/*
 * Candidate answers are saved as a list and read either by any number of question ids or by id
 * plus question id.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.CandidateAnswer;

import java.util.List;

public interface CandidateAnswerRepository {
    int[] saveAll(List<CandidateAnswer> answers);

    List<CandidateAnswer> getByQuestionId(long... questionId);

    CandidateAnswer get(long id, long questionId);

}
