/*
 * Manages users and their accounts. It answers Spring Security's lookup by e-mail, registers users
 * (and an account for each new admin), confirms e-mail, updates and deletes users, resets
 * passwords and lowers an account's test balance. Reads run in the class-level read-only
 * transaction, and each writing method opens a writable one. Repository calls pass the acting
 * user's id along with the target. Passwords are encoded before they are saved in create, update
 * and setNewPassword.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.AuthorizedUser;
import com.example.new_test_lab.email.EmailService;
import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.Account;
import com.example.new_test_lab.model.SysParams;
import com.example.new_test_lab.model.User;
import com.example.new_test_lab.model.enums.Role;
import com.example.new_test_lab.mutex.AccountMutexFactory;
import com.example.new_test_lab.repository.AccountRepository;
import com.example.new_test_lab.repository.SysParamsRepository;
import com.example.new_test_lab.repository.UserRepository;
import com.example.new_test_lab.service.UserService;
import com.example.new_test_lab.util.AppUtil;
import com.example.new_test_lab.util.UserUtil;

import java.time.LocalDateTime;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.example.new_test_lab.util.ValidationUtil.checkNotFound;
import static com.example.new_test_lab.util.ValidationUtil.checkNotFoundWithId;

@Service
@Transactional(readOnly = true)
public class UserServiceImpl implements UserService {

    private static final Logger log = LoggerFactory.getLogger(UserServiceImpl.class);
    /**
     * Length of the random reset code that resetPassword stores and mails.
     */
    private static final int RESET_PASSWORD_CODE_LENGTH = 24;

    private UserRepository userRepository;
    private AccountRepository accountRepository;
    private SysParamsRepository sysParamsRepository;
    private PasswordEncoder passwordEncoder;
    private AccountMutexFactory mutexFactory;

    @Lazy
    @Autowired
    private EmailService emailService;

    @Autowired
    public UserServiceImpl(UserRepository userRepository, AccountRepository accountRepository,
                           SysParamsRepository sysParamsRepository, PasswordEncoder passwordEncoder,
                           AccountMutexFactory mutexFactory) {
        this.userRepository = userRepository;
        this.accountRepository = accountRepository;
        this.sysParamsRepository = sysParamsRepository;
        this.passwordEncoder = passwordEncoder;
        this.mutexFactory = mutexFactory;
    }

    @Override
    public UserDetails loadUserByUsername(String email) throws UsernameNotFoundException {
        // The e-mail is lower-cased before the lookup, so the name typed at sign-in may differ in
        // case from the stored one.
        User user = userRepository.getByEmail(email.toLowerCase());
        if (user == null) {
            throw new UsernameNotFoundException("User " + email + " is not found");
        }
        // Spring Security checks the password and account state against this AuthorizedUser.
        return new AuthorizedUser(user);
    }

    @Override
    public List<User> getAll(long userId) {
        return userRepository.getAll(userId);
    }

    /**
     * An anonymous caller (0) registers a company admin with an account from the sys_params
     * defaults; a signed-in caller registers a user of its own, up to its account's user limit.
     */
    @Override
    @Transactional
    public User create(User user, long parentId) {
        // The user is logged through its toString, which leaves out the password and codes.
        log.info("Creating user {} for parent with id={}", user, parentId);
        // E-mail and then phone uniqueness are checked before anything is written, so a clash
        // fails with no side effects. The phone is only checked when one is given.
        if (userRepository.isEmailExists(user.getEmail())) {
            throw new ServerException(Exceptions.EMAIL_ALREADY_EXISTS);
        }
        if (user.getPhone() != null && userRepository.isPhoneExists(user.getPhone())) {
            throw new ServerException(Exceptions.PHONE_ALREADY_EXISTS);
        }
        // For a signed-in parent, the account is found by the parent's id, and a missing account
        // counts as no room. For example, with a limit of 3 and 3 users already, 3 >= 3 and the
        // registration is refused.
        if (parentId != 0) {
            Account account = accountRepository.get(parentId);
            if (account == null || userRepository.countAll(parentId) >= account.getUserLimit()) {
                throw new ServerException(Exceptions.CAN_NOT_REGISTER_MORE_USERS);
            }
            user.setParentId(parentId);
        }
        // Roles from the request are replaced, not merged: a self-registered user becomes
        // ROLE_ADMIN and a user added by a parent becomes ROLE_USER.
        user.setRoles(EnumSet.of(parentId == 0 ? Role.ROLE_ADMIN : Role.ROLE_USER));
        UserUtil.fillNewUser(user);
        // The raw password is kept before encoding because the confirmation mail sends it.
        String password = user.getPassword();
        user.setPassword(passwordEncoder.encode(password));
        // The saved user's id keys the new account below, and its confirmation code goes into the
        // mail.
        User created = userRepository.save(user, parentId);
        if (parentId == 0) {
            // A new admin gets an account keyed by its user id with the default test balance and
            // user limit. It starts now and ends the default number of subscription days later;
            // for example, with 30 days the end is now plus 30 days.
            SysParams params = sysParamsRepository.get();
            LocalDateTime now = LocalDateTime.now();
            accountRepository.save(new Account(created.getId(), params.getDefaultTestBalance(), params.getDefaultUserLimit(),
                    now, now.plusDays(params.getDefaultSubscriptionDays())));
        }
        // The mail is sent inside the transaction after the saves. If it throws an unchecked
        // exception, the user and account are rolled back.
        emailService.sendConfirmation(created.getEmail(), password, created.getConfirmationCode());
        return created;
    }

    @Override
    @Transactional
    public void confirm(String code, Long userId) {
        // The user is loaded with its own id as both the target and the actor.
        User user = checkNotFoundWithId(userRepository.get(userId, userId), userId);
        // A second confirmation fails even with the right code, because this is checked before the
        // code is compared.
        if (user.isConfirmed()) {
            throw new ServerException(Exceptions.ALREADY_CONFIRMED);
        }
        // Objects.equals compares the codes without throwing when either one is null.
        if (!Objects.equals(user.getConfirmationCode(), code)) {
            throw new ServerException(Exceptions.WRONG_CONFIRMATION_CODE);
        }
        user.setConfirmed(true);
        userRepository.save(user, userId);
    }

    /**
     * A password that differs from the stored hash is a new one and is stored encoded.
     */
    @Override
    @Transactional
    public void update(User user, long userId) {
        log.info("Updating user {} by user with id={}", user, userId);
        User stored = checkNotFoundWithId(userRepository.get(user.getId(), userId), user.getId());
        // An incoming password equal to the stored hash is kept as it is. Any other value, such as
        // a new plain password, is encoded before saving.
        if (!Objects.equals(stored.getPassword(), user.getPassword())) {
            user.setPassword(passwordEncoder.encode(user.getPassword()));
        }
        checkNotFoundWithId(userRepository.save(user, userId), user.getId());
    }

    @Override
    @Transactional
    public void delete(long id, long userId) {
        log.info("Deleting user with id={} by user with id={}", id, userId);
        checkNotFoundWithId(userRepository.delete(id, userId), id);
    }

    @Override
    public User get(long id, long userId) {
        return checkNotFoundWithId(userRepository.get(id, userId), id);
    }

    @Override
    @Transactional
    public void resetPassword(String email) {
        // The e-mail is lower-cased as at sign-in. Each call stores a new code over the old one,
        // so only the code from the latest mail matches.
        User user = checkNotFound(userRepository.getByEmail(email.toLowerCase()), "email=" + email);
        user.setResetPasswordCode(AppUtil.getRandomCode(RESET_PASSWORD_CODE_LENGTH));
        userRepository.save(user, user.getId());
        emailService.sendResetPassword(user.getEmail(), user.getResetPasswordCode());
    }

    @Override
    @Transactional
    public void setNewPassword(String resetCode, String password) {
        User user = checkNotFound(userRepository.getByResetPasswordCode(resetCode), "reset code");
        user.setPassword(passwordEncoder.encode(password));
        // The reset code is cleared, so the same code cannot set a password a second time.
        user.setResetPasswordCode(null);
        userRepository.save(user, user.getId());
    }

    @Override
    public Account getAccount(long userId) {
        return checkNotFound(accountRepository.get(userId), "account of user id=" + userId);
    }

    @Override
    @Transactional
    public void updateCompanyInfoId(User user, long companyInfoId) {
        // Only companyInfoId is changed, and the rest of the passed user is saved as given, so the
        // caller's copy must be current.
        user.setCompanyInfoId(companyInfoId);
        userRepository.save(user, user.getId());
    }

    @Override
    @Transactional
    public void decreaseTestBalance(long userId) {
        // Calls for the same user id take the same lock object from the mutex factory, so they run
        // one at a time in this process. The call does nothing when the user has no account.
        synchronized (mutexFactory.get(userId)) {
            Account account = accountRepository.get(userId);
            if (account != null) {
                account.setTestBalance(account.getTestBalance() - 1);
                accountRepository.save(account);
            }
        }
    }
}
