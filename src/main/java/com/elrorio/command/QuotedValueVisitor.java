/*
 * Visitor callback for QuotedValueNode, which the parser builds for kind 36 from a name and a
 * message.
 */
package com.elrorio.command;

public interface QuotedValueVisitor extends Visitor {
    void visit(QuotedValueNode node) throws Exception;
}
