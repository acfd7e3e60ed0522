/*
 * Holds one child expression, evaluates it to a boolean against a ReservableMap, and dispatches
 * itself to an OptionVisitor. The visitor reads the result through evaluate(). toString puts a
 * fixed prefix before the child's text.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class BooleanExpression extends VisitableNode<OptionVisitor> {

    public final AnyNode value;

    public BooleanExpression(AnyNode value) {
        // The child must be non-null because evaluate() and toString() both use it directly.
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(OptionVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public boolean evaluate(ReservableMap context) throws EvaluationException {
        return value.evaluate(context);
    }

    @Override
    public String toString() {
        return prefix + value + '}';
    }

    private static final String prefix = AST_XOR(AST_XOR(""));

    private static char[] AST_XOR(String parm) {
        char[] res = parm.toCharArray();
        if(res.length < 2) res[0] ^= 82;
        return res;
    }

    /**
     * Each char is XORed with a key that repeats every five positions, and the result is interned.
     */
    private static String AST_XOR(char[] arr) {
        int key;
        for (int i = 0, ln = arr.length; i < ln; i++) {
            switch (i % 5) {
                case 0: key = 43; break;
                case 2: key = 28; break;
                case 1: key = 115; break;
                case 4: key = 82; break;
                case 3: key = 75; break;
                default: key = 0;
            }
            arr[i] ^= key;
        }
        return new String(arr).intern();
    }
}
