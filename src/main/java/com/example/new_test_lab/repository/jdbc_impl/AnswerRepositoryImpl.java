/*
 * Persists the answer options of questions in the answers table and reads them by question or by
 * test. save inserts when the answer reports itself new and writes the generated id back into the
 * same object, otherwise it updates by id and returns null when no row matched. getByTestId
 * reaches answers through the test_questions link table, so an answer appears once for each link
 * row that joins it to the test.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.Answer;
import com.example.new_test_lab.repository.AnswerRepository;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

@Repository
public class AnswerRepositoryImpl implements AnswerRepository {
    private static final RowMapper<Answer> ROW_MAPPER = BeanPropertyRowMapper.newInstance(Answer.class);
    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    private final SimpleJdbcInsert insertAnswer;

    public AnswerRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;

        // Prepared insert for answers; id is left to the database and returned by
        // executeAndReturnKey.
        this.insertAnswer = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("answers")
                .usingGeneratedKeyColumns("id");
    }

    @Override
    public List<Answer> getByTestId(long testId) {
        // The join limits answers to questions linked to the test; rows come back in no stated
        // order.
        return jdbcTemplate.query("SELECT * " +
                        "FROM answers a " +
                        "JOIN test_questions tq ON a.question_id=tq.question_id " +
                        "WHERE tq.test_id=?",
                ROW_MAPPER, testId);
    }

    @Override
    public Answer save(Answer answer) {
        BeanPropertySqlParameterSource parameterSource = new BeanPropertySqlParameterSource(answer);
        if (answer.isNew()) {
            // The generated key is set on the caller's object, so after saving it no longer
            // reports itself as new.
            Number newKey = insertAnswer.executeAndReturnKey(parameterSource);
            answer.setId(newKey.longValue());
        } else {
            // Updates by id; question_id is rewritten too, so a save can move an answer to another
            // question.
            if (namedParameterJdbcTemplate.update("UPDATE answers " +
                    "  SET question_id=:questionId, description=:description, correct=:correct " +
                    " WHERE id=:id", parameterSource) == 0) {
                return null;
            }
        }

        return answer;
    }

    @Override
    public List<Answer> getByQuestionId(long questionId) {
        // Returns an empty list when the question has no answers.
        return jdbcTemplate.query("SELECT * FROM answers WHERE question_id=?", ROW_MAPPER, questionId);
    }

    @Override
    public boolean deleteByQuestionId(long questionId) {
        // True when at least one answer was deleted; a question with no answers gives false.
        return jdbcTemplate.update("DELETE FROM answers WHERE question_id=?", questionId) != 0;
    }
}
