/*
 * Persists users, and their roles from a separate user_roles table, through Spring JDBC. The
 * userId argument acts as an owner: get and save match either that user itself or a row whose
 * parent_id is that user, while list, count and delete cover only the child rows. Roles are not
 * read by the row mapper. They are written after the user row has an id, and replaced by
 * delete-then-insert on each update. After every single-user lookup they are loaded into an
 * EnumSet by setRoles. getAll instead reads all role rows once and attaches them by user id.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.User;
import com.example.new_test_lab.model.enums.Role;
import com.example.new_test_lab.repository.UserRepository;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class UserRepositoryImpl implements UserRepository {

    private static final BeanPropertyRowMapper<User> ROW_MAPPER = BeanPropertyRowMapper.newInstance(User.class);

    private final JdbcTemplate jdbcTemplate;

    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private final SimpleJdbcInsert insertUser;

    public UserRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.insertUser = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("users")
                .usingGeneratedKeyColumns("id");
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }


    @Override
    public User save(User user, long userId) {
        BeanPropertySqlParameterSource parameterSource = new BeanPropertySqlParameterSource(user);
        if (user.isNew()) {
            // Roles are inserted only after the generated id is known, because each user_roles row
            // needs it as user_id.
            Number newKey = insertUser.executeAndReturnKey(parameterSource);
            user.setId(newKey.longValue());
            insertRoles(user);
        } else {
            // The update matches when id is the caller's own row or a row whose parent_id is the
            // caller. When no row matches, the method returns null and leaves the roles untouched.
            if (namedParameterJdbcTemplate.update("UPDATE users " +
                    "SET email=:email, phone=:phone, password=:password, confirmed=:confirmed, " +
                    "confirmation_code=:confirmationCode, reset_password_code=:resetPasswordCode, enabled=:enabled, " +
                    "first_name=:firstName, last_name=:lastName, middle_name=:middleName, " +
                    "company_info_id=:companyInfoId " +
                    "WHERE id=:id AND (id=" + userId + " OR parent_id= " + userId + ")", parameterSource) == 0) {
                return null;
            }
            // The whole role set is replaced, so a role removed from the entity disappears from
            // the table. An entity with empty roles ends with no role rows.
            deleteRoles(user);
            insertRoles(user);
        }
        return user;
    }

    @Override
    public User get(long id, long userId) {
        // For example, with userId 5, id 5 matches the caller's own row and id 7 matches if its
        // parent_id is 5.
        List<User> users = jdbcTemplate.query("SELECT * FROM users WHERE id=? AND (id=? OR parent_id=?)", ROW_MAPPER, id, userId, userId);
        // singleResult yields null when nothing matches, and setRoles passes null straight
        // through.
        return setRoles(DataAccessUtils.singleResult(users));
    }

    @Override
    public User getByEmail(String email) {
        List<User> users = jdbcTemplate.query("SELECT * FROM users WHERE email=?", ROW_MAPPER, email);
        return setRoles(DataAccessUtils.singleResult(users));
    }

    @Override
    public User getByResetPasswordCode(String resetPasswordCode) {
        List<User> users = jdbcTemplate.query("SELECT * FROM users WHERE reset_password_code=?", ROW_MAPPER, resetPasswordCode);
        return setRoles(DataAccessUtils.singleResult(users));
    }

    @Override
    public List<User> getAll(long userId) {
        Map<Long, Set<Role>> map = new HashMap<>();
        // The handler runs once per row of the whole user_roles table, grouping roles by user_id.
        // Role.valueOf throws for a stored name that is not a Role constant.
        jdbcTemplate.query("SELECT * FROM user_roles", (RowCallbackHandler) rs ->
                map.computeIfAbsent(rs.getLong("user_id"), ut -> EnumSet.noneOf(Role.class))
                        .add(Role.valueOf(rs.getString("role")))
        );
        List<User> users = jdbcTemplate.query("SELECT * FROM users WHERE parent_id=? ORDER BY email", ROW_MAPPER, userId);
        // A child that has no role rows gets null from map.get here, not an empty set.
        users.forEach(u -> u.setRoles(map.get(u.getId())));
        return users;
    }

    @Override
    public int countAll(long userId) {
        return jdbcTemplate.queryForObject("SELECT count(1) FROM users WHERE parent_id = ?", Integer.class, userId);
    }

    @Override
    public boolean delete(long id, long userId) {
        // Only children can be deleted this way. A user cannot delete their own row unless it has
        // parent_id equal to its own id.
        return jdbcTemplate.update("DELETE FROM users WHERE id=? AND parent_id=?", id, userId) != 0;
    }

    @Override
    public boolean hasRole(long userId, Role role) {
        // Roles are stored and compared by their enum name.
        return jdbcTemplate.queryForObject("SELECT count(1) FROM user_roles WHERE user_id = ? AND role = ?",
                Integer.class, userId, role.name()) > 0;
    }

    @Override
    public boolean isEmailExists(String email) {
        return jdbcTemplate.queryForObject("SELECT count(1) FROM users WHERE email = ?", Integer.class, email) > 0;
    }

    @Override
    public boolean isPhoneExists(String phone) {
        return jdbcTemplate.queryForObject("SELECT count(1) FROM users WHERE phone = ?", Integer.class, phone) > 0;
    }

    private void insertRoles(User u) {
        Set<Role> roles = u.getRoles();
        // Null or empty roles write nothing. Otherwise all roles go in one batch whose size equals
        // the number of roles.
        if (!CollectionUtils.isEmpty(roles)) {
            jdbcTemplate.batchUpdate("INSERT INTO user_roles (user_id, role) VALUES (?, ?)", roles, roles.size(),
                    (ps, role) -> {
                        ps.setLong(1, u.getId());
                        ps.setString(2, role.name());
                    });
        }
    }


    private void deleteRoles(User u) {
        jdbcTemplate.update("DELETE FROM user_roles WHERE user_id=?", u.getId());
    }

    private User setRoles(User u) {
        if (u != null) {
            // Unlike getAll, this gives a user without role rows an empty set rather than null.
            Set<Role> roles = EnumSet.noneOf(Role.class);
            roles.addAll(jdbcTemplate.queryForList("SELECT role FROM user_roles " +
                    " WHERE user_id=?", Role.class, u.getId()));
            u.setRoles(roles);
        }
        return u;
    }
}
