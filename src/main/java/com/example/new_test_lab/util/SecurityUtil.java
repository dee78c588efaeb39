/*
 * Reads the principal from the current Spring Security context; both public methods go through
 * safeGet, so a missing authentication or a principal of another type is treated as anonymous.
 */
package com.example.new_test_lab.util;

import com.example.new_test_lab.AuthorizedUser;
import com.example.new_test_lab.model.User;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * Null when there is no authentication or its principal is not an AuthorizedUser.
     */
    private static AuthorizedUser safeGet() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        return auth != null && auth.getPrincipal() instanceof AuthorizedUser user ? user : null;
    }

    /**
     * The signed-in user's id, 0 when anonymous.
     */
    public static long authUserId() {
        AuthorizedUser user = safeGet();
        // Unlike authUser, this still returns the id of a user whose e-mail is unconfirmed.
        return user == null ? 0 : user.getId();
    }

    /**
     * The signed-in user once its e-mail is confirmed, else null.
     */
    public static User authUser() {
        AuthorizedUser user = safeGet();
        return user != null && user.getUser().isConfirmed() ? user.getUser() : null;
    }
}
