package com.elrorio.command;

public interface RangeVisitor extends Visitor {
    void visit(TransferModeNode node) throws Exception;
}
