package com.elrorio.inet;

/**
 * The sending end of a transfer: is told which blocks of a group the receiver lacks.
 */
public interface IntArrayVisitor extends Listener {

    void visit(IntArrayMessage message);
}
