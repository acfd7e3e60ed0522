package com.elrorio.command;

public interface StatementVisitor extends Visitor {

    void visit(StatementNode node) throws Exception;
}
