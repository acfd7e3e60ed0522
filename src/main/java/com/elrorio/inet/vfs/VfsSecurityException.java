package com.elrorio.inet.vfs;

/**
 * This class is as a base class for some specific Vfs security exceptions.
 */
public class VfsSecurityException extends VfsException
{
    public VfsSecurityException()
    {
    }

    public VfsSecurityException(String message)
    {
        super(message);
    }

    public VfsSecurityException(Throwable cause)
    {
        super(cause);
    }
}
