package com.example.new_test_lab.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A code that shows the result of one finished candidate test, with or without its answers, for
 * ttl seconds after createdAt.
 */
@Data
@Entity
@Table(name = "result_codes")
@NoArgsConstructor
public class ResultCode {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String code;
    private Long candidateTestId;
    private boolean canViewAnswers;
    /**
     * Seconds. Created at 10:00:00 with ttl 3600, the code lasts until 11:00:00.
     */
    private Long ttl;
    private LocalDateTime createdAt;
}
