/*
 * Carries a list of topic ids. The setter stores the caller's list and the getter returns that
 * same reference, and null or empty lists are not rejected here.
 */
package com.example.new_test_lab.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class CountRequestDto {
    private List<Long> topicIds;

    public List<Long> getTopicIds() {return topicIds;}

    public void setTopicIds(List<Long> topicIds) {this.topicIds = topicIds;}
}
