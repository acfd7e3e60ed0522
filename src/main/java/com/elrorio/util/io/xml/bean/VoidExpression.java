/*
 * Runs a call or construction the same way ObjectExpression does but passes nothing to the
 * enclosing expression. A method can thus be called on the enclosing value without its result
 * joining that value's parameters. A non-empty id still stores the result in the Context.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

/**
 * Statement on an object: like {@link ObjectExpression}, but its result is not handed to the enclosing expression.
 */
public class VoidExpression extends ObjectExpression {

    public VoidExpression(String id, String targetClass, String method, String idref, String field, ClassResolver classResolver) {
        super(id, targetClass, method, idref, field, classResolver);
    }

    @Override
    protected void handOn(Context context, Object result) {
    }

    public static class Creator extends ObjectExpression.Creator {

        public Creator(ClassResolver classResolver) {
            super(classResolver);
        }

        public VoidExpression create(Map<String, String> attributes) throws CreationException {
            return new VoidExpression(attributes.get("id"), attributes.get("class"), attributes.get("method"),
                    attributes.get("idref"), attributes.get("field"), classResolver);
        }

    }

}
