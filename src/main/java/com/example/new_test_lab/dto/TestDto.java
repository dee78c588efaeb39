/*
 * Binds a test together with the topic ids it draws from.
 */
package com.example.new_test_lab.dto;

import com.example.new_test_lab.model.Test;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class TestDto {
    @Valid
    @JsonUnwrapped
    private Test test;

    /**
     * Rejects a null or empty list. The elements themselves are not checked, so a list holding a
     * null id passes.
     */
    @NotEmpty(message = "{test.system.error.test.topicIds}")
    private List<Long> topicIds;

    public Test getTest() {return test;}
    public List<Long> getTopicIds() {return topicIds;}

    public @JsonUnwrapped void setTest(Test test) {this.test = test;}
    public void setTopicIds(List<Long> topicIds) {this.topicIds = topicIds;}
}
