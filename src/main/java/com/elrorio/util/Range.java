/*
 * A closed interval over Comparable bounds of exactly one runtime class, where the lower bound
 * must not exceed the upper. Inclusion, overlap and ordering are all computed with the bounds' own
 * compareTo. Ranges sort by lower bound first and then by upper bound.
 */
package com.elrorio.util;

/**
 * Representation of a range of Comparables, i.e. [a, b] such that a <= b.
 * Can be queried for checking whether a given Comparable is included in
 * the Range or whether another Range is included in the parent Range.
 */
public class Range implements Comparable
{
    protected Comparable lowerBound;

    protected Comparable upperBound;

    public Range(Comparable lowerBound, Comparable upperBound)
    {
        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        // The classes must match exactly, so an Integer bound paired with a Long bound is
        // rejected.
        Assert.isTrue(lowerBound.getClass() == upperBound.getClass(), literals[1]);
        // Equal bounds are allowed, which gives a single-point range.
        Assert.isTrue(lowerBound.compareTo(upperBound) <= 0, literals[0]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public Comparable getLowerBound()
    {
        return lowerBound;
    }

    public Comparable getUpperBound()
    {
        return upperBound;
    }

    public boolean includes(Comparable o)
    {
        // Both ends are inclusive, so [1,5] includes 1 and 5 but not 6.
        return (lowerBound.compareTo(o) <= 0) && (upperBound.compareTo(o) >= 0);
    }

    public boolean includes(Range otherRange)
    {
        Assert.notNull(otherRange);
        // Since the interval is inclusive and the bounds are ordered, both endpoints lying inside
        // is enough. [1,5] includes [2,5] but not [0,3].
        return includes(otherRange.lowerBound) && includes(otherRange.upperBound);
    }

    public boolean overlaps(Range otherRange)
    {
        Assert.notNull(otherRange);
        // The ranges overlap if the other range contains one of this range's endpoints, or if this
        // range wholly contains the other. [1,3] against [2,9] is caught by 3, [1,9] against [3,4]
        // only by the last test, and ranges that touch, such as [1,3] and [3,5], overlap.
        return otherRange.includes(lowerBound) || otherRange.includes(upperBound) || includes(otherRange);
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        if (!lowerBound.equals(range.lowerBound)) return false;
        if (!upperBound.equals(range.upperBound)) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = lowerBound.hashCode();
        // The multiplier makes swapped bounds usually hash differently.
        result = 29 * result + upperBound.hashCode();
        return result;
    }
    
    public String toString()
    {
        return lowerBound.toString() + literals[2] + upperBound.toString();
    }
    
    public int compareTo(Object o)
    {
        Range r = (Range) o;
        // The upper bounds decide only when the lower bounds are equal, so [1,3] < [1,5] < [2,3].
        // A non-Range argument fails the cast with ClassCastException.
        if (!this.lowerBound.equals(r.lowerBound))
        {
            return this.lowerBound.compareTo(r.lowerBound);
        }
        return this.upperBound.compareTo(r.upperBound);
    }    
    
    private static char[] prepare(String literal) {
        char[] seq = literal.toCharArray();
        if (seq.length < 2) {
            seq[0] = (char) (seq[0] ^ 35);
        }
    
        return seq;
    }
    
    private static String decode(char[] seq) {
        for (int i = 0, n = seq.length; i < n; i++) {
            final char m;
    
            switch (i % 5) {
                case 0:
                    m = (char) '\u001d';
                    break;
                case 1:
                    m = (char) '\t';
                    break;
                case 2:
                    m = (char) ';';
                    break;
                case 3:
                    m = (char) '\u0018';
                    break;
                default:
                    m = '#';
            }
    
            seq[i] = (char) (seq[i] ^ m);
        }
    
        return new java.lang.String(seq).intern();
    }
    private static final String literals[] = {
        decode(prepare("")), decode(prepare("")) , decode(prepare(""))
    };    
}
