/*
 * Converts between users and their DTOs and sets the fields a newly registered user starts with.
 * fromDto can update an existing user in place, leaving its password and enabled flag untouched
 * when the DTO omits them.
 */
package com.example.new_test_lab.util;

import com.example.new_test_lab.dto.UserDto;
import com.example.new_test_lab.model.User;

import java.time.LocalDateTime;
import java.util.Objects;

import org.springframework.util.StringUtils;

public class UserUtil {

    public static final int CONFIRMATION_CODE_LENGTH = 24;

    public static UserDto toDto(User user) {
        // The password slot is passed as null, so the DTO never carries it.
        return new UserDto(user.getId(), user.getEmail(), user.getPhone(), user.isEnabled(), user.getRegistered(),
                null, user.isConfirmed(), user.getRoles(), user.getFirstName(), user.getLastName(),
                user.getMiddleName(), user.getCompanyInfoId());
    }

    public static User fromDto(UserDto userDto) {
        return fromDto(userDto, new User());
    }

    public static User fromDto(UserDto userDto, User user) {
        // Emails are stored lower-cased; a null email throws here.
        user.setEmail(userDto.getEmail().toLowerCase());
        user.setCompanyInfoId(userDto.getCompanyInfoId());
        // Blank phone text is stored as null.
        user.setPhone(StringUtils.hasText(userDto.getPhone()) ? userDto.getPhone() : null);
        user.setFirstName(userDto.getFirstName());
        user.setLastName(userDto.getLastName());
        user.setMiddleName(userDto.getMiddleName());
        // An empty password keeps the current one, so edits need not resend it.
        if (StringUtils.hasText(userDto.getPassword())) {
            user.setPassword(userDto.getPassword());
        }
        if (Objects.nonNull(userDto.getEnabled())) {
            user.setEnabled(userDto.getEnabled());
        }
        return user;
    }

    public static void fillNewUser(User user) {
        user.setEnabled(true);
        user.setRegistered(LocalDateTime.now());
        // The confirmation code is 24 random letters and digits.
        user.setConfirmationCode(AppUtil.getRandomCode(CONFIRMATION_CODE_LENGTH));
    }


}
