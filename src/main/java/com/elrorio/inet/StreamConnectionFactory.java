/*
 * Builds a StreamConnection from a window size and a timeout.
 */
package com.elrorio.inet;

import com.elrorio.util.Time;

public interface StreamConnectionFactory
{

    public abstract StreamConnection create(int i, Time time);
}
