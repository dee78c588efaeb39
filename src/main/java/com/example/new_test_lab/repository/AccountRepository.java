package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.Account;

/**
 * Storage of accounts, one per user, looked up by the user's id.
 */
public interface AccountRepository {
    Account save(Account account);

    Account get(long userId);
}
