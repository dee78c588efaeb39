/*
 * Spring Data JPA repository whose finders are derived from method names: one ResultCode by its
 * code string, or the codes of one candidate test id or of a collection of them.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.ResultCode;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ResultCodeRepository extends JpaRepository<ResultCode, Long> {

    ResultCode findByCode(String code);

    List<ResultCode> findByCandidateTestId(Long candidateTestId);

    List<ResultCode> findByCandidateTestIdIn(Collection<Long> candidateTestId);
}
