/*
 * Sends plain-text emails over SMTP with TLS for registration confirmation, password reset and
 * finished tests. The constructor checks the connection settings in EmailParams and then builds a
 * single Mailer, decrypting the SMTP password with the supplied TextEncryptor. A blank host, user
 * or password, or a null port, stops construction with a ServerException. Each public method fills
 * placeholder tokens in a configured template and passes subject, text and recipient to send,
 * which dispatches without waiting and only logs failures.
 */
package com.example.new_test_lab.email;

import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.simplejavamail.api.email.Email;
import org.simplejavamail.api.mailer.AsyncResponse;
import org.simplejavamail.api.mailer.Mailer;
import org.simplejavamail.api.mailer.config.TransportStrategy;
import org.simplejavamail.email.EmailBuilder;
import org.simplejavamail.mailer.MailerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.crypto.encrypt.TextEncryptor;

public class EmailService {

    private static final Logger log = LoggerFactory.getLogger(EmailService.class);

    /**
     * Tokens are matched literally; StringUtils.replace swaps every occurrence, and a null
     * replacement value leaves the token in the text unchanged.
     */
    private static final String CONFIRMATION_CODE_VARIABLE = "[$CONFIRMATION_CODE$]";
    private static final String CONFIRMATION_EMAIL_VARIABLE = "[$CONFIRMATION_EMAIL$]";
    private static final String CONFIRMATION_PASSWORD_VARIABLE = "[$CONFIRMATION_PASSWORD$]";
    private static final String RESET_PASSWORD_VARIABLE = "[$RESET_PASSWORD$]";
    private static final String TEST_ID_VARIABLE = "[$TEST_ID$]";
    private static final String CANDIDATE_NAME_VARIABLE = "[$CANDIDATE_NAME$]";
    private static final String TEST_NAME_VARIABLE = "[$TEST_NAME$]";
    private static final String TEST_RESULT_VARIABLE = "[$TEST_RESULT$]";

    private EmailParams params;
    private TextEncryptor encryptor;
    /**
     * Built once in init and reused by every send call.
     */
    private Mailer mailer;

    public EmailService(EmailParams params, TextEncryptor encryptor) {
        this.params = params;
        this.encryptor = encryptor;
        // Validation runs first so that missing settings raise PARAMS_NOT_FOUND before any
        // decryption or mailer building is attempted.
        checkParams();
        init();
    }

    /**
     * When called through the Spring proxy this runs on an async executor, so the caller gets no
     * result or exception back.
     */
    @Async
    public void sendConfirmation(String email, String password, String confirmationCode) {
        log.info("Sending confirmation code to {}", email);
        String message = StringUtils.replace(params.getEmailRegisterConfirmationMessage(), CONFIRMATION_CODE_VARIABLE, confirmationCode);
        // Each replace works on the previous result, so if the confirmation code contained the
        // email token, that token would also be filled by the next step.
        message = StringUtils.replace(message, CONFIRMATION_EMAIL_VARIABLE, email);
        message = StringUtils.replace(message, CONFIRMATION_PASSWORD_VARIABLE, password);

        send(params.getEmailRegisterConfirmationSubject(), message, email);
    }

    @Async
    public void sendResetPassword(String email, String code) {
        log.info("Sending reset password email to {}", email);
        // A null template yields a null message, since StringUtils.replace returns null for null
        // text.
        String message = StringUtils.replace(params.getEmailResetPasswordMessage(), RESET_PASSWORD_VARIABLE, code);

        send(params.getEmailResetPasswordSubject(), message, email);
    }

    @Async
    public void sendTestFinished(String email, String candidateName, String testName, String result, String testId) {
        log.info("Sending test finished email to {}", email);
        // Tokens are filled in this order; a candidate name containing the test name token would
        // be filled by the following step.
        String message = StringUtils.replace(params.getEmailFinishTestMessage(), TEST_ID_VARIABLE, testId);
        message = StringUtils.replace(message, CANDIDATE_NAME_VARIABLE, candidateName);
        message = StringUtils.replace(message, TEST_NAME_VARIABLE, testName);
        message = StringUtils.replace(message, TEST_RESULT_VARIABLE, result);

        send(params.getEmailFinishTestSubject(), message, email);
    }

    private void checkParams() {
        // Only connection settings are checked here; sender name, sender address, subjects and
        // templates may still be null.
        if (StringUtils.isBlank(params.getSmtpHost()) || StringUtils.isBlank(params.getSmtpUser())
                || Objects.isNull(params.getSmtpPort()) || StringUtils.isBlank(params.getSmtpPassword())) {
            throw new ServerException(Exceptions.PARAMS_NOT_FOUND);
        }
    }

    private void send(String subject, String message, String emailAddress) {

        // The subject is taken straight from params without substitution, and the body is sent as
        // plain text only.
        Email email =
                EmailBuilder.startingBlank()
                        .to(emailAddress)
                        .from(params.getEmailName(), params.getSmtpEmail())
                        .withSubject(subject)
                        .withPlainText(message)
                        .buildEmail();

        // The true flag makes sendMail return an AsyncResponse at once; failures reach only the
        // error log through onException and never reach the caller.
        AsyncResponse response = mailer.sendMail(email, true);
        response.onException(e -> log.error(e.toString()));
    }

    /**
     * Runs after checkParams, so host, user, port and encrypted password are all present when the
     * mailer is built.
     */
    private void init() {
        // SMTP debug output would include the encoded login credentials
        mailer = MailerBuilder.
                withSMTPServer(params.getSmtpHost(), params.getSmtpPort(), params.getSmtpUser(), encryptor.decrypt(params.getSmtpPassword()))
                .withTransportStrategy(TransportStrategy.SMTP_TLS)
                .withDebugLogging(false)
                .buildMailer();
    }
}
