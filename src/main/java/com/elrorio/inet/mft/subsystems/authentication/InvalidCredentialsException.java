package com.elrorio.inet.mft.subsystems.authentication;

/**
 * The login and password do not match.
 */
public class InvalidCredentialsException extends AuthenticationException {
}
