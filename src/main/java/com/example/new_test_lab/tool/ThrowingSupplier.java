/*
 * Supplier-style functional interface whose get may throw any checked exception.
 */
package com.example.new_test_lab.tool;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws Exception;
}
