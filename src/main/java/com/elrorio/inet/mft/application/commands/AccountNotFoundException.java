package com.elrorio.inet.mft.application.commands;

/**
 * The domain has no account of the given login.
 */
public class AccountNotFoundException extends DomainNotFoundException {

    public AccountNotFoundException(String login) {
        super(login);
    }
}
