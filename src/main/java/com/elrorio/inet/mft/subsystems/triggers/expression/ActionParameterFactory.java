package com.elrorio.inet.mft.subsystems.triggers.expression;

import com.elrorio.inet.mft.subsystems.triggers.params.ParseParameterOperation;
import com.elrorio.util.workflow.ExpressionContext;

/**
 * Gives the value of a trigger action parameter: its text with each embedded {@code %expression%} replaced by the
 * expression's value in the trigger's context.
 */
public class ActionParameterFactory {

    public static String parameterFor(String parameter, ExpressionContext context) throws Exception {
        Object value = ParseParameterOperation.forData(parameter).run().evaluate(context);
        return value != null ? value.toString() : "";
    }

    private ActionParameterFactory() {
    }
}
