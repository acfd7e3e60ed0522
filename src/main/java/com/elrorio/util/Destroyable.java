package com.elrorio.util;

/**
 * Object that frees what it holds when destroyed.
 */
public interface Destroyable
{
    void destroy();
}
