/*
 * Stores and loads account rows in the accounts table through Spring JDBC, treating user_id as the
 * key: save counts the rows for the account's user and inserts when there are none, otherwise
 * updates that user's row, and get reads it back by the same user id. Columns and bean properties
 * are matched by name in both directions.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.Account;
import com.example.new_test_lab.repository.AccountRepository;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

@Repository
public class AccountRepositoryImpl implements AccountRepository {
    /**
     * Fills Account properties from columns by name, matching snake_case columns such as user_id
     * to camelCase properties such as userId.
     */
    private static final RowMapper<Account> ROW_MAPPER = BeanPropertyRowMapper.newInstance(Account.class);
    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    private final SimpleJdbcInsert insertAccount;


    public AccountRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        // Declares id as generated so the insert leaves it out and the database fills it; save
        // does not read the key back.
        this.insertAccount = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("accounts")
                .usingGeneratedKeyColumns("id");
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }


    @Override
    public Account save(Account account) {
        BeanPropertySqlParameterSource parameterSource = new BeanPropertySqlParameterSource(account);
        // A count of 0 sends the account down the insert path; any other count sends it to the
        // update.
        if (jdbcTemplate.queryForObject("SELECT count(1) FROM accounts WHERE user_id = ?", Integer.class, account.getUserId()) == 0) {
            // execute returns the number of inserted rows; 0 means nothing was written, so the
            // caller gets null.
            if (insertAccount.execute(parameterSource) == 0) {
                return null;
            }
        } else {
            // Only the balance, limit and subscription columns are rewritten; a count of 0 means
            // no row matched the user, and the caller gets null.
            if (namedParameterJdbcTemplate.update("UPDATE accounts " +
                    "   SET test_balance=:testBalance, user_limit=:userLimit, subscription_start=:subscriptionStart, subscription_end=:subscriptionEnd " +
                    " WHERE user_id=:userId", parameterSource) == 0) {
                return null;
            }
        }

        // Returns the instance passed in, whose id is not filled from the generated key.
        return account;
    }

    @Override
    public Account get(long userId) {
        // singleResult gives null when the user has no row and throws when the query returns more
        // than one.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM accounts WHERE user_id=?", ROW_MAPPER, userId));
    }
}
