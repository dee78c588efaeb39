/*
 * Service over the company-info repository. `save` runs in a write transaction and the lookup
 * stays read-only by the class default. `findCompanyInfoById` turns an absent record into
 * `ServerException(NOT_FOUND)`, so callers never receive null.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.CompanyInfo;
import com.example.new_test_lab.repository.CompanyInfoRepository;
import com.example.new_test_lab.repository.UserRepository;
import com.example.new_test_lab.service.CompanyInfoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class CompanyInfoServiceImpl implements CompanyInfoService {
    private static final Logger log = LoggerFactory.getLogger(CompanyInfoServiceImpl.class);

    private CompanyInfoRepository repository;

    private UserRepository userRepository;

    @Autowired
    public CompanyInfoServiceImpl(CompanyInfoRepository repository, UserRepository userRepository) {
        this.repository = repository;
        this.userRepository = userRepository;
    }

    @Override
    @Transactional
    public CompanyInfo save(CompanyInfo companyInfo) {
        // Returns whatever the repository returns from `save`, under the write transaction that
        // `@Transactional` opens here.
        return repository.save(companyInfo);
    }

    @Override
    public CompanyInfo findCompanyInfoById(long id) {
        // An empty `Optional` becomes `NOT_FOUND` here, so the order invoice flow's later null
        // check on this result never sees null.
        return repository.findCompanyInfoById(id)
                .orElseThrow(() -> new ServerException(Exceptions.NOT_FOUND));
    }
}
