/*
 * Data access contract for candidate tests, scoped by one or more owner user ids given as varargs.
 * Listings are paged, sorted and filtered, and the matching countAll overloads give their totals.
 * Tests can also be fetched by code or id, archived and unarchived, and have their status changed.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.model.enums.CandidateTestStatus;

import java.util.List;

public interface CandidateTestRepository {
    boolean delete(long id, long userId);
    boolean archive(long id, long userId);
    boolean unarchive(long id, long userId);

    CandidateTest save(CandidateTest candidateTest, long userId);

    CandidateTest getByCode(String code);

    CandidateTest getById(long id);

    CandidateTest getByIdAndUserIds(long id, long... userIds);

    List<CandidateTest> getAll(long... userIds);

    List<CandidateTest> getAll(int page, int size, String sort, long... userIds);

    /**
     * Null filters and a null archived flag mean no filtering by that field.
     */
    List<CandidateTest> getAll(int page, int size, String sort, String levels, String position, String status, Boolean isArchived, long... userIds);

    int countAll(long... userIds);

    int countAll(String levels, String positions, String status, Boolean isArchived, long... userIds);

    /**
     * Takes no user id, so it covers all owners.
     */
    List<CandidateTest> getExpired();

    boolean updateStatus(long id, CandidateTestStatus status);
}
