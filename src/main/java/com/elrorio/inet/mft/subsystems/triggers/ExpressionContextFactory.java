/*
 * Declares the contract for turning a bean into an ExpressionContext, along with the checked
 * CreationException that implementations throw. ComponentFactory is a composite that calls each
 * registered factory in order and merges their contexts into one. Factories can be given at
 * construction or added later with addFactory. When CreatorsValueFactory.singlePassFlag is
 * non-zero, the composite stops after the first factory.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;

/**
 * This interface provides mechanism for creation of ExpressionContext basing on passed bean.
 */
public interface ExpressionContextFactory {
    ExpressionContext create(Object bean) throws CreationException;

    /**
     * Checked exception signalling that a context or value could not be built; its constructors
     * mirror those of Exception.
     */
    public static class CreationException extends Exception {
        public CreationException() {
            super();
        }

        public CreationException(String message) {
            super(message);
        }

        public CreationException(String message, Throwable cause) {
            super(message, cause);
        }

        public CreationException(Throwable cause) {
            super(cause);
        }
    }

    public static class ComponentFactory implements ExpressionContextFactory {
        /**
         * The collection is held by reference, and addFactory adds to it, so the collection given
         * to the constructor must support add.
         */
        private final Collection<ExpressionContextFactory> factories;

        public ComponentFactory(Collection<ExpressionContextFactory> factories) {
            Assert.notNull(factories);
            this.factories = factories;
        }

        public ComponentFactory(ExpressionContextFactory... factories) {
            // The varargs array is turned into a collection by CollectionTools.list; whether
            // addFactory can later add to it depends on that method.
            this(CollectionTools.list(factories));
        }

        public void addFactory(ExpressionContextFactory factory) {
            Assert.notNull(factory);
            factories.add(factory);
        }

        /**
         * Child factories run in the collection's iteration order, and each child's context is
         * merged in with add, so for factories A then B, B's variables are merged after A's. The
         * first CreationException from any child aborts the whole call.
         */
        public ExpressionContext create(Object bean) throws CreationException {
            int flag = CreatorsValueFactory.singlePassFlag;
            ExpressionContext context = new ExpressionContext();
            for (ExpressionContextFactory factory : factories) {
                context.add(factory.create(bean));
                if (flag != 0) {
                    break;
                }
            }
            return context;
        }

        public String toString() {
            return prefix + factories + '}';
        }

        private static final String prefix = keyedToString(toKeyedChars(""));

        // Decodes the obfuscated message string.
        private static char[] toKeyedChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length<2){
                chars[0] ^= 0x2d;
            }
            return chars;
        }

        private static String keyedToString(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 59;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
