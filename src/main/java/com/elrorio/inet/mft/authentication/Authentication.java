package com.elrorio.inet.mft.authentication;

/**
 * A custom authentication: checks a login and password against an outside source.
 */
public interface Authentication {

    boolean perform(String login, String password);
}
