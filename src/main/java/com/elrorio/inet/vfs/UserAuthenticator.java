package com.elrorio.inet.vfs;

/**
 * Authenticates the users of a file server.
 */
public interface UserAuthenticator extends AccountVfs
{
}
