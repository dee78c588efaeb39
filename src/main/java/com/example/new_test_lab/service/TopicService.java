package com.example.new_test_lab.service;

import com.example.new_test_lab.model.Topic;

import java.util.List;

/**
 * Plain create, read, update and delete access for topics.
 */
public interface TopicService {

    List<Topic> getAll();

    Topic get(long id);

    Topic create(Topic topic);

    void update(Topic topic);

    void delete(long id);
}
