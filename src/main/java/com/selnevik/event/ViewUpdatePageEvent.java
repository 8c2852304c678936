/*
 * Carries one Account, stored in a public field and also returned by getAccount.
 */
package com.selnevik.event;

import com.selnevik.database.Account;

public class ViewUpdatePageEvent {

    public Account account;

    public ViewUpdatePageEvent(Account ac) {
        this.account = ac;
    }

    public Account getAccount() {
        return account;
    }
}
