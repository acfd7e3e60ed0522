package com.elrorio.inet.mft.subsystems.triggers.expression;

import com.elrorio.inet.mft.functions.ExpressionParser;

/**
 * Turns the text of an expression embedded in a trigger parameter into an expression.
 */
public class ParameterExpressionFactory {

    public static StringExpression expressionForData(String data) {
        return new StringExpression(ExpressionParser.parse(data));
    }

    private ParameterExpressionFactory() {
    }
}
