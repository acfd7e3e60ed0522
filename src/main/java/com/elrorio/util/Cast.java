package com.elrorio.util;

/**
 * Casts without compiler warnings.
 */
public final class Cast
{
    private Cast()
    {
    }

    /**
     * @return the object as the type the caller expects (a wrong type fails where the value is used)
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object)
    {
        return (T) object;
    }

    /**
     * @return whether the object is an instance of the class
     */
    public static boolean instance(Object object, Class<?> type)
    {
        return type.isInstance(object);
    }
}
