package com.elrorio.command;

public interface GroupVisitor extends Visitor {

    void visit(GroupNode node) throws Exception;
}
