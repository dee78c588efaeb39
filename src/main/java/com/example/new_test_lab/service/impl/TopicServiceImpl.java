/*
 * Read and write access to topics, delegating to TopicRepository. getAll is cached under "topics"
 * and each write evicts that whole cache, so the list is reloaded on the next read; get by id
 * always goes to the repository. The repository arrives through the only constructor, which Spring
 * uses for injection even without @Autowired.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.model.Topic;
import com.example.new_test_lab.repository.TopicRepository;
import com.example.new_test_lab.service.TopicService;
import com.example.new_test_lab.util.ValidationUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class TopicServiceImpl implements TopicService {
    private static final Logger log = LoggerFactory.getLogger(TopicServiceImpl.class);

    private TopicRepository repository;

    /**
     * One cached list is shared by all callers and is replaced only after a topic create, update
     * or delete.
     */
    @Override
    @Cacheable("topics")
    public List<Topic> getAll() {
        log.info("Get all topics");
        return repository.getAll();
    }

    @Override
    public Topic get(long id) {
        log.info("Get topic with id = {}", id);
        return ValidationUtil.checkNotFoundWithId(repository.get(id), id);
    }

    /**
     * Cache eviction follows a normal return, so a create that throws keeps the old list cached.
     */
    @Override
    @Transactional
    @CacheEvict(value = "topics", allEntries = true)
    public Topic create(Topic topic) {
        log.info("Creating new topic: {}", topic);
        ValidationUtil.checkNew(topic, true);
        return repository.save(topic);
    }

    @Override
    @Transactional
    @CacheEvict(value = "topics", allEntries = true)
    public void update(Topic topic) {
        log.info("Updating topic: {}", topic);
        ValidationUtil.checkNew(topic, false);
        ValidationUtil.checkNotFoundWithId(repository.save(topic), topic.getId());
    }

    @Override
    @Transactional
    @CacheEvict(value = "topics", allEntries = true)
    public void delete(long id) {
        log.info("Deleting by topic id = {}", id);
        ValidationUtil.checkNotFoundWithId(repository.delete(id), id);
    }


    public TopicServiceImpl(TopicRepository repository) {
        this.repository = repository;
    }
}
