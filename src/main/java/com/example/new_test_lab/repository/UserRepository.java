package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.User;
import com.example.new_test_lab.model.enums.Role;

import java.util.List;

public interface UserRepository {
    /**
     * Users are always scoped to a company id.
     */
    User save(User user, long companyId);

    User get(long id, long companyId);

    List<User> getAll(long companyId);

    int countAll(long companyId);

    boolean delete(long id, long companyId);

    User getByEmail(String email);

    /**
     * Finds the user holding an issued reset code.
     */
    User getByResetPasswordCode(String forgotCode);

    /**
     * Used to reject duplicate email or phone on registration.
     */
    boolean isEmailExists(String email);

    boolean isPhoneExists(String phone);

    boolean hasRole(long id, Role role);
}
