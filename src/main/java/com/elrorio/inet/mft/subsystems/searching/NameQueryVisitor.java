/*
 * Declares a single hook that resolves a NameQuery to an untyped result, allowing any exception.
 */
package com.elrorio.inet.mft.subsystems.searching;

public interface NameQueryVisitor {

    Object resolve(NameQuery query) throws Exception;
}
