/*
 * Stores and reads sections in the sections table over JDBC, using the same pattern as the other
 * repositories here. The constructor builds a SimpleJdbcInsert with a generated id. save inserts
 * new sections and assigns their id, or renames an existing one by id. getAll, get and delete read
 * and remove rows directly.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.Section;
import com.example.new_test_lab.repository.SectionRepository;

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
public class SectionRepositoryImpl implements SectionRepository {

    private static final RowMapper<Section> ROW_MAPPER = BeanPropertyRowMapper.newInstance(Section.class);

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Prepared once in the constructor; executeAndReturnKey reads the database-generated id after
     * each insert.
     */
    private final SimpleJdbcInsert insertSection;

    public SectionRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;

        this.insertSection = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("sections")
                .usingGeneratedKeyColumns("id");
    }

    @Override
    public Section save(Section section) {
        BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(section);

        // New sections are inserted and receive the returned key; existing ones only have their
        // name changed.
        if (section.isNew()) {
            Number newId = insertSection.executeAndReturnKey(source);
            section.setId(newId.longValue());
        } else if (namedParameterJdbcTemplate.update(
                "UPDATE sections   " +
                        " SET name=:name WHERE id=:id", source) == 0) {
            // An update count of zero means no section has this id, so null is returned.
            return null;
        }
        return section;
    }

    @Override
    public List<Section> getAll() {
        // Returns every section without ordering, in the order the database yields.
        return jdbcTemplate.query("SELECT * FROM sections", ROW_MAPPER);
    }

    @Override
    public Section get(long id) {
        // Returns null when the id is not found and throws if more than one row matches.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM sections WHERE id = " + id, ROW_MAPPER));
    }

    @Override
    public boolean delete(long id) {
        // False when no row had this id, true when one was deleted.
        return jdbcTemplate.update("DELETE FROM sections WHERE id=?", id) != 0;
    }
}
