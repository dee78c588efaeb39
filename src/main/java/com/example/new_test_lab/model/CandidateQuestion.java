/*
 * Holds one question of a candidate test as it is shown, linked to that test by candidateTestId.
 */
package com.example.new_test_lab.model;

import com.example.new_test_lab.jackson.CustomEnumSerializer;
import com.example.new_test_lab.model.enums.QuestionType;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A question copied into a candidate test, with the name of its topic.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CandidateQuestion implements HasId {

    private Long id;
    private Long candidateTestId;
    private String description;
    private String topicName;
    /**
     * The type is written as its code. No deserializer is declared here, so reading it uses
     * Jackson's default enum handling.
     */
    @JsonSerialize(using = CustomEnumSerializer.class)
    private QuestionType type;
    private boolean answered;
}
