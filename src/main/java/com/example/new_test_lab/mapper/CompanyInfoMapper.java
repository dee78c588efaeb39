/*
 * MapStruct contract converting company details between the CompanyInfo entity and CompanyInfoDto
 * in both directions.
 */
package com.example.new_test_lab.mapper;

import com.example.new_test_lab.dto.CompanyInfoDto;
import com.example.new_test_lab.model.CompanyInfo;

import org.mapstruct.Mapper;

@Mapper
public interface CompanyInfoMapper {

    CompanyInfo toCompanyInfo(CompanyInfoDto companyInfoDto);

    CompanyInfoDto toCompanyInfoDto(CompanyInfo companyInfo);
}
