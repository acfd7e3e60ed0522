/*
 * Parses the element's text as a decimal int with new Integer(String); overflow or non-numeric
 * text throws NumberFormatException.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class IntegerExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return new Integer(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        public IntegerExpression create(Map<String, String> attributes) throws CreationException {
            return new IntegerExpression();
        }

    }

}
