/*
 * Declares listing, lookup by id, creation, update and deletion of sections.
 */
package com.example.new_test_lab.service;

import com.example.new_test_lab.model.Section;

import java.util.List;

public interface SectionService {

    List<Section> getAll();

    Section get(long id);

    Section create(Section section);

    void update(Section section);

    void delete(long id);
}
