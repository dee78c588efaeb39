package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.User;
import com.example.new_test_lab.model.enums.Role;

import java.util.List;

public interface UserRepository {
    /**
     * Users are always scoped to the acting user: itself and the users it registered.
     */
    User save(User user, long userId);

    User get(long id, long userId);

    List<User> getAll(long userId);

    int countAll(long userId);

    boolean delete(long id, long userId);

    User getByEmail(String email);

    /**
     * Finds the user holding an issued reset code.
     */
    User getByResetPasswordCode(String resetPasswordCode);

    /**
     * Used to reject duplicate email or phone on registration.
     */
    boolean isEmailExists(String email);

    boolean isPhoneExists(String phone);

    boolean hasRole(long id, Role role);
}
