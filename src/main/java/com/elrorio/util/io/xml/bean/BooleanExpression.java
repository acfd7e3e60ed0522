/*
 * Turns the element's text into a Boolean with Boolean.valueOf, so any text other than a
 * case-insensitive "true" yields false.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class BooleanExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return Boolean.valueOf(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        public BooleanExpression create(Map<String, String> attributes) throws CreationException {
            return new BooleanExpression();
        }

    }

}
