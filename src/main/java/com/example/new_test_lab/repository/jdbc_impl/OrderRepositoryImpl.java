/*
 * Stores and reads orders over JDBC, reading single orders and counts from the orders table and
 * paged listings from the orders_view view. The constructor builds a SimpleJdbcInsert for orders
 * once, and save reuses it for new orders or falls back to a named-parameter UPDATE for existing
 * ones. Both getAll overloads build the same ORDER BY fragment from the caller's sort string and
 * turn page and size into an OFFSET/LIMIT window. Counts come from the orders table, so a caller
 * pairing them with a listing counts table rows, not view rows.
 */
package com.example.new_test_lab.repository.jdbc_impl;

import com.example.new_test_lab.model.Order;
import com.example.new_test_lab.model.OrderView;
import com.example.new_test_lab.repository.OrderRepository;
import com.example.new_test_lab.util.AppUtil;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.List;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

@Repository
public class OrderRepositoryImpl implements OrderRepository {

    private static final String DEFAULT_SORT_BY = "order_date";
    /**
     * Whitelist handed to AppUtil.getSortColumnName together with DEFAULT_SORT_BY; whatever column
     * it yields is spliced directly into the ORDER BY text of both getAll methods.
     */
    private static final List<String> ALLOWED_COLUMN_NAMES = Arrays.asList("id", "order_date",
            "payment_date", "duration",
            "amount", "order_status");

    /**
     * BeanPropertyRowMapper matches result columns to bean properties by name, so ROW_MAPPER
     * serves reads of the orders table and VIEW_ROW_MAPPER serves reads of orders_view.
     */
    private static final BeanPropertyRowMapper<Order> ROW_MAPPER = BeanPropertyRowMapper.newInstance(Order.class);
    private static final BeanPropertyRowMapper<OrderView> VIEW_ROW_MAPPER = BeanPropertyRowMapper.newInstance(OrderView.class);

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private final SimpleJdbcInsert insertOrder;

    public OrderRepositoryImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        // Built once and reused by every insert; "id" is declared as generated so save can read
        // back the key the database assigns.
        this.insertOrder = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("orders")
                .usingGeneratedKeyColumns("id");

        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    @Override
    public List<OrderView> getAll(long userId, int page, int size, String sort) {
        // Zero-based pages: page 2 with size 10 gives offset 20, so the query returns rows 21 to
        // 30 in the chosen order.
        int offset = page * size;
        // The column from AppUtil and the direction from AppUtil.getDirection are joined with a
        // space, e.g. "amount" and "desc" give "amount desc".
        String sortBy = AppUtil.getSortColumnName(sort, ALLOWED_COLUMN_NAMES, DEFAULT_SORT_BY) +" "+ AppUtil.getDirection(sort);

        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("userId", userId);
        parameters.addValue("offset", offset);
        parameters.addValue("size", size);
        parameters.addValue("sort", sortBy);

        // The ORDER BY fragment goes into the SQL text because column names cannot be bound as
        // JDBC parameters; only userId, offset and size are bound.
        return namedParameterJdbcTemplate.query("SELECT * FROM orders_view WHERE user_id=:userId ORDER BY " + sortBy +
                " OFFSET :offset LIMIT :size ", parameters, VIEW_ROW_MAPPER);
    }

    @Override
    public List<OrderView> getAll(int page, int size, String sort) {
        int offset = page * size;
        String sortBy = AppUtil.getSortColumnName(sort, ALLOWED_COLUMN_NAMES, DEFAULT_SORT_BY) +" "+ AppUtil.getDirection(sort);

        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("offset", offset);
        parameters.addValue("size", size);
        parameters.addValue("sort", sortBy);

        return namedParameterJdbcTemplate.query("SELECT * FROM orders_view ORDER BY " + sortBy +
                " OFFSET :offset LIMIT :size ", parameters, VIEW_ROW_MAPPER);
    }

    @Override
    public Order save(Order order) {
        BeanPropertySqlParameterSource parameterSource = new BeanPropertySqlParameterSource(order);
        // Both insert and update read this same source, so these two properties are bound as
        // VARCHAR in either path instead of relying on type inference.
        parameterSource.registerSqlType("paymentMethod", JDBCType.VARCHAR.getVendorTypeNumber());
        parameterSource.registerSqlType("orderStatus", JDBCType.VARCHAR.getVendorTypeNumber());
        // New orders are inserted and receive the generated id; otherwise the UPDATE below runs,
        // and its affected-row count decides the result.
        if (order.isNew()) {
            Number newId = insertOrder.executeAndReturnKey(parameterSource);
            order.setId(newId.longValue());
        } else if (namedParameterJdbcTemplate.update(
                "UPDATE orders " +
                        "SET external_order_id=:externalOrderId, payment_method=:paymentMethod, amount=:amount, test_quantity=:testQuantity, " +
                        "order_status=:orderStatus, rate_id=:rateId, user_id=:userId, order_date=:orderDate, payment_date=:paymentDate," +
                        "documents_requested_date=:documentsRequestedDate, documents_responded_date=:documentsRespondedDate, " +
                        "documents_post_name=:documentsPostName, documents_post_address=:documentsPostAddress  " +
                        "WHERE id=:id", parameterSource) == 0) {
            // Zero updated rows means no order has this id, and callers get null rather than the
            // unchanged order.
            return null;
        }
        return order;
    }

    @Override
    public Order get(long id) {
        // singleResult turns an empty list into null and throws if more than one row matches.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM orders WHERE id = " + id, ROW_MAPPER));
    }

    @Override
    public int countAll(long userId) {
        // count(1) always yields one row, so the Integer result is unboxed to int.
        return jdbcTemplate.queryForObject("SELECT count(1) FROM orders WHERE user_id=?", Integer.class, userId);
    }

    @Override
    public int countAll() {
        return jdbcTemplate.queryForObject("SELECT count(1) FROM orders", Integer.class);
    }
}
