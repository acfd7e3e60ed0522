/*
 * Parses the element's text as a decimal long with new Long(String); for example "42" gives 42L,
 * while a trailing "L" or overflow throws NumberFormatException.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class LongExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return new Long(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        public LongExpression create(Map<String, String> attributes) throws CreationException {
            return new LongExpression();
        }

    }

}
