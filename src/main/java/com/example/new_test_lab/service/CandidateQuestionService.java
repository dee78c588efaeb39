/*
 * Declares reads and writes on a candidate's questions and answers: answers by question ids,
 * recording selected answers through a link code, and question pages found by test id, link code
 * or result code.
 */
package com.example.new_test_lab.service;

import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.model.CandidateQuestion;

import java.util.List;

public interface CandidateQuestionService {

    List<CandidateAnswer> getAnswers(long... candidateQuestionIds);

    void answer(String linkCode, Long questionId, List<Long> answerIds);

    List<CandidateQuestion> getQuestionsByTestId(long candidateTestId, int page, int size);

    List<CandidateQuestion> getQuestionsByLinkCode(String linkCode, int page, int size);

    /**
     * Unlike the paged variant below, this returns every question at once.
     */
    List<CandidateQuestion> getAllQuestionsByResultCode(String resultCode);

    List<CandidateQuestion> getQuestionsByResultCode(String resultCode, int page, int size);
}
