package com.example.new_test_lab.dto;

import com.example.new_test_lab.model.enums.Role;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Users as the API reads and writes them; roles, registration date and the confirmed flag are only
 * sent out, never taken from a request.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserDto {
    private Long id;
    @NotBlank(message = "{test.system.error.user.email}")
    @Email(message = "{test.system.error.user.email}")
    private String email;
    private String phone;
    /**
     * Boolean, so a request without the field leaves it null.
     */
    private Boolean enabled;
    private LocalDateTime registered;
    @Size(min = 5, max = 128, message = "{test.system.error.user.password}")
    private String password;
    private boolean confirmed;
    private Set<Role> roles;
    private String firstName;
    private String lastName;
    private String middleName;
    /**
     * Primitive, so an absent value reads as 0, meaning no company details.
     */
    private long companyInfoId;
}
