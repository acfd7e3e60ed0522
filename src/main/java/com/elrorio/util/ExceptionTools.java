package com.elrorio.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static helpers for exceptions.
 */
public final class ExceptionTools
{
    private ExceptionTools()
    {
    }

    /**
     * @return the stack trace as printed by {@link Throwable#printStackTrace()}
     */
    public static String stackTrace(Throwable t)
    {
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        t.printStackTrace(out);
        out.flush();
        return writer.toString();
    }
}
