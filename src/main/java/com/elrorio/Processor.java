package com.elrorio;

/**
 * Step that works on the properties of a context (such as a step of checking a licence).
 */
public interface Processor {

    void process(PropertyBag context) throws ProcessException2;
}
