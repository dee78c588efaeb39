/*
 * Registers the Spring Security filter chain with the servlet container at startup.
 */
package com.example.new_test_lab.config;

import org.springframework.security.web.context.AbstractSecurityWebApplicationInitializer;

public class SecurityWebApplicationInitializer extends AbstractSecurityWebApplicationInitializer {
}
