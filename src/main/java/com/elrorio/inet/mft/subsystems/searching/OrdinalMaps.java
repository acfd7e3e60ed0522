package com.elrorio.inet.mft.subsystems.searching;

/**
 * Case numbers of the comparisons in the index's query switches.
 */
class OrdinalMaps {

    static final int[] comparisonMap = new int[Comparison.values().length];

    static {
        comparisonMap[Comparison.EQUALS.ordinal()] = 1;
        comparisonMap[Comparison.GREATER.ordinal()] = 2;
        comparisonMap[Comparison.LESS.ordinal()] = 3;
    }
}
