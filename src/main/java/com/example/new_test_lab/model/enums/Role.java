/*
 * Roles usable directly as Spring Security authorities; the authority string is the constant name,
 * e.g. ROLE_ADMIN.
 */
package com.example.new_test_lab.model.enums;

import org.springframework.security.core.GrantedAuthority;

public enum Role implements GrantedAuthority {
    ROLE_USER,
    ROLE_ADMIN,
    ROLE_SUPERUSER,
    ROLE_EDITOR;

    @Override
    public String getAuthority() {
        return name();
    }
}
