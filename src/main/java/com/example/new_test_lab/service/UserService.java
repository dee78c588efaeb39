/*
 * Extends Spring Security's UserDetailsService, so implementations also load users for
 * authentication, and adds user management scoped by a caller or parent id, confirmation by code,
 * password reset, account and company info lookups, and test balance changes.
 */
package com.example.new_test_lab.service;

import com.example.new_test_lab.model.Account;
import com.example.new_test_lab.model.User;

import java.util.List;

import org.springframework.security.core.userdetails.UserDetailsService;

public interface UserService extends UserDetailsService {

    List<User> getAll(long userId);

    User create(User user, long parentId);

    void update(User user, long userId);

    void delete(long id, long userId);

    User get(long id, long userId);

    void confirm(String code, Long userId);

    void resetPassword(String email);

    void setNewPassword(String resetCode, String password);

    Account getAccount(long userId);

    void updateCompanyInfoId(User user, long companyInfoId);

    /**
     * Lowers the user's remaining test allowance by one.
     */
    void decreaseTestBalance(long userId);
}
