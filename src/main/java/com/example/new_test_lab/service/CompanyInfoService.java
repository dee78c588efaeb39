/*
 * Declares lookup by id and saving of company details.
 */
package com.example.new_test_lab.service;

import com.example.new_test_lab.model.CompanyInfo;

public interface CompanyInfoService {

    CompanyInfo findCompanyInfoById(long id);

    CompanyInfo save(CompanyInfo companyInfo);
}
