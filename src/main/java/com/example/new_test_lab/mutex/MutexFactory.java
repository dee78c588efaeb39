/*
 * Maps a key to an Object used as the mutex for that key.
 */
package com.example.new_test_lab.mutex;

public interface MutexFactory<K> {

    Object get(K id);

}
