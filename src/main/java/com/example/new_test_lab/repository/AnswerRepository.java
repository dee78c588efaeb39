/*
 * Storage contract for answers: saved one at a time, and read or deleted in bulk by test or
 * question id.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Answer;

import java.util.List;

public interface AnswerRepository {
    Answer save(Answer answer);
    List<Answer> getByTestId(long testId);
    List<Answer> getByQuestionId(long questionId);
    boolean deleteByQuestionId(long id);
}
