package com.elrorio.util;

/**
 * Step of a chain that transforms a string; the result of a step goes on to the next one.
 */
public abstract class StringFilter
{
    private final StringFilter next;

    protected StringFilter(StringFilter next)
    {
        this.next = next;
    }

    protected StringFilter()
    {
        this(null);
    }

    /**
     * @return the string transformed by this filter and then by the filters after it
     */
    public String apply(String input) throws Exception
    {
        String output = doApply(input);
        return next != null ? next.apply(output) : output;
    }

    /**
     * Frees what this filter and the filters after it hold.
     */
    public void dispose()
    {
        try {
            doDispose();
        } finally {
            if (next != null) next.dispose();
        }
    }

    protected abstract String doApply(String input) throws Exception;

    protected void doDispose()
    {
    }
}
