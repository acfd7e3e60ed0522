/*
 * Declares one hook that binds to a ConnectionContext and reports the outcome as a boolean.
 */
package com.elrorio.inet;

public abstract interface Bindable
{
    public abstract boolean bind(ConnectionContext context);
}
