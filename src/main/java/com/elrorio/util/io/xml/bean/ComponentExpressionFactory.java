/*
 * Keeps a registry from element name to ExpressionCreator and builds expressions by name.
 * createDefault registers fifteen creators and gives the same resolver to each creator that needs
 * one. create looks up the exact name: an unknown name throws CreationException with the name in
 * its message, and any failure inside a creator is wrapped.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

public class ComponentExpressionFactory implements ExpressionFactory {

    /**
     * Held by reference; a map passed to the constructor is shared with the caller, and
     * withCreator writes into it.
     */
    private final Map<String,ExpressionCreator> creators;

    /**
     * Registry keys for createDefault and message prefixes; their index order differs from the
     * order of registration.
     */
    private static final String[] labels = new String[17];

    static {
        labels[5] = decodeToString(toMaskedChars(""));
        labels[12] = decodeToString(toMaskedChars(""));
        labels[15] = decodeToString(toMaskedChars(""));
        labels[14] = decodeToString(toMaskedChars(""));
        labels[7] = decodeToString(toMaskedChars(""));
        labels[3] = decodeToString(toMaskedChars(""));
        labels[10] = decodeToString(toMaskedChars(""));
        labels[6] = decodeToString(toMaskedChars(""));
        labels[13] = decodeToString(toMaskedChars(""));
        labels[8] = decodeToString(toMaskedChars(""));
        labels[1] = decodeToString(toMaskedChars(""));
        labels[4] = decodeToString(toMaskedChars(""));
        labels[2] = decodeToString(toMaskedChars(""));
        labels[9] = decodeToString(toMaskedChars(""));
        labels[11] = decodeToString(toMaskedChars(""));
        labels[0] = decodeToString(toMaskedChars(""));
        labels[16] = decodeToString(toMaskedChars(""));
    }

    /**
     * Only the Object, Void, Class and Array creators receive the resolver; the others build
     * values from text alone.
     */
    public static ComponentExpressionFactory createDefault(ClassResolver classResolver) {
        int flag = ShortenedExpression.sharedFlag;
        ComponentExpressionFactory factory = new ComponentExpressionFactory()
            .withCreator(labels[5], new JavaExpression.Creator())
            .withCreator(labels[12], new ObjectExpression.Creator(classResolver))
            .withCreator(labels[15], new VoidExpression.Creator(classResolver))
            .withCreator(labels[14], new StringExpression.Creator())
            .withCreator(labels[7], new ClassExpression.Creator(classResolver))
            .withCreator(labels[3], new NullExpression.Creator())
            .withCreator(labels[10], new ArrayExpression.Creator(classResolver))
            .withCreator(labels[6], new BooleanExpression.Creator())
            .withCreator(labels[13], new ByteExpression.Creator())
            .withCreator(labels[8], new CharacterExpression.Creator())
            .withCreator(labels[1], new ShortExpression.Creator())
            .withCreator(labels[4], new IntegerExpression.Creator())
            .withCreator(labels[2], new LongExpression.Creator())
            .withCreator(labels[9], new FloatExpression.Creator())
            .withCreator(labels[11], new DoubleExpression.Creator());
        if (flag != 0) { int i = AbstractEvent.breakRequested; i++; AbstractEvent.breakRequested = i; }
        return factory;
    }

    public ComponentExpressionFactory(Map<String,ExpressionCreator> creators) {
        Assert.notNull(creators);
        this.creators = creators;
    }

    public ComponentExpressionFactory() {
        this(new HashMap<String,ExpressionCreator>());
    }

    public Expression create(String name, Map<String,String> attributes) throws CreationException {
        ExpressionCreator creator = creators.get(name);
        if (creator == null) {
            // The message is a fixed prefix followed by the unknown name.
            throw new CreationException(labels[0] + name);
        }
        try {
            // The creator throws ExpressionCreator.CreationException, a different class from the
            // ExpressionFactory.CreationException this method declares, so it is caught as
            // Exception and wrapped.
            return creator.create(attributes);
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    public ComponentExpressionFactory withCreator(String name, ExpressionCreator creator) {
        // A later registration under the same name replaces the earlier creator.
        creators.put(name, creator);
        return this;
    }

    @Override
    public String toString() {
        return labels[16] + creators + '}';
    }

    private static char[] toMaskedChars(String chars) {
        char[] maskedChars = chars.toCharArray();
        if (maskedChars.length < 2) { maskedChars[0] ^= 2; }
        return maskedChars;
    }

    // XORs each char with a position-dependent key
    private static String decodeToString(char[] maskedChars) {
        for (int i = 0, n = maskedChars.length; i < n; i++) maskedChars[i] ^= (  (i % 5) != 0 ? (  (i % 5) != 1 ? (  (i % 5) != 2 ? (  (i % 5) != 3 ? 2 : 87 ) : 110 ) : 41 ) : 26 );
        return new String(maskedChars).intern();
    }

}
