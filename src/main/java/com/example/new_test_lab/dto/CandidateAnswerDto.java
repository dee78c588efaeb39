/*
 * Outgoing view of a CandidateAnswer. Null fields are left out of the JSON, so the correct flag
 * appears only when the caller asks for it.
 */
package com.example.new_test_lab.dto;

import com.example.new_test_lab.model.CandidateAnswer;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CandidateAnswerDto {

    /**
     * Protected rather than private, unlike the other fields.
     */
    protected Long id;
    private Long candidateQuestionId;
    private String description;
    private Boolean correct;
    private Boolean selected;

    public CandidateAnswerDto() {
    }

    /**
     * With setCorrect false the correct field stays null and is dropped from the output, while
     * selected is always copied.
     */
    public CandidateAnswerDto(CandidateAnswer candidateAnswer, boolean setCorrect) {
        this.id = candidateAnswer.getId();
        this.candidateQuestionId = candidateAnswer.getCandidateQuestionId();
        this.description = candidateAnswer.getDescription();
        if (setCorrect) this.correct = candidateAnswer.isCorrect();
        this.selected = candidateAnswer.isSelected();
    }


    public Long getId() {
        return id;
    }
    public Long getCandidateQuestionId() {
        return candidateQuestionId;
    }
    public String getDescription() {
        return description;
    }
    public Boolean isCorrect() {
        return correct;
    }
    public Boolean isSelected() {
        return selected;
    }

}
