package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Account;

/**
 * Storage of accounts, looked up by numeric id.
 */
public interface AccountRepository {
    Account save(Account account);

    Account get(long id);
}
