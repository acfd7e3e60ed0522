/*
 * Event object carrying a text message; the message field is package-visible, so classes in this
 * package can change it after construction.
 */
package com.elrorio;

import java.util.EventObject;

public class MessageEvent extends EventObject
{

    public MessageEvent(Object source, String message)
    {
        super(source);
        this.message = null;
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    String message;
}
