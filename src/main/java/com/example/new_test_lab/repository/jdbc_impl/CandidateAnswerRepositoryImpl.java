/*
 * Keeps the answers attached to a candidate's questions in candidate_answers, using
 * named-parameter queries only. saveAll sends a whole list as one JDBC batch and picks a single
 * statement for every element, insert or update, from whether any element is new. The lookups take
 * several question ids as an IN list, or one answer addressed by both its own id and its question
 * id.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.repository.CandidateAnswerRepository;
import com.google.common.primitives.Longs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Repository;

@Repository
public class CandidateAnswerRepositoryImpl implements CandidateAnswerRepository {
    /**
     * Maps columns to CandidateAnswer properties by name, snake_case columns to camelCase
     * properties.
     */
    private static final RowMapper<CandidateAnswer> ROW_MAPPER = BeanPropertyRowMapper.newInstance(CandidateAnswer.class);
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    public CandidateAnswerRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }


    @Override
    public int[] saveAll(List<CandidateAnswer> answers) {
        // createBatch builds one parameter source per element in list order, so each position in
        // the returned counts belongs to the element at the same position.
        SqlParameterSource[] parameterSources = SqlParameterSourceUtils.createBatch(answers.toArray());
        int[] updateCounts;
        // If any one element is new, every element runs through the INSERT; only when none is new
        // do they all run through the UPDATE.
        if (answers.stream().anyMatch(ca -> ca.isNew())) {
            // id and selected are not listed, so the database supplies them on insert.
            updateCounts = namedParameterJdbcTemplate.batchUpdate("INSERT INTO candidate_answers(candidate_question_id, description, correct) " +
                    "VALUES (:candidateQuestionId, :description, :correct)", parameterSources);
        } else {
            // Unlike the insert, this writes selected; matching both candidate_question_id and id
            // means an id under another question changes nothing.
            updateCounts = namedParameterJdbcTemplate.batchUpdate("UPDATE candidate_answers " +
                    "SET description=:description, correct=:correct, selected=:selected " +
                    "WHERE candidate_question_id=:candidateQuestionId AND id=:id", parameterSources);
        }
        // One update count per element; an element whose row was not matched shows 0 at its
        // position.
        return updateCounts;
    }

    @Override
    public List<CandidateAnswer> getByQuestionId(long... questionId) {
        // Longs.asList wraps the primitive array as a List, and the template expands it to one
        // placeholder per id, so ids 3 and 7 become IN (?, ?).
        MapSqlParameterSource parameters = new MapSqlParameterSource("ids", Longs.asList(questionId));
        return namedParameterJdbcTemplate.query("SELECT * FROM candidate_answers WHERE candidate_question_id IN (:ids)", parameters, ROW_MAPPER);
    }

    @Override
    public CandidateAnswer get(long id, long questionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("questionId", questionId);
        SqlParameterSource parameters = new MapSqlParameterSource(params);
        // Null when no answer has this id under this question; both keys must match.
        return DataAccessUtils.singleResult(namedParameterJdbcTemplate.query("SELECT * FROM candidate_answers WHERE candidate_question_id=:questionId AND id =:id", parameters, ROW_MAPPER));
    }
}
