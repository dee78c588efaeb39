/*
 * Request body with a new password, which must be non-blank and 5 to 128 characters long; both
 * failures report the same message key.
 */
package com.example.new_test_lab.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PasswordDto {
    @NotBlank(message = "{test.system.error.user.password}")
    @Size(min = 5, max = 128, message = "{test.system.error.user.password}")
    private String password;
}
