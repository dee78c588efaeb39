/*
 * Lets models expose a Long id and treat a null id as new.
 */
package com.example.new_test_lab.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface HasId {
    Long getId();

    void setId(Long id);

    @JsonIgnore
    default boolean isNew() {
        return getId() == null;
    }
}
