/*
 * Guards that throw ServerException: checkNew uses ILLEGAL_ARGUMENT when a bean's new state
 * differs from what the call expects, and the checkNotFound family uses NOT_FOUND; the id variants
 * only build a message such as id=5 and pass it on.
 */
package com.example.new_test_lab.util;

import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.HasId;

public class ValidationUtil {

    private ValidationUtil() {
    }

    /**
     * A bean to create must come without an id, one to update with an id.
     */
    public static void checkNew(HasId bean, boolean isNew) {
        if (bean.isNew() != isNew) {
            throw new ServerException(Exceptions.ILLEGAL_ARGUMENT, bean + (isNew ? " must be new" : " must have an id"));
        }
    }

    public static <T> T checkNotFoundWithId(T object, long id) {
        return checkNotFound(object, "id=" + id);
    }

    public static void checkNotFoundWithId(boolean found, long id) {
        checkNotFound(found, "id=" + id);
    }

    public static <T> T checkNotFound(T object, String msg) {
        // The object form returns its argument unchanged, so a lookup can be wrapped inline.
        checkNotFound(object != null, msg);
        return object;
    }

    public static void checkNotFound(boolean found, String msg) {
        if (!found) {
            throw new ServerException(Exceptions.NOT_FOUND, msg);
        }
    }
}
