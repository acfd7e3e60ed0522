/*
 * Callback that tells, class by class, whether a class is chosen.
 */
package com.elrorio.util;

/**
 * Chooses classes.
 */
public interface ClassFilter
{
    boolean accept(Class type);
}
