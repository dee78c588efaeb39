/*
 * Declares creation of result codes from a request object and lookups by code, by candidate test
 * and user, or by user alone.
 */
package com.example.new_test_lab.service;

import com.example.new_test_lab.dto.CreateResultCodeDto;
import com.example.new_test_lab.model.ResultCode;

import java.util.List;

public interface ResultCodeService {

    ResultCode create(CreateResultCodeDto createResultCodeDto);

    ResultCode getByCode(String code);

    List<ResultCode> findAllWithCandidateTestId(Long candidateTestId, Long userId);

    List<ResultCode> findAll(Long userId);
}
