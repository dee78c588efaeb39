/*
 * Supplies the SMTP connection settings, sender identity and subject and message templates for
 * three kinds of email, all read by EmailService.
 */
package com.example.new_test_lab.email;

public interface EmailParams {

    String getSmtpUser();

    /**
     * EmailService decrypts this value with its TextEncryptor before logging in, so it must hold
     * encrypted text.
     */
    String getSmtpPassword();

    String getSmtpHost();

    Integer getSmtpPort();

    String getSmtpEmail();

    String getEmailName();

    String getEmailRegisterConfirmationSubject();

    String getEmailRegisterConfirmationMessage();

    String getEmailResetPasswordMessage();

    String getEmailResetPasswordSubject();

    String getEmailFinishTestMessage();

    String getEmailFinishTestSubject();
}
