package com.example.new_test_lab.mutex;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The same lock object for every call with an equal key.
 */
public class MutexFactoryImpl<K> implements MutexFactory<K> {

    private final ConcurrentMap<K, Object> mutexes = new ConcurrentHashMap<>();

    @Override
    public Object get(K id) {
        // computeIfAbsent is atomic, so threads asking for the same new key get one object.
        // Entries are never removed.
        return mutexes.computeIfAbsent(id, k -> new Object());
    }
}
