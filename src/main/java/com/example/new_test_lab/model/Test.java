/*
 * Holds a test template that candidate tests are made from. A name of up to 256 characters, a
 * positive duration and a positive question count are required. Level and position are read and
 * written by their codes.
 */
package com.example.new_test_lab.model;

import com.example.new_test_lab.jackson.CustomEnumDeserializer;
import com.example.new_test_lab.jackson.CustomEnumSerializer;
import com.example.new_test_lab.model.enums.Level;
import com.example.new_test_lab.model.enums.Position;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Test implements HasId {

    /**
     * A null id passes validation, and an id that is given must be above zero.
     */
    @Positive(message = "{test.system.error.test.id}")
    private Long id;
    @NotBlank(message = "{test.system.error.test.name}")
    @Size(min = 1, max = 256, message = "{test.system.error.test.name}")
    private String name;
    /**
     * The description has no constraint and may be null or of any length.
     */
    private String description;
    /**
     * Seconds the candidate has once the test is started.
     */
    @NotNull(message = "{test.system.error.test.duration}")
    @Positive(message = "{test.system.error.test.duration}")
    private Integer duration;
    /**
     * The number of questions must be present and above zero.
     */
    @NotNull(message = "{test.system.error.test.questionNumber}")
    @Positive(message = "{test.system.error.test.questionNumber}")
    private Integer questionNumber;
    /**
     * Level and position may be absent because they carry no constraints.
     */
    @JsonSerialize(using = CustomEnumSerializer.class)
    @JsonDeserialize(using = CustomEnumDeserializer.class)
    private Level level;
    @JsonSerialize(using = CustomEnumSerializer.class)
    @JsonDeserialize(using = CustomEnumDeserializer.class)
    private Position position;
    private boolean increasedComplexity;
    /**
     * Defaults to the time the object is built, including when Jackson builds it from a request
     * body, unless the body sets created itself.
     */
    private LocalDateTime created = LocalDateTime.now();
    private Long userId;
}
