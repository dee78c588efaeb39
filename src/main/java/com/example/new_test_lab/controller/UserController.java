/*
 * Serves the REST endpoints under /users for reading, listing, registering, confirming, updating
 * and deleting users, for reading the caller's balance, and for resetting passwords. Each handler
 * logs the call and, where it needs one, reads the authenticated user's id from SecurityUtil. It
 * then delegates to UserService and converts User entities to UserDto through UserUtil. Most user
 * operations pass that caller id to the service as an extra argument, but the two password-reset
 * endpoints take none. Results are wrapped in SuccessResponse, and only getProfile builds a
 * FailResponse itself.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.FailResponse;
import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.BalanceDto;
import com.example.new_test_lab.dto.PasswordDto;
import com.example.new_test_lab.dto.UserDto;
import com.example.new_test_lab.model.Account;
import com.example.new_test_lab.model.User;
import com.example.new_test_lab.service.UserService;
import com.example.new_test_lab.util.UserUtil;

import io.swagger.annotations.ApiOperation;

import jakarta.validation.Valid;

import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static com.example.new_test_lab.exception.Exceptions.EMAIL_NOT_CONFIRMED;
import static com.example.new_test_lab.util.SecurityUtil.authUser;
import static com.example.new_test_lab.util.SecurityUtil.authUserId;
import static com.example.new_test_lab.util.UserUtil.fromDto;

@RestController
@RequestMapping("/users")
public class UserController {

    private static final Logger log = LoggerFactory.getLogger(UserController.class);
    /**
     * Set once by the constructor and only read afterwards, although it is not declared final.
     */
    private UserService service;

    @Autowired
    public UserController(UserService service) {
        this.service = service;
    }

    @ApiOperation("Получение пользователя по ID")
    @GetMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable int id) {
        log.info("#get by id: {}", id);
        // The service receives both the requested id and the caller's id, and the entity is
        // converted to a DTO before it is wrapped.
        return new SuccessResponse(UserUtil.toDto(service.get(id, authUserId())));
    }

    @ApiOperation("Получение баланса пользователя по ID")
    @GetMapping(value = "/balance", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getBalance() {
        // authUserId returns a primitive long here, while other handlers store it in a boxed Long.
        long uId = authUserId();
        log.info("#getBalance by user id {}", uId);
        Account account = service.getAccount(uId);
        // The subscription end is converted to a Date through the JVM's default time zone, so the
        // same stored value gives a different instant on servers with different zone settings.
        BalanceDto balanceDto = new BalanceDto(account.getTestBalance(), account.getUserLimit(),
                Date.from(account.getSubscriptionEnd().atZone(ZoneId.systemDefault()).toInstant()));
        return new SuccessResponse(balanceDto);
    }

    @ApiOperation("Получение аутентифицированного пользователя")
    @GetMapping(value = "/profile", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getProfile() {
        User user = authUser();
        long uId = authUserId();
        log.info("#getProfile by user id {}", uId);
        // A missing authenticated user returns the EMAIL_NOT_CONFIRMED failure instead of a
        // service lookup; both values are read before this check.
        if (user == null) return new FailResponse(EMAIL_NOT_CONFIRMED);
        // The caller is both the user requested and the requester.
        return new SuccessResponse(UserUtil.toDto(service.get(uId, uId)));
    }

    @ApiOperation("Получение всех пользователей")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object list() {
        log.info("#getList");
        // Each User from getAll is mapped to a UserDto, keeping the service's order.
        List<UserDto> users = service.getAll(authUserId())
                .stream()
                .map(UserUtil::toDto)
                .collect(Collectors.toList());
        return new SuccessResponse(users);
    }

    @ApiOperation("Регистрация пользователя")
    @PostMapping(value = "/register", consumes = MediaType.APPLICATION_JSON_VALUE,
                produces = MediaType.APPLICATION_JSON_VALUE)
    public Object register(@RequestBody @Valid UserDto userDto) {
        log.info("#register user: {}", userDto);
        Long uId = authUserId();
        // fromDto builds a new User from the validated body, and the created entity is converted
        // back to a DTO for the reply.
        return new SuccessResponse(UserUtil.toDto(service.create(fromDto(userDto), uId)));
    }

    @ApiOperation("Подтверждение регистрации")
    @PutMapping(value = "/register", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object confirm(@RequestParam String confirm) {
        log.info("#confirm registration: {}", confirm);
        Long uId = authUserId();
        // The confirmation code comes from the query string and is checked by the service together
        // with the caller id.
        service.confirm(confirm, uId);
        return new SuccessResponse();
    }

    @ApiOperation("Обновление пользователя по ID")
    @PutMapping(produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object update(@RequestBody @Valid UserDto userDto) {
        log.info("#update user: {}", userDto);
        Long uId = authUserId();
        // The stored user must be loaded first, because the two-argument fromDto takes it together
        // with the DTO to build the object passed to update.
        User user = service.get(userDto.getId(), uId);
        service.update(fromDto(userDto, user), authUserId());
        // The reply is built from the entity loaded above, which is the same object that was
        // handed to fromDto.
        return new SuccessResponse(UserUtil.toDto(user));
    }

    @ApiOperation("Удаление пользователя по ID")
    @DeleteMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object delete(@PathVariable int id) {
        log.info("#delete by id: {}", id);
        service.delete(id, authUserId());
        return new SuccessResponse();
    }

    @ApiOperation("Создание кода сброса пароля")
    @PutMapping(value = "/reset-password", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object resetPassword(@RequestParam String email) {
        log.info("#reset password for email: {}", email);
        // The reply is an empty success whatever the service decides for this email.
        service.resetPassword(email);
        return new SuccessResponse();
    }

    @ApiOperation("Обновление пароля по коду сброса пароля")
    @PostMapping(value = "/reset-password", consumes = MediaType.APPLICATION_JSON_VALUE,
                produces = MediaType.APPLICATION_JSON_VALUE)
    public Object setNewPassword(@RequestParam String resetCode, @RequestBody @Valid PasswordDto password) {
        // The reset code is left out of the log, unlike the email in resetPassword.
        log.info("#set new password by resetCode");
        service.setNewPassword(resetCode, password.getPassword());
        return new SuccessResponse();
    }

}
