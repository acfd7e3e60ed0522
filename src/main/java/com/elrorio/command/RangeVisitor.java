/*
 * Declares visit overloads for TransferModeNode and RangeNode, picked by static argument type.
 */
package com.elrorio.command;

public interface RangeVisitor extends Visitor {
    void visit(TransferModeNode node) throws Exception;
    void visit(RangeNode node) throws Exception;
}
