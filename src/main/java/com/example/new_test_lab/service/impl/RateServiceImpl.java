/*
 * Read and write access to rates, delegating to RateRepository and logging each call. The full
 * list from getAll is cached under "rates", and each write clears that whole cache so the next
 * getAll reloads it from the repository. Lookups by id are not cached and go to the repository
 * every time.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.model.Rate;
import com.example.new_test_lab.repository.RateRepository;
import com.example.new_test_lab.service.RateService;
import com.example.new_test_lab.util.ValidationUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class RateServiceImpl implements RateService {
    private static final Logger log = LoggerFactory.getLogger(RateServiceImpl.class);

    private RateRepository repository;

    @Autowired
    public RateServiceImpl(RateRepository repository) {
        this.repository = repository;
    }

    /**
     * The returned list is cached with no key, so there is one cached list, which callers get
     * until a create, update or delete evicts it.
     */
    @Override
    @Cacheable("rates")
    public List<Rate> getAll() {
        log.info("Getting all");
        return repository.getAll();
    }

    @Override
    public Rate get(long id) {
        log.info("Getting by id={}", id);
        return ValidationUtil.checkNotFoundWithId(repository.get(id), id);
    }

    /**
     * allEntries clears every entry in "rates". By default the eviction happens only after the
     * method returns normally, so a write that throws leaves the cached list as it was.
     */
    @Override
    @Transactional
    @CacheEvict(value = "rates", allEntries = true)
    public Rate create(Rate rate) {
        log.info("Creating rate: {}", rate);
        ValidationUtil.checkNew(rate, true);
        return repository.save(rate);
    }

    @Override
    @Transactional
    @CacheEvict(value = "rates", allEntries = true)
    public void update(Rate rate) {
        log.info("Updating rate: {}", rate);
        ValidationUtil.checkNew(rate, false);
        ValidationUtil.checkNotFoundWithId(repository.save(rate), rate.getId());
    }

    @Override
    @Transactional
    @CacheEvict(value = "rates", allEntries = true)
    public void delete(long id) {
        log.info("Deleting by id = {}", id);
        ValidationUtil.checkNotFoundWithId(repository.delete(id), id);
    }
}
