package com.elrorio.util;

/**
 * Exception that carries another exception.
 */
public interface ExceptionWrapper
{
    Exception getException();
}
