/*
 * Outgoing view of a candidate test in which the CandidateTest's properties are flattened into the
 * top level. Per-topic statistics and the question views with their answers sit next to them.
 * Unlike the question and answer DTOs it has no NON_NULL setting, and fields are set only through
 * the constructor.
 */
package com.example.new_test_lab.dto;

import com.example.new_test_lab.model.CandidateTest;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.List;

public class CandidateTestWithAnswersDto {

    @JsonUnwrapped private CandidateTest candidateTest;
    private List<TopicStatDto> topicStatistic;
    private List<CandidateQuestionDto> questions;

    public CandidateTestWithAnswersDto() {
    }

    public CandidateTestWithAnswersDto(CandidateTest candidateTest,
                                       List<TopicStatDto> topicStatistic, List<CandidateQuestionDto> questions) {
        this.candidateTest = candidateTest;
        this.topicStatistic = topicStatistic;
        this.questions = questions;
    }

    public CandidateTest getCandidateTest() {
        return candidateTest;
    }
    public List<TopicStatDto> getTopicStatistic() {
        return topicStatistic;
    }
    public List<CandidateQuestionDto> getQuestions() {
        return questions;
    }

}
