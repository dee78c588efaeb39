/*
 * Stores and queries quiz questions over JDBC and links questions to tests. New questions go
 * through a SimpleJdbcInsert built in the constructor, while existing ones are changed with a
 * named-parameter UPDATE. Lookup and count methods filter by topic ids combined with level or
 * increased_complexity, expanding the id arrays into SQL IN lists. getAllByTopic pages and sorts
 * one topic's questions with the same whitelist pattern as the other repositories.
 * saveTestQuestions writes rows of the test_questions join table, which getAllByTestId later reads
 * back through an inner join.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.Question;
import com.example.new_test_lab.model.enums.Level;
import com.example.new_test_lab.repository.QuestionRepository;
import com.example.new_test_lab.util.AppUtil;
import com.google.common.primitives.Longs;

import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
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
public class QuestionRepositoryImpl implements QuestionRepository {

    /**
     * Maps columns to Question properties by name; getAllByTestId also uses it on joined rows,
     * where test_questions columns with no matching property are ignored.
     */
    private static final RowMapper<Question> ROW_MAPPER = BeanPropertyRowMapper.newInstance(Question.class);

    private static final String DEFAULT_SORT_BY = "id";
    /**
     * Sort whitelist passed with DEFAULT_SORT_BY to AppUtil.getSortColumnName in getAllByTopic;
     * the result is spliced into the ORDER BY text.
     */
    private static final List<String> ALLOWED_COLUMN_NAMES = Arrays.asList("id", "description", "topic_id",
            "type", "level");

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private final SimpleJdbcInsert insertQuestion;

    public QuestionRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;

        // The id column is declared as generated, so save can copy the new key back onto the
        // question.
        this.insertQuestion = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("questions")
                .usingGeneratedKeyColumns("id");
    }

    @Override
    public Question get(long id) {
        // Returns null when no row has this id and throws if more than one does.
        return DataAccessUtils.singleResult(
                jdbcTemplate.query("SELECT * FROM questions WHERE id =?", ROW_MAPPER, id));
    }

    @Override
    public boolean delete(long id) {
        // True only when the DELETE touched at least one row, so an unknown id gives false.
        return jdbcTemplate.update("DELETE FROM questions WHERE id=?", id) != 0;
    }

    @Override
    public Question save(Question question) {
        BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(question);
        // level and type are bound as VARCHAR for both the insert and the update, which share this
        // source.
        source.registerSqlType("level", JDBCType.VARCHAR.getVendorTypeNumber());
        source.registerSqlType("type", JDBCType.VARCHAR.getVendorTypeNumber());

        if (question.isNew()) {
            Number newId = insertQuestion.executeAndReturnKey(source);
            question.setId(newId.longValue());
        } else if (namedParameterJdbcTemplate.update(
                "UPDATE questions " +
                        "   SET description=:description, topic_id=:topicId, level=:level, increased_complexity=:increasedComplexity, type=:type WHERE id=:id", source) == 0) {
            // An UPDATE that changes no rows means the id is absent, so null is returned instead
            // of the question.
            return null;
        }
        return question;
    }

    @Override
    public List<Question> getAllByLevelAndTopicIds(Level level, long... topicIds) {
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        // Longs.asList wraps the primitive array as a List, which NamedParameterJdbcTemplate
        // expands into one placeholder per id, e.g. ids {3, 8} become "in (?, ?)".
        parameters.addValue("topicIds", Longs.asList(topicIds));
        // The level is compared through its getCode value, not the enum itself.
        parameters.addValue("level", level.getCode());
        return namedParameterJdbcTemplate.query("SELECT * FROM questions WHERE topic_id in (:topicIds) AND level =:level", parameters, ROW_MAPPER);
    }

    @Override
    public List<Question> getAllByComplexityAndTopicIds(boolean increasedComplexity, long... topicIds) {
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("topicIds", Longs.asList(topicIds));
        parameters.addValue("increasedComplexity", increasedComplexity);
        // Same IN expansion as the level variant, filtering on the boolean increased_complexity
        // column instead.
        return namedParameterJdbcTemplate.query("SELECT * FROM questions WHERE topic_id in (:topicIds) AND increased_complexity =:increasedComplexity", parameters, ROW_MAPPER);
    }

    @Override
    public List<Question> getAllByTestId(long testId) {
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("testId", testId);
        // Ordering by topic_id groups a test's questions by topic; questions linked by
        // saveTestQuestions are found through the join on question_id.
        return namedParameterJdbcTemplate.query("SELECT * FROM questions q INNER JOIN test_questions tq ON tq.question_id=q.id WHERE tq.test_id=:testId ORDER BY q.topic_id", parameters, ROW_MAPPER);
    }

    @Override
    public List<Question> getAllByTopic(long topicId, int page, int size, String sort) {
        // Offset is page times size, e.g. page 1 with size 20 skips the first 20 questions of the
        // topic.
        int offset = page * size;
        // Column from AppUtil plus direction from AppUtil.getDirection, joined with a space and
        // placed into the SQL text, since identifiers cannot be bound.
        String sortBy = AppUtil.getSortColumnName(sort, ALLOWED_COLUMN_NAMES, DEFAULT_SORT_BY) +" "+ AppUtil.getDirection(sort);

        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("topicId", topicId);
        parameters.addValue("offset", offset);
        parameters.addValue("size", size);
        parameters.addValue("sort", sortBy);

        return namedParameterJdbcTemplate.query("SELECT * FROM questions WHERE topic_id=:topicId ORDER BY " + sortBy +
                " OFFSET :offset LIMIT :size", parameters, ROW_MAPPER);
    }

    @Override
    public int countAllByTopicId(long topicId) {
        // count(1) returns exactly one row; the Integer is unboxed to int.
        return jdbcTemplate.queryForObject("SELECT count(1) FROM questions WHERE topic_id=?", Integer.class, topicId);
    }

    @Override
    public int countAllByLevelAndTopicIds(Level level, long... topicId) {
        Map<String, Object> params = new HashMap<>();
        // The ids list is expanded into the IN clause the same way as in the query methods; level
        // is bound by its code.
        params.put("ids", Longs.asList(topicId));
        params.put("level", level.getCode());
        SqlParameterSource parameters = new MapSqlParameterSource(params);
        return namedParameterJdbcTemplate.queryForObject("SELECT count(1) FROM questions WHERE topic_id in (:ids) AND level=:level", parameters, Integer.class);
    }

    @Override
    public int countAllByComplexityAndTopicIds(boolean increasedComplexity, long... topicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", Longs.asList(topicId));
        // Same counting pattern as the level variant, with the boolean bound as
        // increasedComplexity.
        params.put("increasedComplexity", increasedComplexity);
        SqlParameterSource parameters = new MapSqlParameterSource(params);
        return namedParameterJdbcTemplate.queryForObject("SELECT count(1) FROM questions WHERE topic_id in (:ids) AND increased_complexity=:increasedComplexity",
                parameters, Integer.class);
    }

    @Override
    public int countAllByTopicIds(long... topicId) {
        Map<String, Object> params = new HashMap<>();
        // Counts questions across all given topics with one IN query.
        params.put("ids", Longs.asList(topicId));
        SqlParameterSource parameters = new MapSqlParameterSource(params);
        return namedParameterJdbcTemplate.queryForObject("SELECT count(1) FROM questions WHERE topic_id in (:ids)", parameters, Integer.class);
    }

    @Override
    public int[] saveTestQuestions(long id, long... questionIds) {
        // Runs one INSERT per question id as a single JDBC batch and returns the per-row update
        // counts in the order of questionIds.
        return jdbcTemplate.batchUpdate
                ("INSERT INTO test_questions(test_id, question_id) VALUES (?, ?)", new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        // Every row of the batch pairs the same test id with a different question.
                        ps.setLong(1, id);
                        // For test 5 with questionIds {7, 9}, calls with i = 0 and 1 produce rows
                        // (5, 7) and (5, 9).
                        ps.setLong(2, questionIds[i]);
                    }

                    @Override
                    public int getBatchSize() {
                        // The batch has one statement per element, so an empty array runs no
                        // inserts.
                        return questionIds.length;
                    }
                });
    }
}
