/*
 * Holds a topic that belongs to one section through sectionId. Its name must be 1 to 256
 * characters and not blank, and the section id must be present and positive.
 */
package com.example.new_test_lab.model;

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
public class Topic implements HasId {

    @Positive(message = "{test.system.error.topic.id}")
    private Long id;
    @NotBlank(message = "{test.system.error.topic.name}")
    @Size(min = 1, max = 256, message = "{test.system.error.topic.name}")
    private String name;
    /**
     * Null and non-positive section ids report the same message key.
     */
    @NotNull(message = "{test.system.error.topic.sectionId}")
    @Positive(message = "{test.system.error.topic.sectionId}")
    private Long sectionId;
}
