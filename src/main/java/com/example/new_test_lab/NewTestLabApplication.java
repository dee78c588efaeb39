/*
 * Boots the Spring application. Repositories and entities are looked up only in their own
 * subpackages, and scheduled tasks, async methods and caching annotations are switched on for
 * every bean in the context.
 */
package com.example.new_test_lab;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.example.new_test_lab")
@EnableJpaRepositories(basePackages = "com.example.new_test_lab.repository")
@EntityScan(basePackages = "com.example.new_test_lab.model")
@EnableScheduling
@EnableAsync
@EnableCaching
public class NewTestLabApplication {

    /**
     * Runs the embedded server when launched as a plain jar.
     */
    public static void main(String[] args) {
        SpringApplication.run(NewTestLabApplication.class, args);
    }

}
