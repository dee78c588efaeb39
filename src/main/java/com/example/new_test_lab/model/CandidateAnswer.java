/*
 * Carries one answer option for a candidate's question, recording both whether it is correct and
 * whether it was selected, with Bean Validation limits.
 */
package com.example.new_test_lab.model;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class CandidateAnswer implements HasId{

    protected Long id;

    @NotNull
    private Long candidateQuestionId;

    /**
     * NotBlank already rejects empty text, so Size only adds the 1024-character cap.
     */
    @NotBlank @Size(min = 1, max = 1024)
    private String description;

    private boolean correct;

    private boolean selected;

    /**
     * Relies on the Lombok all-args order following field declaration order; reordering the fields
     * would silently swap the two booleans.
     */
    public CandidateAnswer(CandidateAnswer candidateAnswer) {
        this(candidateAnswer.getId(), candidateAnswer.getCandidateQuestionId(), candidateAnswer.getDescription(), candidateAnswer.isCorrect(), candidateAnswer.isSelected());
    }
}
