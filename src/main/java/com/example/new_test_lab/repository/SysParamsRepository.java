/*
 * Holds one SysParams record, which get reads without any key.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.SysParams;

public interface SysParamsRepository {
    SysParams save(SysParams sysParams);

    SysParams get();
}
