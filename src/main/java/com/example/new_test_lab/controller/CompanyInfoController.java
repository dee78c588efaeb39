/*
 * Reads and saves the current user's company information. The user record holds the link through
 * companyInfoId. Saving first resolves which record to overwrite, then stores the mapped DTO.
 * Finally it writes the saved id back onto the user, so the next read finds the record. The
 * endpoints always act on the authenticated user's link, never on an id taken from the request.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.CompanyInfoDto;
import com.example.new_test_lab.mapper.CompanyInfoMapper;
import com.example.new_test_lab.model.CompanyInfo;
import com.example.new_test_lab.model.User;
import com.example.new_test_lab.service.CompanyInfoService;
import com.example.new_test_lab.service.UserService;
import com.example.new_test_lab.util.SecurityUtil;

import io.swagger.annotations.ApiOperation;

import jakarta.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/company-info")
public class CompanyInfoController {
    private static final Logger log = LoggerFactory.getLogger(CompanyInfoController.class);
    private final CompanyInfoService companyInfoService;
    private final UserService userService;
    private final CompanyInfoMapper companyInfoMapper;

    /**
     * With two constructors present, Spring injects through this annotated one.
     */
    @Autowired
    public CompanyInfoController(
            CompanyInfoService companyInfoService, CompanyInfoMapper companyInfoMapper, UserService userService
    ) {
        this.companyInfoService = companyInfoService;
        this.companyInfoMapper = companyInfoMapper;
        this.userService = userService;
    }

    @ApiOperation("Получение информации о компании")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getCompanyInfo() {
        User user = SecurityUtil.authUser();
        log.info("#get by id: {}", user.getCompanyInfoId());
        // id 0 means the user has no company info yet
        if (user.getCompanyInfoId() == 0) {
            // A blank object is returned instead of an error, so clients always receive a body.
            return new SuccessResponse(new CompanyInfo());
        }

        return new SuccessResponse(companyInfoService.findCompanyInfoById(user.getCompanyInfoId()));
    }

    @ApiOperation("Создание информации о компании")
    @PostMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object save(@Valid @RequestBody CompanyInfoDto companyInfoDto) {
        log.info("#save companyInfo: {}", companyInfoDto);

        // Any id carried by the mapped DTO is overwritten below, so a client cannot choose which
        // record is written.
        CompanyInfo companyInfo = companyInfoMapper.toCompanyInfo(companyInfoDto);
        User user = SecurityUtil.authUser();

        // An existing link reuses that record's id, so the save overwrites it. Otherwise id 0 is
        // used, the same "none yet" value checked in getCompanyInfo.
        if (user.getCompanyInfoId() != 0) {
            CompanyInfo companyInfoExist = companyInfoService.findCompanyInfoById(user.getCompanyInfoId());
            companyInfo.setId(companyInfoExist.getId());
        } else {
            companyInfo.setId(0L);
        }

        // The result is reassigned because the next step needs the id of the stored record.
        companyInfo = companyInfoService.save(companyInfo);

        // This runs after the save, so the user always points at a persisted id. For an existing
        // record, the same id is written again.
        userService.updateCompanyInfoId(user, companyInfo.getId());

        return new SuccessResponse(companyInfo);
    }

    /**
     * Takes the same dependencies in a different order. It is not annotated, so injection goes
     * through the constructor above.
     */
    public CompanyInfoController(
            CompanyInfoService companyInfoService, UserService userService, CompanyInfoMapper companyInfoMapper
    ) {
        this.companyInfoService = companyInfoService;
        this.userService = userService;
        this.companyInfoMapper = companyInfoMapper;
    }
}
