/*
 * Read and write access to sections, delegating to SectionRepository and logging each call. getAll
 * is cached under "sections"; create, update and delete each run in a writable transaction and
 * clear that whole cache, so the next getAll reloads the list. Lookups by id go to the repository
 * every time.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.model.Section;
import com.example.new_test_lab.repository.SectionRepository;
import com.example.new_test_lab.service.SectionService;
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
public class SectionServiceImpl implements SectionService {
    private static final Logger log = LoggerFactory.getLogger(SectionServiceImpl.class);

    private SectionRepository repository;

    @Autowired
    public SectionServiceImpl(SectionRepository repository) {
        this.repository = repository;
    }

    /**
     * Cached with no key, so there is one cached list, valid until any section write evicts it.
     */
    @Override
    @Cacheable("sections")
    public List<Section> getAll() {
        log.info("Get all sections");
        return repository.getAll();
    }

    @Override
    public Section get(long id) {
        log.info("Get section with id = {}", id);
        return ValidationUtil.checkNotFoundWithId(repository.get(id), id);
    }

    /**
     * The cache is cleared only after this call returns normally, so a create that throws leaves
     * the cached list untouched.
     */
    @Override
    @Transactional
    @CacheEvict(value = "sections", allEntries = true)
    public Section create(Section section) {
        log.info("Creating section: {}", section);
        ValidationUtil.checkNew(section, true);
        return repository.save(section);
    }

    @Override
    @Transactional
    @CacheEvict(value = "sections", allEntries = true)
    public void update(Section section) {
        log.info("Updating section: {}", section);
        ValidationUtil.checkNew(section, false);
        ValidationUtil.checkNotFoundWithId(repository.save(section), section.getId());
    }

    @Override
    @Transactional
    @CacheEvict(value = "sections", allEntries = true)
    public void delete(long id) {
        log.info("Deleting by section id = {}", id);
        ValidationUtil.checkNotFoundWithId(repository.delete(id), id);
    }
}
