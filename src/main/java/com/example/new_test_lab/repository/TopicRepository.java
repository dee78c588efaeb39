/*
 * Topic storage: save, fetch one, several by varargs ids or all, and delete by id.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Topic;

import java.util.List;

public interface TopicRepository {
    Topic save(Topic topic);
    List<Topic> getAll();
    Topic get(long id);
    List<Topic> getByIds(long... ids);
    boolean delete(long id);
}
