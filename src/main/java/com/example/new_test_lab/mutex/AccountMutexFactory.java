/*
 * Spring-managed MutexFactoryImpl keyed by Long ids that adds no behavior of its own.
 */
package com.example.new_test_lab.mutex;

import org.springframework.stereotype.Component;

@Component
public class AccountMutexFactory extends MutexFactoryImpl<Long> {
}
