/*
 * Holds the state of one candidate's test. This includes its copy of the test's name, description,
 * level, position and duration, the link code, the times of creation, start and finish, the status
 * and the number of correct answers. userId ties it to the user who made it.
 */
package com.example.new_test_lab.model;

import com.example.new_test_lab.jackson.CustomEnumSerializer;
import com.example.new_test_lab.model.enums.CandidateTestStatus;
import com.example.new_test_lab.model.enums.Level;
import com.example.new_test_lab.model.enums.Position;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A copy of a test sent to one candidate, reached by its link code.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CandidateTest implements HasId {

    private Long id;
    private Long testId;
    private String linkCode;
    private String name;
    private String description;
    private String note;
    private String candidateName;
    private LocalDateTime created;
    private LocalDateTime testStarted;
    private LocalDateTime testFinished;
    private CandidateTestStatus status;
    /**
     * Seconds, as in the test it was made from.
     */
    private Integer duration;
    /**
     * An Integer, so it can stay null, unlike questionNumber, which is a primitive and reads 0
     * when unset.
     */
    private Integer correctQuestionNumber;
    private int questionNumber;
    /**
     * Level and position are written as their codes; no custom deserializer is declared on them.
     */
    @JsonSerialize(using = CustomEnumSerializer.class)
    private Level level;
    @JsonSerialize(using = CustomEnumSerializer.class)
    private Position position;
    private boolean notViewed;
    private boolean increasedComplexity;
    private boolean archived;
    private Long userId;
}
