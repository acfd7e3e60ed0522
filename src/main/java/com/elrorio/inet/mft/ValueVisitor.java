/*
 * Gives the named-index request handler type a second name, adding no members.
 */
package com.elrorio.inet.mft;


public interface ValueVisitor extends NamedIndexRequestHandler {
}
