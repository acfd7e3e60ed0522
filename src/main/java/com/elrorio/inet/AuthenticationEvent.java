package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

/**
 * Asks the authentication services to authenticate a login from a client address; the one that does sets the account and its groups.
 */
public class AuthenticationEvent implements Request<AuthenticationEventHandler> {

    private final String login;
    private final String password;
    private final String address;
    private final boolean accountCreationAllowed;
    private Account account;
    private Collection<Group> groups;

    public AuthenticationEvent(String login, String password, String address) {
        this(login, password, address, true);
    }

    /**
     * @param accountCreationAllowed whether a service that authenticates a login may create its local account
     */
    public AuthenticationEvent(String login, String password, String address, boolean accountCreationAllowed) {
        Assert.notNull(login);
        this.login = login;
        this.password = password;
        this.address = address;
        this.accountCreationAllowed = accountCreationAllowed;
    }

    public boolean accept(AuthenticationEventHandler handler, EventContext context) throws RequestException {
        return handler.handleRequest(this, context);
    }

    /**
     * No handler authenticated the login.
     */
    public void onNotHandled() throws RequestException {
        throw new RequestException(this, login);
    }

    public String getLogin() {
        return login;
    }

    public String getUsername() {
        return login;
    }

    public String getUser() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /**
     * @return the client's address
     */
    public String getAddress() {
        return address;
    }

    public String getClientAddress() {
        return address;
    }

    public String getClientIp() {
        return address;
    }

    public String getRemoteAddress() {
        return address;
    }

    public String getHost() {
        return address;
    }

    public boolean isAccountCreationAllowed() {
        return accountCreationAllowed;
    }

    public boolean canCreateAccount() {
        return accountCreationAllowed;
    }

    public boolean isCreateAccount() {
        return accountCreationAllowed;
    }

    public void setAccount(Account account, Collection<Group> groups) {
        this.account = account;
        this.groups = groups;
    }

    public void setAuthenticatedAccount(Account account, Collection<Group> groups) {
        setAccount(account, groups);
    }

    /**
     * @return the authenticated account, null before a handler authenticated the login
     */
    public Account getAccount() {
        return account;
    }

    public Collection<Group> getGroups() {
        return groups;
    }
}
