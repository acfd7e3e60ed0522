package com.elrorio.inet;

public interface MessageVisitor2 {

    void visit(Endpoint message2);

}
