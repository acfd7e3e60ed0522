/*
 * Status event that carries a message, a timestamp and an integer code. TYPE_NORMAL (0) and
 * TYPE_ERROR (1) are the named code values.
 */
package com.elrorio.inet;

import java.util.EventObject;

public class StatusEvent4 extends EventObject
{

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ERROR = 1;
    private String message;
    private long timestamp;
    private int code;

    public StatusEvent4(Object source, String message, long timestamp, int code)
    {
        super(source);
        this.code = TYPE_NORMAL;
        this.message = message;
        this.timestamp = timestamp;
        // The stored code is whatever the caller passes. It is not checked against TYPE_NORMAL or
        // TYPE_ERROR.
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public int getCode()
    {
        return code;
    }

}
