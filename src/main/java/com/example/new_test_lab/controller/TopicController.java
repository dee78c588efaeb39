/*
 * Exposes CRUD for topics under /topics through TopicService and logs each call first. The list
 * endpoint differs from the others: it loads every topic and every section, hands both full lists
 * to AppUtil.toDto and returns the resulting section-topic DTOs instead of bare topics. Writes
 * return an empty SuccessResponse after the service call.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.SectionTopicDto;
import com.example.new_test_lab.model.Section;
import com.example.new_test_lab.model.Topic;
import com.example.new_test_lab.service.SectionService;
import com.example.new_test_lab.service.TopicService;
import com.example.new_test_lab.util.AppUtil;

import io.swagger.annotations.ApiOperation;

import jakarta.validation.Valid;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/topics")
public class TopicController {

    private static final Logger log = LoggerFactory.getLogger(TopicController.class);

    /**
     * SectionService is used only by getAll, to supply the sections passed to AppUtil.toDto.
     */
    private SectionService sectionService;
    private TopicService topicService;

    public TopicController(SectionService sectionService, TopicService topicService) {
        this.sectionService = sectionService;
        this.topicService = topicService;
    }

    @ApiOperation("Получение категории по ID")
    @GetMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable int id) {
        log.info("#get by id: {}", id);
        return new SuccessResponse(topicService.get(id));
    }

    @ApiOperation("Получение всех категорий")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getAll() {
        log.info("#getAll");

        List<Topic> topics = topicService.getAll();
        // Both lists are read in full on every call, with no paging or filtering here.
        List<Section> sections = sectionService.getAll();

        List<SectionTopicDto> list = AppUtil.toDto(sections, topics);

        return new SuccessResponse(list);
    }

    @ApiOperation("Создание категории")
    @PostMapping(produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object create(@RequestBody @Valid Topic topic) {
        log.info("#update topic: {}", topic);

        topicService.create(topic);

        return new SuccessResponse();
    }

    @ApiOperation("Обновление категории по ID")
    @PutMapping(produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object update(@RequestBody @Valid Topic topic) {
        log.info("#update topic: {}", topic);

        topicService.update(topic);

        return new SuccessResponse();
    }

    @ApiOperation("Удаление категории по ID")
    @DeleteMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object delete(@PathVariable int id) {
        log.info("#delete by id: {}", id);
        // The path id goes straight to the service. A segment that is not an int fails binding
        // before the method runs.
        topicService.delete(id);
        return new SuccessResponse();
    }

}
