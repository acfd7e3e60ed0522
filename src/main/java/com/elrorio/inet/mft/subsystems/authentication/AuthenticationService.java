/*
 * Contract for checking Credentials; rejection is signalled by throwing AuthenticationException.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface AuthenticationService {

    void authenticate(Credentials credentials) throws AuthenticationException;

}
