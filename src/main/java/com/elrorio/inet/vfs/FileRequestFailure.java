package com.elrorio.inet.vfs;

import com.elrorio.util.event.Request;

/**
 * Request exception signalling a failed file request.
 */
public class FileRequestFailure extends Request.RequestException
{
    /** Constructs a new event exception. */
    public FileRequestFailure(Request request, String message)
    {
        super(request, message);
    }
}
