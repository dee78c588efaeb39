/*
 * Provides CRUD REST endpoints for rates under /rates, each logging the call and delegating to
 * RateService. A single read returns the entity as the service gives it, while the full list is
 * converted through AppUtil.toDto first.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.model.Rate;
import com.example.new_test_lab.service.RateService;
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
@RequestMapping("/rates")
public class RateController {

    private static final Logger log = LoggerFactory.getLogger(RateController.class);

    private RateService service;

    public RateController(RateService service) {
        this.service = service;
    }

    @ApiOperation(value = "Получение рейта по ID")
    @GetMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable int id) {
        log.info("#get by id: {}", id);
        // A single rate is returned as the entity itself, not mapped to a DTO as in getAll.
        return new SuccessResponse(service.get(id));
    }

    @ApiOperation(value = "Получение всех рейтов")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getAll() {
        log.info("#get all");
        List<Rate> rates = service.getAll();
        return new SuccessResponse(AppUtil.toDto(rates));
    }

    @ApiOperation(value = "Создание рейта")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public Object create(@RequestBody @Valid Rate rate) {
        log.info("#create rate: {}", rate);
        service.create(rate);
        return new SuccessResponse();
    }

    @ApiOperation(value = "Обновление рейта")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public Object update(@RequestBody @Valid Rate rate) {
        log.info("#update rate: {}", rate);
        service.update(rate);
        return new SuccessResponse();
    }

    @ApiOperation(value = "Удаление рейта по ID")
    @DeleteMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object delete(@PathVariable int id) {
        log.info("#delete by id: {}", id);
        // The reply is an empty SuccessResponse once the service returns; any failure propagates
        // as an exception.
        service.delete(id);
        return new SuccessResponse();
    }

}
