/*
 * Manages candidate tests in candidate_tests, each owned by a user id: single-row lookups, delete,
 * archive and unarchive, save, status changes, and listings that can be paged, sorted and
 * filtered, with matching counts. Delete, archive, unarchive and the update path of save put
 * user_id in the WHERE clause, so a row changes only for its owner, while getByCode, getById,
 * getExpired and updateStatus match without an owner. The filtered listing and its count build the
 * same WHERE clause from the same AppUtil filter helpers, so a page and its total stay consistent
 * only while both are changed together. Sort text is spliced into the SQL rather than bound.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.model.enums.CandidateTestStatus;
import com.example.new_test_lab.repository.CandidateTestRepository;
import com.example.new_test_lab.util.AppUtil;
import com.google.common.primitives.Longs;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

@Repository
public class CandidateTestRepositoryImpl implements CandidateTestRepository {
    /**
     * Maps columns to CandidateTest properties by name, snake_case columns to camelCase
     * properties.
     */
    private static final RowMapper<CandidateTest> ROW_MAPPER = BeanPropertyRowMapper.newInstance(CandidateTest.class);
    /**
     * Passed to AppUtil.getSortColumnName as the fallback sort column.
     */
    private static final String DEFAULT_SORT_BY = "created";
    /**
     * Handed to AppUtil.getSortColumnName with the sort text; whatever that call returns goes
     * straight into ORDER BY, so a new sortable column must be added here.
     */
    private static final List<String> ALLOWED_COLUMN_NAMES = Arrays.asList(
            "id", "note", "description", "duration", "created", "level", "position", "test_started", "test_finished", "candidate_name", "not_viewed", "name", "archived"
    );

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    private final SimpleJdbcInsert insertCandidateTest;


    public CandidateTestRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
        this.insertCandidateTest = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("candidate_tests")
                .usingGeneratedKeyColumns("id");
    }


    @Override
    public boolean delete(long id, long userId) {
        // False both when the id is unknown and when the test belongs to another user.
        return jdbcTemplate.update("DELETE FROM candidate_tests WHERE id=? AND user_id=?", id, userId) != 0;
    }

    @Override
    public boolean archive(long id, long userId) {
        // Sets the flag only on the owner's row; returns false when no such row exists.
        return jdbcTemplate.update("UPDATE candidate_tests SET archived = TRUE WHERE id=? AND user_id=?", id, userId) != 0;
    }

    @Override
    public boolean unarchive(long id, long userId) {
        // Clears the flag only on the owner's row; returns false when no such row exists.
        return jdbcTemplate.update("UPDATE candidate_tests SET archived = FALSE WHERE id=? AND user_id=?", id, userId) != 0;
    }

    @Override
    public CandidateTest save(CandidateTest test, long userId) {
        // The userId argument overrides whatever the test carried, so the insert stores it and the
        // update checks it in WHERE.
        test.setUserId(userId);
        BeanPropertySqlParameterSource parameterSource = new BeanPropertySqlParameterSource(test);
        // status and level are bound through their toString text as VARCHAR on both insert and
        // update.
        parameterSource.registerSqlType("status", Types.VARCHAR);
        parameterSource.registerSqlType("level", Types.VARCHAR);
        if (test.isNew()) {
            Number newId = insertCandidateTest.executeAndReturnKey(parameterSource);
            test.setId(newId.longValue());
        } else {
            // Columns not named in SET, such as user_id and position, keep their stored values; a
            // test owned by another user matches nothing and the method returns null.
            if (namedParameterJdbcTemplate.update("UPDATE candidate_tests " +
                    " SET test_id=:testId, link_code=:linkCode, description=:description, name=:name, note=:note, created=:created, candidate_name=:candidateName, " +
                    " test_started=:testStarted, test_finished=:testFinished, status=:status, duration=:duration, correct_question_number=:correctQuestionNumber, " +
                    " question_number=:questionNumber, level=:level, not_viewed=:notViewed, increased_complexity=:increasedComplexity, archived=:archived " +
                    " WHERE id=:id AND user_id=:userId", parameterSource) == 0) {
                return null;
            }
        }
        return test;
    }

    @Override
    public CandidateTest getByCode(String code) {
        // Looks up by link code alone with no owner check; null when none matches, an exception
        // when several do.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM candidate_tests WHERE link_code=?", ROW_MAPPER, code));
    }

    @Override
    public CandidateTest getById(long id) {
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("id", id);
        // Reads by id alone, with no owner check; null when absent.
        return DataAccessUtils.singleResult(namedParameterJdbcTemplate.query("SELECT * FROM candidate_tests WHERE id =:id", parameters, ROW_MAPPER));
    }


    @Override
    public CandidateTest getByIdAndUserIds(long id, long... userIds) {
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("id", id);
        // Matches when the owner is any of the given user ids, which are expanded to one
        // placeholder each.
        parameters.addValue("userIds", Longs.asList(userIds));
        return DataAccessUtils.singleResult(namedParameterJdbcTemplate.query("SELECT * FROM candidate_tests WHERE id =:id AND user_id IN (:userIds)", parameters, ROW_MAPPER));
    }

    @Override
    public List<CandidateTest> getAll(long... userIds) {
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("userIds", Longs.asList(userIds));
        // Returns every test of the given owners, unpaged and in no stated order.
        return namedParameterJdbcTemplate.query("SELECT * FROM candidate_tests WHERE user_id IN (:userIds)", parameters, ROW_MAPPER);
    }

    @Override
    public List<CandidateTest> getAll(int page, int size, String sort, long... userIds) {
        // Zero-based paging: page 3 with size 20 gives offset 60.
        int offset = page * size;

        // Column and direction are concatenated rather than bound, because JDBC placeholders
        // cannot stand for column names or sort keywords.
        String sortBy = AppUtil.getSortColumnName(sort, ALLOWED_COLUMN_NAMES, DEFAULT_SORT_BY) + " " + AppUtil.getDirection(sort);

        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("userIds", Longs.asList(userIds));
        parameters.addValue("offset", offset);
        parameters.addValue("size", size);
        return namedParameterJdbcTemplate.query("SELECT * FROM candidate_tests " +
                "WHERE user_id IN (:userIds) ORDER BY " + sortBy + " OFFSET :offset LIMIT :size", parameters, ROW_MAPPER);
    }

    @Override
    public List<CandidateTest> getAll(int page, int size, String sort, String levels, String position, String status, Boolean isArchived, long... userIds) {
        int offset = page * size;

        String sortBy = AppUtil.getSortColumnName(sort, ALLOWED_COLUMN_NAMES, DEFAULT_SORT_BY) + " " + AppUtil.getDirection(sort);
        // Each helper turns its request string into a list; a null or empty list drops that
        // condition from the query.
        List<String> levelFilter = AppUtil.getLevelsFilter(levels);
        List<String> positionFilter = AppUtil.getPositionsFilter(position);
        List<String> statusesFilter = AppUtil.getStatusesFilter(status);

        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("userIds", Longs.asList(userIds));
        parameters.addValue("offset", offset);
        parameters.addValue("size", size);

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * FROM candidate_tests WHERE user_id IN (:userIds)");

        // Each parameter is added together with its condition, so the SQL never names a parameter
        // missing from the source.
        if(levelFilter != null && !levelFilter.isEmpty()) {
            parameters.addValue("levels", levelFilter);
            queryBuilder.append(" AND level IN (:levels)");
        }

        if(positionFilter != null && !positionFilter.isEmpty()) {
            parameters.addValue("positions", positionFilter);
            queryBuilder.append(" AND position IN (:positions)");
        }

        if(statusesFilter != null && !statusesFilter.isEmpty()) {
            parameters.addValue("statuses", statusesFilter);
            queryBuilder.append(" AND status IN (:statuses)");
        }

        // A null isArchived returns archived and unarchived tests alike; true or false keeps only
        // that state.
        if(isArchived != null) {
            parameters.addValue("archived", isArchived);
            queryBuilder.append(" AND archived = :archived");
        }

        // ORDER BY and paging come last, after all WHERE conditions have been appended.
        queryBuilder.append(" ORDER BY ").append(sortBy).append(" OFFSET :offset LIMIT :size");

        return namedParameterJdbcTemplate.query(queryBuilder.toString(), parameters, ROW_MAPPER);
    }

    @Override
    public int countAll(long... userIds) {
        SqlParameterSource parameters = new MapSqlParameterSource("userIds", Longs.asList(userIds));
        // Counts every test of the given owners, whatever its archive flag or status.
        return namedParameterJdbcTemplate.queryForObject("SELECT count(1) FROM candidate_tests WHERE user_id IN (:userIds)", parameters, Integer.class);
    }

    @Override
    public int countAll(String levels, String positions, String status, Boolean isArchived, long... userIds) {
        // Uses the same filters as the filtered getAll but without paging or sorting, giving the
        // total across all its pages.
        MapSqlParameterSource parameters = new MapSqlParameterSource("userIds", Longs.asList(userIds));
        List<String> levelFilter = AppUtil.getLevelsFilter(levels);
        List<String> positionFilter = AppUtil.getPositionsFilter(positions);
        List<String> statusesFilter = AppUtil.getStatusesFilter(status);

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT count(1) FROM candidate_tests WHERE user_id IN (:userIds)");

        if(levelFilter != null && !levelFilter.isEmpty()) {
            parameters.addValue("levels", levelFilter);
            queryBuilder.append(" AND level IN (:levels)");
        }

        if(positionFilter != null && !positionFilter.isEmpty()) {
            parameters.addValue("positions", positionFilter);
            queryBuilder.append(" AND position IN (:positions)");
        }

        if(statusesFilter != null && !statusesFilter.isEmpty()) {
            parameters.addValue("statuses", statusesFilter);
            queryBuilder.append(" AND status IN (:statuses)");
        }

        if(isArchived != null) {
            parameters.addValue("archived", isArchived);
            queryBuilder.append(" AND archived = :archived");
        }

        // A count query always returns exactly one row, so queryForObject has a value to return.
        return namedParameterJdbcTemplate.queryForObject(queryBuilder.toString(), parameters, Integer.class);
    }

    @Override
    public List<CandidateTest> getExpired() {
        // A test counts as expired while IN_PROGRESS once test_started plus duration seconds is
        // earlier than now: started at 10:00 with duration 1800, it is returned after 10:30. Rows
        // with a null start or duration never match.
        return jdbcTemplate.query("SELECT * FROM candidate_tests " +
                "WHERE status=? AND test_started + (duration * interval '1' second) < now()", ROW_MAPPER, CandidateTestStatus.IN_PROGRESS.name());
    }

    @Override
    public boolean updateStatus(long testId, CandidateTestStatus status) {
        // The status is stored by its enum name; there is no owner check, and an unknown id gives
        // false.
        return jdbcTemplate.update("UPDATE candidate_tests SET status=? WHERE id=?", status.name(), testId) != 0;
    }
}
