package com.example.new_test_lab.service;

import com.example.new_test_lab.model.Account;
import com.example.new_test_lab.model.User;

import java.util.List;

import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * Also serves as the Spring Security user lookup through UserDetailsService.
 */
public interface UserService extends UserDetailsService {

    List<User> getAll(long authUserId);

    User create(User user, long companyInfoId);

    void update(User user, long authUserId);

    void delete(long authUserId, long userId);

    User get(long authUserId, long id);

    /**
     * Confirms a user account with a code sent to that user.
     */
    void confirm(String code, Long userId);

    void resetPassword(String email);

    void setNewPassword(String password, String resetCode);

    Account getAccount(long authUserId);

    void updateCompanyInfoId(User user, long companyInfoId);

    /**
     * Lowers the authenticated user's remaining test allowance.
     */
    void decreaseTestBalance(long authUserId);
}
