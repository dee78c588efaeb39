/*
 * Holds a section with an id and a name of 1 to 256 characters that is not blank.
 */
package com.example.new_test_lab.model;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Positive;
import jakarta.validation.constraints.Size;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Section implements HasId {

    /**
     * A null id passes validation, and an id that is given must be positive.
     */
    @Positive(message = "{test.system.error.section.id}")
    private Long id;
    @NotBlank(message = "{test.system.error.section.name}")
    @Size(min = 1, max = 256, message = "{test.system.error.section.name}")
    private String name;
}
