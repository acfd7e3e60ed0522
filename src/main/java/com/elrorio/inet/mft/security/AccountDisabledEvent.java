/*
 * Carries the account that was disabled to any registered handler. The event dispatches itself by
 * casting the generic handler to the nested Handler interface. Its accessors read the login, email
 * address and name from that account, and give an empty string when the event was built without
 * one. A static help key, computed once when the class loads, backs getHelp.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class AccountDisabledEvent extends AbstractDomainEvent {

    private final Account account;

    private static final String helpKey = decrypt(toKeyChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public AccountDisabledEvent(EventContext context, Account account) {
        super(context);
        this.account = account;
    }

    public String getUsername() {
        // A null account gives "" instead of throwing, so handlers can build messages without
        // their own null checks.
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(AccountDisabledEvent event);
    }

    private static final char[] toKeyChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)'\t';
        }
        return chars;
    }

    private static String decrypt(char[] k) {
        for (int i = 0, l = k.length; i < l; i++) {
            // Each char is XORed in place with one of five key chars chosen by its position modulo
            // 5, so positions 0, 5 and 10 share the same key char.
            k[i] ^= (char)((i % 5 == 0) ? '9' :
                           (i % 5 == 1) ? '\23' :
                           (i % 5 == 2) ? '5' :
                           (i % 5 == 3) ? 'd'
                                        : '\t');
        }
        return new String(k).intern();
    }

}
