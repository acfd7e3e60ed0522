package com.elrorio.util;

/**
 * Object that makes copies of itself.
 */
public interface Copyable<T>
{
    T copy();
}
