package com.example.new_test_lab.model;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Answer implements HasId {

    private Long id;
    /**
     * Set by the service from the question the answer is saved with.
     */
    private Long questionId;
    /**
     * NotBlank already rejects an empty text; Size caps it at 1024 characters.
     */
    @NotBlank(message = "{test.system.error.answer.description}")
    @Size(min = 1, max = 1024, message = "{test.system.error.answer.description}")
    private String description;
    /**
     * False when absent from the JSON.
     */
    private boolean correct;
}
