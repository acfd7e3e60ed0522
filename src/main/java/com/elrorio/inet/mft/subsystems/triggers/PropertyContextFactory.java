/*
 * Copies readable bean properties into an ExpressionContext as variables named after the
 * properties. For each configured value type in order, ObjectProperty supplies the readable
 * properties of the bean's class for that type, and each property is read from the bean. Any
 * failure is wrapped in CreationException. A non-zero CreatorsValueFactory.singlePassFlag limits
 * both the loop over types and the loop over properties to their first element.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

/**
 * Expression context factory implementation for bean properties.
 */
public class PropertyContextFactory implements ExpressionContextFactory {
    /**
     * The varargs array is held by reference; an empty array yields an empty context.
     */
    private final Class[] valueTypes;

    public PropertyContextFactory(Class... valueTypes) {
        this.valueTypes = valueTypes;
    }

    public ExpressionContext create(Object bean) throws CreationException {
        int flag = CreatorsValueFactory.singlePassFlag;
        ExpressionContext context = new ExpressionContext();
        try {
            for (Class valueType : valueTypes) {
                addVariables(valueType, bean, context);
                if (flag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // Getter failures, and the NullPointerException raised for a null bean inside
            // addVariables, are wrapped here with the cause kept.
            throw new CreationException(e);
        }
        return context;
    }

    private void addVariables(Class valueType, Object bean, ExpressionContext context) throws Exception {
        int flag = CreatorsValueFactory.singlePassFlag;
        // Properties are looked up on the bean's runtime class rather than on a declared type, so
        // getters defined by subclasses are included.
        ObjectProperty[] properties = ObjectProperty.getReadableProperties(bean.getClass(), valueType);
        for (ObjectProperty property : properties) {
            Object value = property.applyGet(bean);
            context.setVariable(property.getName(), value);
            if (flag != 0) {
                break;
            }
        }
    }

    public String toString() {
        // Arrays.asList gives the type array a readable list form for the string.
        return prefix + Arrays.asList(valueTypes) + '}';
    }


    private static final String prefix = keyedToString(toKeyedChars(""));

    // Decodes the obfuscated message string.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length<2){
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String keyedToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
