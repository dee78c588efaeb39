/*
 * Implements CompanyInfoMapper by copying each field across one to one, returning null for null
 * input. The only conversion is the company type: the DTO holds a TypeComp enum and the entity
 * holds its name as a String. toCompanyInfo stores name(), and toCompanyInfoDto turns that string
 * back into the constant with Enum.valueOf, so both directions agree on the same spelling.
 */
package com.example.new_test_lab.mapper;

import com.example.new_test_lab.dto.CompanyInfoDto;
import com.example.new_test_lab.model.CompanyInfo;
import com.example.new_test_lab.model.enums.TypeComp;

public class CompanyInfoMapperImpl implements CompanyInfoMapper {

    @Override
    public CompanyInfo toCompanyInfo(CompanyInfoDto companyInfoDto) {
        // Null input maps to null rather than to an empty entity.
        if ( companyInfoDto == null ) {
            return null;
        }

        // Any entity field not assigned below keeps the default of a freshly constructed
        // CompanyInfo.
        CompanyInfo companyInfo = new CompanyInfo();

        companyInfo.setId( companyInfoDto.getId() );
        // A null type is skipped and stays null, since calling name() on it would throw.
        if ( companyInfoDto.getTypeComp() != null ) {
            companyInfo.setTypeComp( companyInfoDto.getTypeComp().name() );
        }
        companyInfo.setLegalNameComp( companyInfoDto.getLegalNameComp() );
        companyInfo.setInn( companyInfoDto.getInn() );
        companyInfo.setKpp( companyInfoDto.getKpp() );
        companyInfo.setOgrn( companyInfoDto.getOgrn() );
        companyInfo.setBik( companyInfoDto.getBik() );
        companyInfo.setPaymentAccount( companyInfoDto.getPaymentAccount() );
        companyInfo.setCorrespondentAccount( companyInfoDto.getCorrespondentAccount() );
        companyInfo.setBankName( companyInfoDto.getBankName() );
        companyInfo.setLegalAddress( companyInfoDto.getLegalAddress() );
        companyInfo.setActualAddress( companyInfoDto.getActualAddress() );
        companyInfo.setNameCeo( companyInfoDto.getNameCeo() );
        companyInfo.setNamePost( companyInfoDto.getNamePost() );
        companyInfo.setPostAddress( companyInfoDto.getPostAddress() );

        return companyInfo;
    }

    @Override
    public CompanyInfoDto toCompanyInfoDto(CompanyInfo companyInfo) {
        // Null input maps to null rather than to an empty DTO.
        if ( companyInfo == null ) {
            return null;
        }

        // Any DTO field not assigned below keeps the default of a freshly constructed
        // CompanyInfoDto.
        CompanyInfoDto companyInfoDto = new CompanyInfoDto();

        companyInfoDto.setId( companyInfo.getId() );
        if ( companyInfo.getTypeComp() != null ) {
            // valueOf needs the exact constant name, so a stored string that matches no TypeComp
            // constant, such as a lowercase spelling, throws IllegalArgumentException.
            companyInfoDto.setTypeComp( Enum.valueOf( TypeComp.class, companyInfo.getTypeComp() ) );
        }
        companyInfoDto.setLegalNameComp( companyInfo.getLegalNameComp() );
        companyInfoDto.setInn( companyInfo.getInn() );
        companyInfoDto.setKpp( companyInfo.getKpp() );
        companyInfoDto.setOgrn( companyInfo.getOgrn() );
        companyInfoDto.setBik( companyInfo.getBik() );
        companyInfoDto.setPaymentAccount( companyInfo.getPaymentAccount() );
        companyInfoDto.setCorrespondentAccount( companyInfo.getCorrespondentAccount() );
        companyInfoDto.setBankName( companyInfo.getBankName() );
        companyInfoDto.setLegalAddress( companyInfo.getLegalAddress() );
        companyInfoDto.setActualAddress( companyInfo.getActualAddress() );
        companyInfoDto.setNameCeo( companyInfo.getNameCeo() );
        companyInfoDto.setNamePost( companyInfo.getNamePost() );
        companyInfoDto.setPostAddress( companyInfo.getPostAddress() );

        return companyInfoDto;
    }
}
