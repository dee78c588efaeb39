/*
 * Rate storage: get, save and delete by id, plus an unpaged listing of all rates.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Rate;

import java.util.List;

public interface RateRepository {
    Rate get(long id);

    Rate save(Rate rate);

    List<Rate> getAll();

    boolean delete(long id);
}
