/*
 * Stores and reads rows of the tests table through Spring JDBC. Every statement is limited by
 * user_id, so a caller only sees or changes rows that belong to the given user. The listing and
 * counting methods build their SQL from the same pieces: AppUtil turns the sort string into a
 * column from ALLOWED_COLUMN_NAMES plus a direction, and turns the levels and positions strings
 * into lists that are bound as IN parameters. Pages come from OFFSET page*size LIMIT size, and
 * countAll with the same filters gives the matching total. save inserts new tests through
 * SimpleJdbcInsert and updates existing ones in place.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.Test;
import com.example.new_test_lab.repository.TestRepository;
import com.example.new_test_lab.util.AppUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

@Repository
public class TestRepositoryImpl implements TestRepository {
    /**
     * BeanPropertyRowMapper matches columns to Test properties by name, and it also maps
     * underscored columns onto camelCase properties.
     */
    private static final RowMapper<Test> ROW_MAPPER = BeanPropertyRowMapper.newInstance(Test.class);
    private static final String DEFAULT_SORT_BY = "created";
    /**
     * These are the candidate sort columns handed to AppUtil.getSortColumnName. The chosen name is
     * spliced into ORDER BY as text, because JDBC placeholders cannot bind a column name.
     */
    private static final List<String> ALLOWED_COLUMN_NAMES = Arrays.asList(
            "id", "name", "description", "duration", "created",
            "level", "position");

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    private final SimpleJdbcInsert insertTest;

    public TestRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        // The insert takes its column list from the metadata of the tests table. It asks the
        // driver for the generated id, which save copies back onto the entity.
        this.insertTest = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("tests")
                .usingGeneratedKeyColumns("id");
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }


    @Override
    public List<Test> getAll(long userId, int page, int size, String sort) {
        // page is zero-based here. For example, page 2 with size 10 gives offset 20, so rows 21 to
        // 30 are returned.
        int offset = page * size;
        String sortByWithDirection =  AppUtil.getSortColumnName(sort, ALLOWED_COLUMN_NAMES, DEFAULT_SORT_BY)
                + " " + AppUtil.getDirection(sort);
        MapSqlParameterSource parameterSource = new MapSqlParameterSource();
        parameterSource.addValue("userId", userId);
        parameterSource.addValue("offset", offset);
        parameterSource.addValue("size", size);
        return namedParameterJdbcTemplate.query("SELECT * FROM tests WHERE user_id=:userId " +
                "ORDER BY " + sortByWithDirection + " OFFSET :offset LIMIT :size ", parameterSource,
                ROW_MAPPER);
    }

    @Override
    public List<Test> getAll(long userId, int page, int size, String sort, String levels, String positions) {
        int offset = page * size;

        String sortBy = AppUtil.getSortColumnName(sort, ALLOWED_COLUMN_NAMES, DEFAULT_SORT_BY) +
                " " + AppUtil.getDirection(sort);
        // A null or empty filter list adds no condition, so that dimension is left unfiltered. A
        // List value is expanded into one placeholder per element when it is bound to IN.
        List<String> levelsList = AppUtil.getLevelsFilter(levels);
        List<String> positionsList = AppUtil.getPositionsFilter(positions);
        MapSqlParameterSource parameterSource = new MapSqlParameterSource();
        parameterSource.addValue("userId", userId);
        parameterSource.addValue("offset", offset);
        parameterSource.addValue("size", size);
        StringBuilder query =  new StringBuilder();
        query.append("SELECT * FROM tests WHERE user_id=:userId");
        if (levelsList != null && !levelsList.isEmpty()) {
            parameterSource.addValue("levels", levelsList);
            query.append(" AND level IN (:levels)");
        }
        if (positionsList != null && !positionsList.isEmpty()) {
            parameterSource.addValue("positions", positionsList);
            query.append(" AND position IN (:positions)");
        }
        // ORDER BY goes last, after the optional filters, so that OFFSET and LIMIT follow it as
        // the SQL grammar requires.
        query.append(" ORDER BY ").append(sortBy).append(" OFFSET :offset LIMIT :size");
        return namedParameterJdbcTemplate.query(query.toString(),  parameterSource, ROW_MAPPER);
    }

    @Override
    public Test save(Test test, long userId) {
        // userId is set before the parameter source is built. Both the insert and the update's
        // user_id check read it from the bean.
        test.setUserId(userId);
        BeanPropertySqlParameterSource parameterSource = new BeanPropertySqlParameterSource(test);
        if (test.isNew()) {
            Number newKey = insertTest.executeAndReturnKey(parameterSource);
            test.setId(newKey.longValue());
        } else if (namedParameterJdbcTemplate.update("UPDATE tests " +
                "   SET description=:description, name=:name, duration=:duration, " +
                "increased_complexity=:increasedComplexity " +
                " WHERE id=:id AND user_id=:userId", parameterSource) == 0) {
            return null;
        }
        return test;
    }

    @Override
    public boolean delete(long id, long userId) {
        // Returns false when no row has this id for this user.
        return jdbcTemplate.update("DELETE FROM tests WHERE id=? AND user_id=?", id, userId) != 0;
    }

    @Override
    public int countAll(long userId) {
        return jdbcTemplate.queryForObject("SELECT count(1) FROM tests WHERE user_id=?", Integer.class, userId);
    }

    @Override
    public int countAll(long userId, String levels, String positions) {
        // The WHERE clause repeats the filter logic of the filtered getAll, so the count matches
        // the rows its pages can return.
        MapSqlParameterSource parameterSource = new MapSqlParameterSource("userId", userId);
        List<String> levelsList = AppUtil.getLevelsFilter(levels);
        List<String> positionsList = AppUtil.getPositionsFilter(positions);
        StringBuilder query = new StringBuilder();
        query.append("SELECT count(1) FROM tests WHERE user_id=:userId");
        if (levelsList != null && !levelsList.isEmpty()) {
            parameterSource.addValue("levels", levelsList);
            query.append(" AND level IN (:levels)");
        }
        if (positionsList != null && !positionsList.isEmpty()) {
            parameterSource.addValue("positions", positionsList);
            query.append(" AND position IN (:positions)");
        }
        return namedParameterJdbcTemplate.queryForObject(query.toString(), parameterSource, Integer.class);

    }

    @Override
    public Test get(long id, long userId) {
        MapSqlParameterSource parameterSource = new MapSqlParameterSource();
        parameterSource.addValue("id", id);
        parameterSource.addValue("userId", userId);
        // singleResult returns null for no match and throws when more than one row comes back.
        return DataAccessUtils.singleResult(namedParameterJdbcTemplate.query(
                "SELECT * FROM tests WHERE id =:id AND user_id=:userId", parameterSource, ROW_MAPPER));
    }
}
