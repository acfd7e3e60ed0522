/*
 * Evaluates to the raw value of one named variable in an ExpressionContext, with no conversion,
 * and prints as that name.
 */
package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

@SuppressObfuscation
public class VariableExpression extends UnaryFunction<ExpressionContext, Object> {


    private String variableName;

    /**
     * Routes through the setter, so the null check also applies at construction.
     */
    public VariableExpression(String variableName) {
        setVariableName(variableName);
    }

    public VariableExpression() {
        this("");
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        // Rejects a null name, so evaluate and toString always have a name to work with.
        Assert.notNull(variableName);
        this.variableName = variableName;
    }

    @Override
    public Object evaluate(ExpressionContext arg) {
        return arg.getVariable(variableName);
    }

    @Override
    public String toString() {
        return variableName;
    }
}
