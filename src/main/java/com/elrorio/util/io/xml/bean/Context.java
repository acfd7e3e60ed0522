/*
 * Holds the state shared during one evaluation: a stack of expressions being processed and a map
 * of named results. An expression finds its parent with peekPrevios and passes its value up as a
 * parameter, while expressions with an id store their result with put for later get calls. Callers
 * must push expressions in nesting order, parent before child, for parent lookup to work.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.Map;
import java.util.Stack;

public class Context {

    /**
     * Stack extends Vector, so get(i) counts from the bottom: index 0 is the first expression
     * pushed.
     */
    private final Stack<Expression> expressions;
    /**
     * Names are unique keys; storing a second result under the same name replaces the first.
     */
    private final Map<String,Object> references;

    /**
     * Prefixes placed before the stack and the references in toString.
     */
    private static final String[] labels = new String[2];

    static {
        labels[0] = decodeToString(toMaskedChars(""));
        labels[1] = decodeToString(toMaskedChars(""));
    }

    public Context() {
        expressions = new Stack<Expression>();
        references = CollectionTools.newMap();
    }

    public Context push(Expression expression) {
        expressions.push(expression);
        return this;
    }

    public Expression pop() {
        // Throws EmptyStackException when nothing is pushed; the same holds for peek.
        return expressions.pop();
    }

    public Expression peek() {
        return expressions.peek();
    }

    /**
     * Compares by identity (==), not equals, and returns the entry one below the match. For
     * example, with stack [a, b, c], peekPrevios(c) returns b. An expression that is not on the
     * stack gets the top entry instead.
     */
    public Expression peekPrevios(Expression expression) {
        int flag = ShortenedExpression.sharedFlag;
        int i = 0;
        int size = expressions.size();
        while (i < size) {
            if (expression == expressions.get(i)) {
                return expressions.get(i - 1);
            }
            i++;
            if (flag != 0) break;
        }
        return peek();
    }

    public Context put(String name, Object result) {
        references.put(name, result);
        return this;
    }

    public Object get(String name) {
        // Returns null both for an unknown name and for a name stored with a null value.
        return references.get(name);
    }

    @Override
    public String toString() {
        return labels[0] + expressions +
               labels[1] + references +
               '}';
    }

    private static char[] toMaskedChars(String chars) {
        char[] maskedChars = chars.toCharArray();
        if (maskedChars.length < 2) { maskedChars[0] ^= 0x77; }
        return maskedChars;
    }

    // XORs each char with a position-dependent key
    private static String decodeToString(char[] maskedChars) {
        for (int i = 0, n = maskedChars.length; i < n; i++) maskedChars[i] ^= (  (i % 5) != 0 ? (  (i % 5) != 1 ? (  (i % 5) != 2 ? (  (i % 5) != 3 ? 119 : 26 ) : 79 ) : 70 ) : 12 );
        return new String(maskedChars).intern();
    }

}
