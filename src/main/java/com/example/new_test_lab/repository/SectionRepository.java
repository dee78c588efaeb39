/*
 * Section storage: save, fetch one or all, and delete by id with a boolean result.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Section;

import java.util.List;

public interface SectionRepository {
    Section save(Section section);
    List<Section> getAll();
    Section get(long id);
    boolean delete(long id);
}
