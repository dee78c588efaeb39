/*
 * Used when the app runs as a WAR in an external servlet container, so the same application class
 * configures the context.
 */
package com.example.new_test_lab;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(NewTestLabApplication.class);
    }

}
