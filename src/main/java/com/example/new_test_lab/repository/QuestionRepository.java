/*
 * Question storage with lookups across several topic ids at once, narrowed by level or by an
 * increased-complexity flag. Each list method is paired with a countAll variant that uses the same
 * criteria. Questions are also paged within one topic, listed per test, and linked to tests in
 * bulk.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Question;
import com.example.new_test_lab.model.enums.Level;

import java.util.List;

public interface QuestionRepository {
    List<Question> getAllByLevelAndTopicIds(Level level, long... topicIds);

    List<Question> getAllByComplexityAndTopicIds(boolean increasedComplexity, long... topicIds);

    List<Question> getAllByTopic(long topicId, int page, int size, String sort);

    List<Question> getAllByTestId(long testId);

    /**
     * Links the given questions to a test; one count per inserted row.
     */
    int[] saveTestQuestions(long testId, long... questionIds);

    boolean delete(long id);

    Question save(Question question);

    Question get(long id);

    int countAllByTopicId(long topicId);

    int countAllByLevelAndTopicIds(Level level, long... topicIds);

    int countAllByTopicIds(long... topicIds);

    int countAllByComplexityAndTopicIds(boolean increasedComplexity, long... topicIds);
}
