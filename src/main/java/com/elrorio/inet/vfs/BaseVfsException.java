package com.elrorio.inet.vfs;

/**
 * Root of the checked exceptions thrown by the virtual file system.
 */
public class BaseVfsException extends Exception
{
    public BaseVfsException()
    {
    }

    public BaseVfsException(String message)
    {
        super(message);
    }

    public BaseVfsException(Throwable cause)
    {
        super(cause);
    }

    public BaseVfsException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Returns the given throwable as a VFS exception: a VFS exception is returned as it is, any other is wrapped.
     *
     * @param e the throwable to convert.
     * @return a VFS exception.
     */
    public static BaseVfsException wrap(Throwable e)
    {
        if (e instanceof BaseVfsException) {
            return (BaseVfsException)e;
        }
        return new VfsGeneralException(e);
    }
}
