/*
 * Request data that names a candidate test by id and says whether its answers may be viewed.
 */
package com.example.new_test_lab.dto;

import jakarta.validation.constraints.Positive;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CreateResultCodeDto {
    /**
     * Zero or negative ids fail validation, while a null id passes.
     */
    @Positive(message = "{test.system.error.candidateTest.id}")
    private Long candidateTestId;
    /**
     * The initializer runs on the no-argument path, so JSON that omits canViewAnswers leaves it
     * false. The all-args constructor overwrites it.
     */
    private boolean canViewAnswers = false;

    public Long getCandidateTestId() {return candidateTestId;}
    public boolean isCanViewAnswers() {return canViewAnswers;}

    public void setCandidateTestId(Long candidateTestId) {this.candidateTestId = candidateTestId;}
    public void setCanViewAnswers(boolean canViewAnswers) {this.canViewAnswers = canViewAnswers;}
}
