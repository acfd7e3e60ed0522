/*
 * Returns the gathered element text as it is, untrimmed and possibly empty, for the enclosing
 * expression to take as a parameter.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class StringExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return data.toString();
    }

    public static class Creator implements ExpressionCreator {

        public StringExpression create(Map<String, String> attributes) throws CreationException {
            return new StringExpression();
        }

    }

}
