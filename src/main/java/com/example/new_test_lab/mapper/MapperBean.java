/*
 * Registers CompanyInfoMapper as a Spring bean through Mappers.getMapper, which loads the
 * generated CompanyInfoMapperImpl class.
 */
package com.example.new_test_lab.mapper;

import org.mapstruct.factory.Mappers;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MapperBean {

    @Bean
    public CompanyInfoMapper companyMapper() {
        return Mappers.getMapper(CompanyInfoMapper.class);
    }
}
