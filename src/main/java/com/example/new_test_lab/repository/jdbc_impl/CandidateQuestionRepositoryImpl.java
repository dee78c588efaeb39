/*
 * Stores the question copies that make up a candidate's test in candidate_questions and reads them
 * back per test, either all at once or one page at a time. save inserts when the question is new
 * and writes the generated id into it, otherwise it updates by id and returns null when no row
 * matched; the type property is bound as text on both paths. Both list queries sort by topic name,
 * and the paged one adds id as a tie-breaker so rows keep their place across pages.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.CandidateQuestion;
import com.example.new_test_lab.repository.CandidateQuestionRepository;

import java.sql.Types;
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
public class CandidateQuestionRepositoryImpl implements CandidateQuestionRepository {
    /**
     * Maps columns to CandidateQuestion properties by name, snake_case columns to camelCase
     * properties.
     */
    private static final RowMapper<CandidateQuestion> ROW_MAPPER = BeanPropertyRowMapper.newInstance(CandidateQuestion.class);

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    private final SimpleJdbcInsert insertCandidateQuestion;


    public CandidateQuestionRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
        // Prepared insert for candidate_questions; id is generated by the database and returned by
        // executeAndReturnKey.
        this.insertCandidateQuestion = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("candidate_questions")
                .usingGeneratedKeyColumns("id");
    }


    @Override
    public CandidateQuestion save(CandidateQuestion question) {
        BeanPropertySqlParameterSource parameterSource = new BeanPropertySqlParameterSource(question);
        // With VARCHAR registered, Spring binds the type value through its toString text, both in
        // the insert and in the update.
        parameterSource.registerSqlType("type", Types.VARCHAR);
        if (question.isNew()) {
            Number newId = insertCandidateQuestion.executeAndReturnKey(parameterSource);
            // The generated key goes onto the caller's object, so later saves of it take the
            // update path.
            question.setId(newId.longValue());
        } else {
            // Updates by id alone; candidate_test_id is rewritten too, so a save can move a
            // question to another test.
            if (namedParameterJdbcTemplate.update(
                    "UPDATE candidate_questions " +
                            " SET description=:description, candidate_test_id=:candidateTestId, topic_name=:topicName, type=:type, answered=:answered" +
                            " WHERE id=:id", parameterSource) == 0) {
                return null;
            }
        }
        return question;
    }

    @Override
    public CandidateQuestion get(long testId, long questionId) {
        // Requires both the test id and the question id; a question from another test gives null.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM candidate_questions WHERE candidate_test_id =? AND id =?", ROW_MAPPER, testId, questionId));
    }

    @Override
    public List<CandidateQuestion> getByTestId(long candidateTestId) {
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("testId", candidateTestId);
        // Sorts only by topic_name, so the order of questions within one topic is left to the
        // database.
        return namedParameterJdbcTemplate.query("SELECT * FROM candidate_questions cq " +
                "WHERE cq.candidate_test_id=:testId " +
                "ORDER BY topic_name", parameters, ROW_MAPPER);
    }

    @Override
    public List<CandidateQuestion> getByTestId(long candidateTestId, int page, int size) {
        // page is zero-based: page 2 with size 10 gives offset 20 and returns rows 21 to 30.
        int offset = page * size;
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("testId", candidateTestId);
        parameters.addValue("offset", offset);
        parameters.addValue("size", size);
        // id breaks ties within a topic so consecutive pages neither repeat nor skip rows.
        return namedParameterJdbcTemplate.query("SELECT * FROM candidate_questions cq " +
                "WHERE cq.candidate_test_id=:testId " +
                "ORDER BY topic_name, id " +
                "OFFSET :offset " +
                "LIMIT :size", parameters, ROW_MAPPER);
    }
}
