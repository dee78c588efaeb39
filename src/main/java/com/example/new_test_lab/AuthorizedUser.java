/*
 * Adapts the domain User into a Spring Security principal: email becomes the username, roles
 * become the authorities, and the account is never reported as expired, locked or
 * credential-expired.
 */
package com.example.new_test_lab;

import com.example.new_test_lab.model.User;

public class AuthorizedUser extends org.springframework.security.core.userdetails.User {
    private static final long serialVersionUID = 1L;

    private User user;

    public AuthorizedUser(User user) {
        super(user.getEmail(), user.getPassword(), user.isEnabled(), true, true,
                true, user.getRoles());
        this.user = user;
    }

    public Long getId() {
        return user.getId();
    }

    /**
     * Replaces only the wrapped user; the username, password, enabled flag and authorities held by
     * the superclass keep their constructor values.
     */
    public void update(User newUser) {
        user = newUser;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return user.toString();
    }
}
