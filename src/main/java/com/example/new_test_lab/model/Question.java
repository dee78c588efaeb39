/*
 * Holds a question for writing and reading through the API, validated on the way in. It needs a
 * non-blank description of up to 4096 characters, a positive topic id and a type. Level and type
 * are read and written by their codes through the custom enum serializer and deserializer.
 */
package com.example.new_test_lab.model;

import com.example.new_test_lab.jackson.CustomEnumDeserializer;
import com.example.new_test_lab.jackson.CustomEnumSerializer;
import com.example.new_test_lab.model.enums.Level;
import com.example.new_test_lab.model.enums.QuestionType;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;
import jakarta.validation.constraints.Size;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Question implements HasId {

    @Positive(message = "{test.system.error.question.id}")
    private Long id;
    @NotBlank(message = "{test.system.error.question.description}")
    @Size(min = 1, max = 4096, message = "{test.system.error.question.description}")
    private String description;
    /**
     * The topic id must be present and above zero; both failures report the same message key.
     */
    @NotNull(message = "{test.system.error.question.topicId}")
    @Positive(message = "{test.system.error.question.topicId}")
    private Long topicId;
    /**
     * Level has no constraint, so a question may come without one.
     */
    @JsonSerialize(using = CustomEnumSerializer.class)
    @JsonDeserialize(using = CustomEnumDeserializer.class)
    private Level level;
    private boolean increasedComplexity;
    /**
     * The type is required, and the custom deserializer reads it from its code.
     */
    @NotNull(message = "{test.system.error.question.type}")
    @JsonSerialize(using = CustomEnumSerializer.class)
    @JsonDeserialize(using = CustomEnumDeserializer.class)
    private QuestionType type;
}
