/*
 * Holds a user's test balance, user limit and subscription start and end as a plain mutable bean,
 * with Lombok generating accessors, toString and both empty and all-field constructors.
 */
package com.example.new_test_lab.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class Account {
    private Long userId;
    private int testBalance;
    private int userLimit;
    private LocalDateTime subscriptionStart;
    private LocalDateTime subscriptionEnd;
    /**
     * Copies every field; sharing the LocalDateTime references is harmless because they are
     * immutable.
     */
    public Account(Account account) {
        this.userId = account.getUserId();
        this.testBalance = account.getTestBalance();
        this.userLimit = account.getUserLimit();
        this.subscriptionStart = account.getSubscriptionStart();
        this.subscriptionEnd = account.getSubscriptionEnd();
    }

}
