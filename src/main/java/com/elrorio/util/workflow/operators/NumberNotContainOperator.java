/*
 * Returns TRUE when the string form of the second operand does not occur anywhere in the string
 * form of the first, and FALSE when it does or when either operand is null. Despite the class
 * name, the operands are never treated as numbers, only as text from toString. The symbol that
 * toString reports is set once in the static initializer and shared by all instances.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class NumberNotContainOperator extends BinaryFunction<Object, Object, Object> {

    /**
     * Assigned only in the static initializer, and read by toString for every instance.
     */
    private static final String symbol;

    // Decodes the operator symbol returned by toString().
    static {
        char[] seed = "".toCharArray();

        if (seed.length < 2) {
            seed[0] ^= 54;
        }
        
        int i = 0;
        for (int l = seed.length; i < l; i++) { 
            switch (i % 5) {
                case 0:
                    seed[i] ^= 1;
                    break;
                case 1:
                    seed[i] ^= 14;
                    break;
                case 2:
                    seed[i] ^= 99;
                    break;
                case 3:
                    seed[i] ^= 23;
                    break;
                default:
                    seed[i] ^= 54;                
            }
        }
        // Interning gives back the pooled String instance, so every read of symbol sees one shared
        // object.
        symbol = new String(seed).intern();
    }
    
    @Override
    public Object evaluate(Object a, Object b) {
        if ((a == null) || (b == null)) {
            return Boolean.FALSE;
        }

        // This is a plain substring search. "12345" with "34" finds index 2 and gives FALSE, while
        // "12345" with "9" gives -1 and TRUE.
        return a.toString().indexOf(b.toString()) < 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // No fields are compared, so any two instances of this final class are equal.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
