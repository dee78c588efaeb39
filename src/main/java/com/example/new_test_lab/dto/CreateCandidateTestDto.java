/*
 * Request body for making a candidate test from a stored test. The test id must be present and
 * positive and the candidate name non-blank, while the note may be left out.
 */
package com.example.new_test_lab.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CreateCandidateTestDto {
    /**
     * A null id and a zero or negative one report the same message key.
     */
    @NotNull(message = "{test.system.error.test.id}")
    @Positive(message = "{test.system.error.test.id}")
    private Long testId;
    @NotBlank(message = "{test.system.error.candidateTest.candidateName}")
    private String candidateName;
    private String note;
}
