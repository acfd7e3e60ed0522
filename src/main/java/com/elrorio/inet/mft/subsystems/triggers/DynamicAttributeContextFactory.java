/*
 * Builds an ExpressionContext from a source object's attributes by reflection. A public method
 * found by one configured name returns an Iterator of attribute names, and a public method found
 * by the other name is called with each name to get its value. Each name and value pair becomes a
 * context variable. If the source class has no matching iterator method the result is an empty
 * context. Failures while iterating or invoking are wrapped in CreationException, and a non-zero
 * CreatorsValueFactory.singlePassFlag limits the result to the first attribute.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Expression context factory for attribute context. Holds methods which return attributes.
 */
public class DynamicAttributeContextFactory implements ExpressionContextFactory {
    private final String attributeIteratorMethodName;
    private final String getAttributeValueMethodName;
    /**
     * Each predicate combines public visibility with an exact method-name match; both are built
     * once in the constructor and reused on every create call.
     */
    private final UnaryPredicate<Method> attributesIteratorPredicate;
    private final UnaryPredicate<Method> attributesSetPredicate;

    public DynamicAttributeContextFactory(String attributeIteratorMethodName, String getAttributeValueMethodName) {
        Assert.isValidString(attributeIteratorMethodName);
        this.attributeIteratorMethodName = attributeIteratorMethodName;
        Assert.isValidString(getAttributeValueMethodName);
        this.getAttributeValueMethodName = getAttributeValueMethodName;

        attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(this.attributeIteratorMethodName));
        attributesSetPredicate = new IsPublicMethod().and(new MethodNameEquals(this.getAttributeValueMethodName));
    }

    public ExpressionContext create(Object source) throws CreationException {
        // The flag is read once per call, so a change made while the loop runs does not affect
        // this pass.
        int flag = CreatorsValueFactory.singlePassFlag;
        ExpressionContext context = new ExpressionContext();
        // A missing iterator method is not an error and simply yields an empty context. A null
        // source fails here with NullPointerException, which lies outside the try block and is
        // therefore not wrapped.
        if (MethodFinder.find(source.getClass(), attributesIteratorPredicate) == null) {
            return context;
        }
        try {
            Iterator iterator = (Iterator)MethodInvoker.invoke(source, attributesIteratorPredicate);
            while (iterator.hasNext()) {
                // Every element must be a String; any other element raises ClassCastException,
                // which the catch below wraps.
                String attributeName = (String)iterator.next();
                // The attribute name is the single argument passed to the value method, and its
                // result may be any object, including null.
                Object attributeValue = MethodInvoker.invoke(source, attributesSetPredicate, attributeName);
                context.setVariable(attributeName, attributeValue);
                if (flag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // Reflection failures and cast failures alike are wrapped, with the original exception
            // kept as the cause.
            throw new CreationException(e);
        }
        return context;
    }

    public String toString() {
        return msg[1] + attributeIteratorMethodName + '\'' + msg[0] + getAttributeValueMethodName + '\'' + '}';
    }
    private static final String[] msg = {
            keyedToString(toKeyedChars("")),
            keyedToString(toKeyedChars(""))
};

    // Decodes the obfuscated message strings.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length<2){
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String keyedToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
