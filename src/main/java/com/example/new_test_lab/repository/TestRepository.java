package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Test;

import java.util.List;

public interface TestRepository {
    /**
     * Tests of one user, paged and searchable.
     */
    List<Test> getAll(long authUserId, int offset, int limit, String search);

    /**
     * Adds filters on the unique part and name.
     */
    List<Test> getAll(long authUserId, int offset, int limit, String search, String uniquePart, String name);

    Test save(Test test, long authUserId);

    boolean delete(long id, long authUserId);

    Test get(long id, long authUserId);

    int countAll(long authUserId);

    /**
     * Counts by company rather than by user.
     */
    int countAll(long companyId, String name, String code);
}
