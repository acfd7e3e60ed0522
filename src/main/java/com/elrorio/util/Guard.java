package com.elrorio.util;

/**
 * Licence check of a component (ZipArchiver): the component may be used only where a licence for it is found. This
 * program holds no component licence and reads none, so the check is not passed.
 */
public class Guard
{
    private static final String MESSAGE = "No licence for this component was found.";

    public boolean isValid()
    {
        return false;
    }

    public String getMessage()
    {
        return MESSAGE;
    }
}
