/*
 * Declares a full listing of rates plus lookup, creation, update and deletion by id.
 */
package com.example.new_test_lab.service;

import com.example.new_test_lab.model.Rate;

import java.util.List;

public interface RateService {

    List<Rate> getAll();

    Rate get(long id);

    Rate create(Rate rate);

    void update(Rate rate);

    void delete(long id);
}
