/*
 * Builds the email and Tinkoff clients from the stored system parameters. Because the class is
 * lazy, each bean is created only on first use, and it reads the parameters at that moment.
 */
package com.example.new_test_lab.config;

import com.example.new_test_lab.email.EmailService;
import com.example.new_test_lab.repository.SysParamsRepository;
import com.example.new_test_lab.tinkoff.Tinkoff;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.crypto.encrypt.TextEncryptor;

@Configuration
@Lazy
public class LazyBeanConfig {

    @Autowired
    private SysParamsRepository paramsRepository;

    @Autowired
    private TextEncryptor textEncryptor;

    /**
     * The bean is a singleton. The parameters are read once, when it is created, and stay fixed
     * afterwards.
     */
    @Bean
    public EmailService emailService() {
        return new EmailService(paramsRepository.get(), textEncryptor);
    }

    /**
     * Built the same way as the email service, with the same parameters and encryptor.
     */
    @Bean
    public Tinkoff tinkoff() {
        return new Tinkoff(paramsRepository.get(), textEncryptor);
    }
}
