/*
 * Request and response body that pairs one question with its answers.
 */
package com.example.new_test_lab.dto;

import com.example.new_test_lab.model.Answer;
import com.example.new_test_lab.model.Question;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A question with its answers, read and written together.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionDto {
    @Valid
    @NotNull(message = "{test.system.error.question}")
    private Question question;
    @Valid
    @NotNull(message = "{test.system.error.question.answers}")
    private List<Answer> answers;
}
