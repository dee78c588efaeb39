/*
 * Exposes HTTP CRUD for sections under /sections and logs each call before passing it to
 * SectionService. Reads return the loaded section or list wrapped in a SuccessResponse. Create,
 * update and delete return an empty SuccessResponse once the service call returns.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.model.Section;
import com.example.new_test_lab.service.SectionService;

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
@RequestMapping(value = "/sections")
public class SectionController {

    private static final Logger log = LoggerFactory.getLogger(SectionController.class);

    /**
     * Set once through the constructor; it is the controller's only instance state.
     */
    private SectionService sectionService;

    public SectionController(SectionService sectionService) {
        this.sectionService = sectionService;
    }

    @ApiOperation("Получение секции по ID")
    @GetMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable int id) {
        log.info("#get by id: {}", id);
        // The path id goes straight to the service. A segment that is not an int fails binding
        // before this method runs.
        return new SuccessResponse(sectionService.get(id));
    }


    @ApiOperation("Получение всех секций")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getAll() {
        log.info("#get all");
        List<Section> sections = sectionService.getAll();
        return new SuccessResponse(sections);
    }

    @ApiOperation("Создание секций")
    @PostMapping(produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object create(@RequestBody @Valid Section section) {
        log.info("#create section: {}", section);

        sectionService.create(section);

        return new SuccessResponse();
    }

    @ApiOperation("Обновление секций")
    @PutMapping(produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object update(@RequestBody @Valid Section section) {
        log.info("#update section: {}", section);

        sectionService.update(section);

        return new SuccessResponse();
    }

    @ApiOperation("Удаление секции по ID")
    @DeleteMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object delete(@PathVariable int id) {
        log.info("#delete by id: {}", id);
        sectionService.delete(id);
        return new SuccessResponse();
    }

}
