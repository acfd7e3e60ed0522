/*
 * Syntax-tree node holding one operand. accept dispatches it to an ArgVisitor, and evaluate
 * returns the operand's text for the given variable map.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class ArgNode extends VisitableNode<ArgVisitor> {

    public final Operand value;

    public ArgNode(Operand value) {
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(ArgVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(ReservableMap map) throws EvaluationException {
        return value.evaluate(map);
    }
}
