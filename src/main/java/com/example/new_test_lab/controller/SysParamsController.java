/*
 * Serves one stored settings record under /params: GET returns it with both password fields
 * cleared, and POST replaces it. On save, the incoming record is merged with the stored one, so a
 * blank password keeps its stored encrypted value and a new one is encrypted. Two named singletons
 * are then dropped from the bean factory so that they are built again on the next lookup.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.model.SysParams;
import com.example.new_test_lab.repository.SysParamsRepository;

import io.swagger.annotations.ApiOperation;

import jakarta.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.http.MediaType;
import org.springframework.security.crypto.encrypt.TextEncryptor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/params")
public class SysParamsController {

    private static final Logger log = LoggerFactory.getLogger(SysParamsController.class);

    private SysParamsRepository repository;
    private TextEncryptor encryptor;
    private DefaultListableBeanFactory beanFactory;

    @Autowired
    public SysParamsController(SysParamsRepository repository, TextEncryptor encryptor, DefaultListableBeanFactory beanFactory) {
        this.repository = repository;
        this.encryptor = encryptor;
        this.beanFactory = beanFactory;
    }

    @ApiOperation("Получение настроек")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get() {
        log.info("#get");
        // repository.get takes no key, so the settings act as a single record. Passwords are
        // nulled on the returned object before it is serialised.
        return new SuccessResponse(prepareToSend(repository.get()));
    }

    @ApiOperation("Обновление настроек")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public Object save(@RequestBody @Valid SysParams params) {
        log.info("#save params");
        // The stored record is read first because its encrypted passwords are needed for any
        // password the request leaves blank.
        SysParams paramsDb = repository.get();
        repository.save(prepareToSave(params, paramsDb));

        // Runs after the save so that singletons recreated on their next lookup can read the new
        // values.
        reloadParameterizableBeans();

        return new SuccessResponse();
    }

    /**
     * Encrypt if required.
     * Set old password if not set.
     */
    private SysParams prepareToSave(SysParams sysParams, SysParams sysParamsDb) {
        // isNotEmpty treats both null and "" as unchanged, while " " counts as a new value and is
        // encrypted. An unchanged password is copied from the stored record as it is, without
        // being encrypted a second time.
        if (StringUtils.isNotEmpty(sysParams.getSmtpPassword())) {
            sysParams.setSmtpPassword(encryptor.encrypt(sysParams.getSmtpPassword()));
        } else { // Fill password from DB if not changed for saving.
            sysParams.setSmtpPassword(sysParamsDb.getSmtpPassword());
        }

        if (StringUtils.isNotEmpty(sysParams.getTinkoffPassword())) {
            sysParams.setTinkoffPassword(encryptor.encrypt(sysParams.getTinkoffPassword()));
        } else { // Fill password from DB if not changed for saving.
            sysParams.setTinkoffPassword(sysParamsDb.getTinkoffPassword());
        }

        return sysParams;
    }

    /**
     * Hide passwords to prevent from sending to client.
     */
    private SysParams prepareToSend(SysParams sysParams) {
        sysParams.setSmtpPassword(null);
        sysParams.setTinkoffPassword(null);
        return sysParams;
    }

    /* Reload Spring beans to apply changed parameters */
    private void reloadParameterizableBeans() {
        // destroySingleton drops the cached instance, and Spring creates a fresh one the next time
        // the bean is requested by that name.
        beanFactory.destroySingleton("emailService");
        beanFactory.destroySingleton("tinkoff");
    }

    public SysParamsController() {
    }
}
