/*
 * Response that pairs one section with the topics under it.
 */
package com.example.new_test_lab.dto;

import com.example.new_test_lab.model.Section;
import com.example.new_test_lab.model.Topic;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A section's fields with its topics beside them.
 */
@Getter
@AllArgsConstructor
public class SectionTopicDto {
    /**
     * The section's id and name are written at the top level of the JSON next to topics, not under
     * a section key.
     */
    @JsonUnwrapped
    private Section section;
    private List<Topic> topics;
}
