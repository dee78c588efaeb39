package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Order;
import com.example.new_test_lab.model.OrderView;

import java.util.List;

public interface OrderRepository {
    /**
     * Orders visible to one user, paged and searchable.
     */
    List<OrderView> getAll(long authUserId, int offset, int limit, String search);

    /**
     * Same listing without a user restriction.
     */
    List<OrderView> getAll(int offset, int limit, String search);

    Order save(Order order);

    Order get(long id);

    int countAll(long authUserId);

    int countAll();
}
