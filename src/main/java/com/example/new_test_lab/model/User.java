/*
 * Holds a stored user with the hashed password, the e-mail confirmation and password-reset codes,
 * the enabled and confirmed flags, and the roles.
 */
package com.example.new_test_lab.model;

import com.example.new_test_lab.model.enums.Role;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * toString leaves out the password and both codes, so the user logged in UserServiceImpl's create
 * and update does not print them.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString(exclude = {"password", "confirmationCode", "resetPasswordCode"})
public class User implements HasId {

    private Long id;
    private String email;
    private String phone;
    private String password;
    private boolean confirmed;
    private String confirmationCode;
    private String resetPasswordCode;
    private boolean enabled;
    private LocalDateTime registered;
    private String firstName;
    private String lastName;
    private String middleName;
    /**
     * 0 while the user has no company details.
     */
    private long companyInfoId;
    /**
     * The company admin who registered this user; null for an admin.
     */
    private Long parentId;
    private Set<Role> roles;
}
