/*
 * Stores and reads rate records in the rates table over JDBC. The constructor prepares a
 * SimpleJdbcInsert once, and save either inserts through it and copies the generated id back, or
 * updates an existing row by id. The remaining methods list all rates, fetch one by id, or delete
 * one.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.Rate;
import com.example.new_test_lab.repository.RateRepository;

import java.util.List;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

@Repository
public class RateRepositoryImpl implements RateRepository {

    private static final RowMapper<Rate> ROW_MAPPER = BeanPropertyRowMapper.newInstance(Rate.class);

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Reused by every insert of a new rate; its generated "id" key is what save copies onto the
     * object.
     */
    private final SimpleJdbcInsert insertRate;

    public RateRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;

        this.insertRate = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("rates")
                .usingGeneratedKeyColumns("id");
    }

    @Override
    public Rate save(Rate rate) {
        BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(rate);

        // New rates are inserted; existing ones are updated, and the affected-row count decides
        // whether the rate or null is returned.
        if (rate.isNew()) {
            Number newId = insertRate.executeAndReturnKey(source);
            rate.setId(newId.longValue());
        } else if (namedParameterJdbcTemplate.update(
                        "UPDATE rates " +
                        " SET name=:name, bill_price=:billPrice, test_amount=:testAmount, subscription_days=:subscriptionDays " +
                        "WHERE id=:id", source) == 0) {
            // No row matched the id, so the update changed nothing and null signals that to the
            // caller.
            return null;
        }
        return rate;
    }

    @Override
    public List<Rate> getAll() {
        // No ORDER BY, so rows come back in whatever order the database chooses.
        return jdbcTemplate.query("SELECT * FROM rates", ROW_MAPPER);
    }

    @Override
    public Rate get(long id) {
        // singleResult gives null for an unknown id and throws if several rows match.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM rates WHERE id = " + id, ROW_MAPPER));
    }

    @Override
    public boolean delete(long id) {
        // Returns true only if a row was actually removed.
        return jdbcTemplate.update("DELETE FROM rates WHERE id=?", id) != 0;
    }
}
