/*
 * Parses the element's text with new Float(String); text that is not a valid decimal or exponent
 * form throws NumberFormatException.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class FloatExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return new Float(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        public FloatExpression create(Map<String, String> attributes) throws CreationException {
            return new FloatExpression();
        }

    }

}
