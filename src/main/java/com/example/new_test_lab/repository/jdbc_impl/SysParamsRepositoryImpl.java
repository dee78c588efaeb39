/*
 * Reads and updates the application's system settings, which are kept as one row of the sys_params
 * table. The class-level read-only transaction covers get, and save overrides it with a read-write
 * transaction for its UPDATE. Both methods pick a row with LIMIT 1, and neither inserts one, so
 * the row must already exist. save writes every settings column from the bean's properties and
 * returns null when nothing was updated.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.SysParams;
import com.example.new_test_lab.repository.SysParamsRepository;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public class SysParamsRepositoryImpl implements SysParamsRepository {

    /**
     * Maps sys_params columns to SysParams properties by name, turning snake_case into camelCase.
     */
    private static final RowMapper<SysParams> ROW_MAPPER = BeanPropertyRowMapper.newInstance(SysParams.class);

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    public SysParamsRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    @Override
    @Transactional
    public SysParams save(SysParams params) {
        BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(params);
        // The subquery selects one sys_params_id, and only the row with that id is updated, so at
        // most one row changes. The object's own id is not used.
        if (namedParameterJdbcTemplate.update(
                "UPDATE sys_params " +
                        "   SET smtp_user=:smtpUser, smtp_password=:smtpPassword, smtp_host=:smtpHost, smtp_port=:smtpPort, smtp_email=:smtpEmail, " +
                        "email_name=:emailName, email_register_confirmation_subject=:emailRegisterConfirmationSubject, " +
                        "email_register_confirmation_message=:emailRegisterConfirmationMessage, email_reset_password_subject=:emailResetPasswordSubject, " +
                        "email_reset_password_message=:emailResetPasswordMessage, email_finish_test_subject=:emailFinishTestSubject, " +
                        "email_finish_test_message=:emailFinishTestMessage, default_test_balance=:defaultTestBalance, " +
                        "default_subscription_days=:defaultSubscriptionDays, default_user_limit=:defaultUserLimit, " +
                        "tinkoff_url=:tinkoffUrl, tinkoff_terminal_key=:tinkoffTerminalKey, tinkoff_password=:tinkoffPassword, " +
                        "temp_invoice_store_path=:tempInvoiceStorePath  WHERE sys_params_id=" +
                        "(SELECT sys_params_id FROM sys_params LIMIT 1)", source) == 0) {
            // With an empty table the subquery yields no id, nothing matches, and the zero count
            // leads to null.
            return null;
        }
        return params;
    }

    @Override
    public SysParams get() {
        // LIMIT 1 means at most one row comes back, so singleResult gives that row, or null when
        // the table is empty.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM sys_params LIMIT 1", ROW_MAPPER));
    }

}
