/*
 * Holds per-topic statistics: a topic name, a question count and a correct-answer count. The
 * values are set only through the constructor, and the no-argument form leaves topic null and both
 * counts 0.
 */
package com.example.new_test_lab.dto;

public class TopicStatDto {
    private String topic;
    private int questions;
    private int correctQuestions;

    public TopicStatDto() {}

    /**
     * No check keeps correctQuestions at or below questions or rejects negatives; the values are
     * stored as passed.
     */
    public TopicStatDto(String topic, int questions, int correctQuestions) {
        this.topic = topic;
        this.questions = questions;
        this.correctQuestions = correctQuestions;
    }

    public String getTopic() {return topic;}
    public int getQuestions() {return questions;}
    public int getCorrectQuestions() {return correctQuestions;}
}
