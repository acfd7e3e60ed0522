package com.elrorio.util.regex;

/**
 * Kinds of name patterns, by the name that settings store.
 */
public enum ExpressionType {

    JAVA_REGULAR_EXPRESSION("regex", new JDKMatcherFactory()),
    WILDCARD("wildcard", new WildcardMatcherFactory());

    private final String name;
    private final MatcherFactory factory;

    ExpressionType(String name, MatcherFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public Matcher createMatcher(String pattern) throws CreationException {
        return factory.create(pattern);
    }

    /**
     * @throws IllegalArgumentException where no type has the name
     */
    public static ExpressionType forName(String name) {
        for (ExpressionType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown expression type: " + name);
    }
}
