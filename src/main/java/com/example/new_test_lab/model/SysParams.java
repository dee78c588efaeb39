/*
 * Holds the system-wide settings as one mutable bean: SMTP connection and sender details, subject
 * and message texts for three kinds of email, defaults applied to new accounts, Tinkoff gateway
 * credentials and a temporary invoice directory. Because it implements EmailParams and
 * TinkoffParams, the same instance can be passed to code that expects either interface. Values are
 * filled through the hand-written setters and read through Lombok getters. The constraint
 * annotations take effect only when a Bean Validation validator is run on the instance.
 */
package com.example.new_test_lab.model;

import com.example.new_test_lab.email.EmailParams;
import com.example.new_test_lab.tinkoff.TinkoffParams;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.PositiveOrZero;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

/**
 * Lombok generates a getter for every field, plus equals, hashCode and toString over all fields,
 * so two instances with the same values compare equal. The toString output includes every field.
 */
@Getter
@EqualsAndHashCode
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class SysParams implements EmailParams, TinkoffParams {
    /**
     * None of the SMTP, email text or Tinkoff fields carries a constraint, so they may stay null
     * after validation passes.
     */
    String smtpUser;
    String smtpPassword;
    String smtpHost;
    Integer smtpPort;
    String smtpEmail;
    String emailName;
    String emailRegisterConfirmationSubject;
    String emailRegisterConfirmationMessage;
    String emailResetPasswordSubject;
    String emailResetPasswordMessage;
    String emailFinishTestSubject;
    String emailFinishTestMessage;
    @NotNull(message = "{test.system.error.params.testBalance}")
    @PositiveOrZero(message = "{test.system.error.params.testBalance}")
    Integer defaultTestBalance;
    /**
     * Same null and sign rules as defaultTestBalance, but violations report a message key from the
     * rate group.
     */
    @NotNull(message = "{test.system.error.rate.subscriptionDays}")
    @PositiveOrZero(message = "{test.system.error.rate.subscriptionDays}")
    Integer defaultSubscriptionDays;
    @NotNull(message = "{test.system.error.params.userLimit}")
    @PositiveOrZero(message = "{test.system.error.params.userLimit}")
    Integer defaultUserLimit;
    String tinkoffUrl;
    String tinkoffTerminalKey;
    String tinkoffPassword;
    @NotNull(message = "{test.system.error.rate.tempInvoiceStorePath}")
    @NotEmpty(message = "{test.system.error.rate.tempInvoiceStorePath}")
    String tempInvoiceStorePath;


    /**
     * Setters assign without checking, so invalid values are caught only by a later validation
     * pass.
     */
    public void setSmtpUser(String smtpUser) {
        this.smtpUser = smtpUser;
    }

    public void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    public void setSmtpEmail(String smtpEmail) {
        this.smtpEmail = smtpEmail;
    }

    public void setEmailName(String emailName) {
        this.emailName = emailName;
    }

    public void setEmailRegisterConfirmationSubject(String emailRegisterConfirmationSubject) {
        this.emailRegisterConfirmationSubject = emailRegisterConfirmationSubject;
    }

    public void setEmailRegisterConfirmationMessage(String emailRegisterConfirmationMessage) {
        this.emailRegisterConfirmationMessage = emailRegisterConfirmationMessage;
    }

    public void setEmailResetPasswordSubject(String emailResetPasswordSubject) {
        this.emailResetPasswordSubject = emailResetPasswordSubject;
    }

    public void setEmailResetPasswordMessage(String emailResetPasswordMessage) {
        this.emailResetPasswordMessage = emailResetPasswordMessage;
    }

    public void setEmailFinishTestSubject(String emailFinishTestSubject) {
        this.emailFinishTestSubject = emailFinishTestSubject;
    }

    public void setEmailFinishTestMessage(String emailFinishTestMessage) {
        this.emailFinishTestMessage = emailFinishTestMessage;
    }

    public void setDefaultTestBalance(Integer defaultTestBalance) {
        this.defaultTestBalance = defaultTestBalance;
    }

    public void setDefaultSubscriptionDays(Integer defaultSubscriptionDays) {
        this.defaultSubscriptionDays = defaultSubscriptionDays;
    }

    public void setDefaultUserLimit(Integer defaultUserLimit) {
        this.defaultUserLimit = defaultUserLimit;
    }

    public void setTinkoffUrl(String tinkoffUrl) {
        this.tinkoffUrl = tinkoffUrl;
    }

    public void setTinkoffTerminalKey(String tinkoffTerminalKey) {
        this.tinkoffTerminalKey = tinkoffTerminalKey;
    }

    public void setTinkoffPassword(String tinkoffPassword) {
        this.tinkoffPassword = tinkoffPassword;
    }

    /**
     * An empty or null path is stored here without complaint and fails only on validation.
     */
    public void setTempInvoiceStorePath(String tempInvoiceStorePath) {
        this.tempInvoiceStorePath = tempInvoiceStorePath;
    }
}
