package com.elrorio.util.workflow;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

/**
 * Provides runtime context for performing expression evaluation.
 * <p/>
 * It holds variables and functions that expressions can use for computation.
 */
@SuppressObfuscation
public class ExpressionContext {
    //===========================================================
    // Instance Fields
    //===========================================================

    /**
     * The <code>Map</code> containing the current variable values.
     * These will be made available via the context object for evaluation.
     */
    private final Map<String, Object> variables;

    /**
     * The <code>Map</code> containing the current function values.
     * These will be made available via the context object for evaluation.
     */
    private final Map<String, UnaryFunction<Object[], Object>> functions;

    public static boolean evaluationFlag;

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };

    //===========================================================
    // Constructor(s)
    //===========================================================

    /**
     * Creates a new ExpressionContext instance.
     */
    public ExpressionContext() {
        this.variables = CollectionTools.newMap();
        this.functions = CollectionTools.newMap();
    }

    //===========================================================
    // Methods
    //===========================================================

    public ExpressionContext add(ExpressionContext context) {
        this.variables.putAll(context.variables);
        this.functions.putAll(context.functions);

        return this;
    }

    public ExpressionContext setVariable(String name, Object value) {
        this.variables.put(name, value);
        return this;
    }

    public Object getVariable(String name) {
        return this.variables.get(name);
    }

    public Object removeVariable(String name) {
        return this.variables.remove(name);
    }

    public ExpressionContext setFunction(String name, UnaryFunction<Object[], Object> function) {
        this.functions.put(name, function);
        return this;
    }

    public UnaryFunction<Object[], Object> getFunction(String name) {
        return this.functions.get(name);
    }

    public UnaryFunction<Object[], Object> removeFunction(String name) {
        return this.functions.remove(name);
    }

    public ExpressionContext clear() {
        this.variables.clear();
        this.functions.clear();

        return this;
    }

    public Map<String, Object> asMap() {
        return this.variables;
    }

    @Override
    public String toString() {
        return strings[1] +
          variables + strings[0] + functions + '}';
    }

    // Reverses the XOR scrambling of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
