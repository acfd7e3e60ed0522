package com.elrorio.inet.vfs;

/**
 * The account side of a file server's virtual file system: logs sessions in and out.
 */
public interface AccountVfs extends Authenticator
{
}
