/*
 * Holds two question counts as primitive ints, so an unset count reads as 0 rather than null.
 */
package com.example.new_test_lab.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@ToString
@NoArgsConstructor
public class CountQuestionsDto {
    /**
     * Nothing here keeps easyQuestionsCount at or below allQuestionsCount; both values are stored
     * exactly as set.
     */
    private int easyQuestionsCount;
    private int allQuestionsCount;

    public int getEasyQuestionsCount() {return easyQuestionsCount;}
    public int getAllQuestionsCount() {return allQuestionsCount;}

    public void setEasyQuestionsCount(int easyQuestionsCount) {this.easyQuestionsCount = easyQuestionsCount;}
    public void setAllQuestionsCount(int allQuestionsCount) {this.allQuestionsCount = allQuestionsCount;}
}
