/*
 * Immutable holder for the test balance, user limit and subscription end that the balance endpoint
 * returns. equals, hashCode and toString are value-based and cover all three fields.
 */
package com.example.new_test_lab.dto;

import java.util.Date;
import java.util.Objects;

public final class BalanceDto {
    private final int testBalance;
    private final int userLimit;
    /**
     * The Date instance passed in is stored as is and returned by the getter, without a defensive
     * copy.
     */
    private final Date subscriptionUntil;

    public BalanceDto(int testBalance, int userLimit, Date subscriptionUntil) {
        this.testBalance = testBalance;
        this.userLimit = userLimit;
        this.subscriptionUntil = subscriptionUntil;
    }

    public int getTestBalance() {
        return this.testBalance;
    }

    public int getUserLimit() {
        return this.userLimit;
    }

    public Date getSubscriptionUntil() {
        return this.subscriptionUntil;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof BalanceDto)) return false;
        final BalanceDto other = (BalanceDto)o;
        // The two ints are compared first; only the date comparison goes through Objects.equals,
        // which also handles null.
        if (this.getTestBalance() != other.getTestBalance()) return false;
        if (this.getUserLimit() != other.getUserLimit()) return false;
        return Objects.equals(this.getSubscriptionUntil(), other.getSubscriptionUntil());
    }

    /**
     * Hashes with multiplier 59 and uses 43 for a null date; for example, balance 2, limit 3 and
     * no date give ((1*59+2)*59+3)*59+43 = 212561.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getTestBalance();
        result = result * PRIME + this.getUserLimit();
        result = result * PRIME + (this.getSubscriptionUntil() == null ? 43 : this.getSubscriptionUntil().hashCode());
        return result;
    }

    public String toString() {
        return "BalanceDto(testBalance=" + this.getTestBalance() + ", userLimit=" + this.getUserLimit() + ", subscriptionUntil=" + this.getSubscriptionUntil() + ")";
    }
}
