package com.elrorio.command;

public interface QuotedNameVisitor extends Visitor {

    void visit(QuotedNameNode node) throws Exception;
}
