/*
 * Combines the given expressions into one Operand and evaluates it against a ReservableMap, and
 * Boolean.valueOf turns the resulting text into a Boolean.
 */
package com.elrorio.command;

import java.util.Collection;

public class AnyNode extends Expression {

    private final Operand operands;

    public AnyNode(Collection<Expression> operands) {
        this.operands = new Operand(operands);
    }

    @Override
    public Boolean evaluate(ReservableMap source) throws EvaluationException {
        return Boolean.valueOf(operands.evaluate(source));
    }
}
