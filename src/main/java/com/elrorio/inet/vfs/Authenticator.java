package com.elrorio.inet.vfs;

import java.security.PublicKey;

/**
 * Logs sessions in to the virtual file system and out of it.
 */
public interface Authenticator
{
    /**
     * Logs a session in with a password.
     */
    void authenticate(OperationContext operationContext, String userName, String password)
            throws AuthenticationFailedException, LoginException;

    /**
     * Logs a session in with a public key.
     */
    void authenticateWithKey(OperationContext operationContext, String userName, PublicKey publicKey)
            throws AuthenticationFailedException, SecureConnectionRequiredException, LoginException;

    /**
     * Logs a session out.
     */
    void logout(OperationContext operationContext);

    default void authenticate(OperationContext operationContext, String userName, PublicKey publicKey)
            throws AuthenticationFailedException, SecureConnectionRequiredException, LoginException
    {
        authenticateWithKey(operationContext, userName, publicKey);
    }

    default void login(OperationContext operationContext, String userName, String password)
            throws AuthenticationFailedException, LoginException
    {
        authenticate(operationContext, userName, password);
    }
}
