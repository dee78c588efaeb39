/*
 * Request body naming one question and the answer ids chosen for it, with bean-validation messages
 * given as resource keys. Lombok @Data generates accessors, and explicit ones are also written
 * out.
 */
package com.example.new_test_lab.dto;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import java.util.List;

import lombok.Data;

@Data
public class CandidateChoiceDto {

    /**
     * A null id and a zero or negative id both report the same message key.
     */
    @NotNull(message = "{test.system.error.candidateChoice.questionId}")
    @Positive(message = "{test.system.error.candidateChoice.questionId}")
    private Long questionId;
    /**
     * Rejects both a null list and an empty list; the ids inside the list are not checked.
     */
    @NotEmpty(message = "{test.system.error.candidateChoice.answerId}")
    private List<Long> answerIds;

    public Long getQuestionId() {
        return questionId;
    }
    public List<Long> getAnswerIds() {
        return answerIds;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }
    public void setAnswerIds(List<Long> answerIds) {
        this.answerIds = answerIds;
    }

}
