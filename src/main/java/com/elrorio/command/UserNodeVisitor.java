package com.elrorio.command;

public interface UserNodeVisitor extends Visitor {
    void visit(UserNode2 node) throws Exception;
}
