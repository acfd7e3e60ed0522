package com.elrorio.inet.vfs;

import com.elrorio.util.event.Request;

/**
 * Request exception for a file request.
 */
public class FileRequestException extends Request.RequestException
{
    /** Constructs a new FileRequestException instance. */
    public FileRequestException(Request request, String message)
    {
        super(request, message);
    }
}
