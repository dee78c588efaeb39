/*
 * Spring Data JPA repository for CompanyInfo with Long keys. save is redeclared with NotNull
 * constraints, and findCompanyInfoById gives an empty Optional when no row matches.
 */
package com.example.new_test_lab.repository;

import com.example.new_test_lab.model.CompanyInfo;

import jakarta.validation.constraints.NotNull;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CompanyInfoRepository extends JpaRepository<CompanyInfo, Long> {

    @Override
    @NotNull
    CompanyInfo save(@NotNull CompanyInfo entity);

    Optional<CompanyInfo> findCompanyInfoById(long id);
}
