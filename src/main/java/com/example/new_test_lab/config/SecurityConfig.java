/*
 * Builds three Spring beans: the web security chain, the password encoder and the text encryptor.
 * Requests are checked against the chain's matchers top to bottom, and the first match decides
 * access. Credentials come with every request and no session is kept. The encoder hashes the
 * passwords that UserServiceImpl stores.
 */
package com.example.new_test_lab.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.encrypt.Encryptors;
import org.springframework.security.crypto.encrypt.TextEncryptor;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * HTTP Basic with the e-mail as user name, without sessions; UserServiceImpl looks the users up.
 */
@Configuration
public class SecurityConfig {

    /**
     * hasAnyRole adds the ROLE_ prefix, so a user passes with ROLE_EDITOR or ROLE_SUPERUSER.
     */
    private static final String[] EDITORS = {"EDITOR", "SUPERUSER"};

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // Order matters because the first matching rule wins. The GET rule for rates, sections,
        // topics and questions lets any signed-in user read them, and only other methods fall
        // through to the SUPERUSER and editor rules. Moving it lower would make reading them
        // role-only. CSRF protection is off and no session is created.
        http.csrf(csrf -> csrf.disable())
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .httpBasic(Customizer.withDefaults())
                .authorizeHttpRequests(auth -> auth
                        .requestMatchers("/public/**", "/test-result/**", "/users/reset-password").permitAll()
                        .requestMatchers(HttpMethod.POST, "/users/register", "/orders/status/tinkoff").permitAll()
                        .requestMatchers("/params/**").hasRole("SUPERUSER")
                        .requestMatchers(HttpMethod.GET, "/rates/**", "/sections/**", "/topics/**", "/questions/**").authenticated()
                        .requestMatchers("/rates/**").hasRole("SUPERUSER")
                        .requestMatchers("/sections/**", "/topics/**", "/questions/**").hasAnyRole(EDITORS)
                        .anyRequest().authenticated());
        return http.build();
    }

    /**
     * Delegating, so a first superuser inserted with SQL may carry a {noop} password.
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        // Each stored hash starts with an id in braces naming its algorithm, and encode writes
        // bcrypt hashes.
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

    /**
     * Stores the mail and bank passwords of sys_params.
     */
    @Bean
    public TextEncryptor textEncryptor(@Value("${encryptor.password}") String password,
                                       @Value("${encryptor.salt}") String salt) {
        // The salt must be hex-encoded and the result is hex text. The same input encrypts to
        // different text each time, yet decrypt gives it back.
        return Encryptors.text(password, salt);
    }
}
