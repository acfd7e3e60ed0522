package com.elrorio.command;

public interface HostNodeVisitor extends Visitor {
    void visit(HostNode2 node) throws Exception;
}
