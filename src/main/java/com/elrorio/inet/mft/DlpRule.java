/*
 * Identity rests on the name alone: equals, hashCode and toString use only it. Two rules with
 * different expressions but the same name are therefore equal and collide in sets and maps. The
 * constructor requires a non-null name, expression and scope, but the setters accept any value,
 * including null.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

import java.util.Comparator;

/**
 * A data-loss-prevention rule: an expression searched for in the name or in the contents of a file.
 */
public class DlpRule {

    public enum Scope {
        FILE_NAME, FILE_CONTENTS
    }

    private String name;
    private String expression;
    private Scope scope;
    /**
     * The only field the constructor does not check; it may be null.
     */
    private String description;

    public DlpRule(String name, String description, Scope scope, String expression) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(expression);
        this.expression = expression;
        Assert.notNull(scope);
        this.scope = scope;
        this.description = description;
    }

    /**
     * Builds an empty rule with FILE_NAME scope, to be filled in through setters; the empty name
     * and expression pass the constructor's null checks.
     */
    public DlpRule() {
        this("", "", Scope.FILE_NAME, "");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Case-sensitive, unlike NameComparator.
        return name.equals(((DlpRule) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Orders rules by name ignoring case, so "abc" and "ABC" compare as 0 even though equals,
     * which is case-sensitive, tells them apart.
     */
    public static class NameComparator implements Comparator<DlpRule> {

        public int compare(DlpRule first, DlpRule second) {
            return first.getName().compareToIgnoreCase(second.getName());
        }
    }
}
