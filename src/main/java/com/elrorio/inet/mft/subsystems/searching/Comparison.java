/*
 * Three comparisons, each with a short literal; forLiteral accepts either that literal or the
 * constant's name, in any letter case.
 */
package com.elrorio.inet.mft.subsystems.searching;

/**
 * How a file's size or date compares with a search value.
 */
public enum Comparison {
    EQUALS("eq"),
    GREATER("gt"),
    LESS("lt");

    private final String literal;

    Comparison(String literal) {
        this.literal = literal;
    }

    public static Comparison forLiteral(String literal) {
        for (Comparison comparison : values()) {
            // For example "GT", "gt" and "greater" all give GREATER; null or an unknown value
            // matches nothing and ends in IllegalArgumentException.
            if (comparison.literal.equalsIgnoreCase(literal) || comparison.name().equalsIgnoreCase(literal)) {
                return comparison;
            }
        }
        throw new IllegalArgumentException(literal);
    }
}
