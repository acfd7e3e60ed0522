/*
 * Syntax-tree node with one operand, visited through a FieldVisitor. evaluate returns the
 * operand's text for the given variables. toString writes a prefix derived at class load, then the
 * operand, then a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class DownloadNode extends VisitableNode<FieldVisitor> {

    public final Operand value;

    public DownloadNode(Operand value) {
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(FieldVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(ReservableMap context) throws EvaluationException {
        return value.evaluate(context);
    }

    @Override
    public String toString() {
        return prefix + value + '}';
    }

    /**
     * Built once when the class loads, by passing the characters through both XOR helpers in turn.
     */
    private static final String prefix = AST_XOR(AST_XOR(""));

    private static char[] AST_XOR(String parm) {
        char[] res = parm.toCharArray();
        // Arrays of two or more characters pass through unchanged; a shorter one has its first
        // character XORed with 72, the key used at index 4.
        if(res.length < 2) res[0] ^= 72;
        return res;
    }

    private static String AST_XOR(char[] arr) {
        int key;
        for (int i = 0, ln = arr.length; i < ln; i++) {
            // Each character is XORed in place with one of five keys, chosen by its index modulo
            // 5, so indices 0 and 5 share a key.
            switch (i % 5) {
                case 0: key = 66; break;
                case 2: key = 118; break;
                case 1: key = 38; break;
                case 4: key = 72; break;
                case 3: key = 90; break;
                default: key = 0;
            }
            arr[i] ^= key;
        }
        return new String(arr).intern();
    }
}
