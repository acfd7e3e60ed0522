package com.elrorio;

import java.util.EventObject;

public class MessageEvent extends EventObject
{

    public MessageEvent(Object obj, String s)
    {
        super(obj);
        message = null;
        message = s;
    }

    public String getMessage()
    {
        return message;
    }

    String message;
}
