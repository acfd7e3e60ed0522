/*
 * Keeps a compiled regular expression and an EnumSet of scopes. apply throws
 * OperationDeniedException when the scope is in the set and the whole file name matches. Equality
 * and hash use only the pattern text, so rules that differ only in scopes are equal.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Denies an operation on a file whose name matches a regular expression, in the scopes (files, directories) given.
 */
public class RegularExpressionFileOperationRule implements FileOperationRule {

    private final String pattern;
    private final Set<Scope> scopes;
    private final Pattern compiled;

    public RegularExpressionFileOperationRule(String pattern, Scope... scopes) {
        Assert.notNull(pattern);
        this.pattern = pattern;
        // EnumSet.copyOf rejects an empty list, hence the noneOf branch; a rule with no scopes
        // never denies anything.
        this.scopes = scopes.length == 0 ? EnumSet.noneOf(Scope.class) : EnumSet.copyOf(Arrays.asList(scopes));
        this.compiled = Pattern.compile(pattern);
    }

    public String getPattern() {
        return pattern;
    }

    public Scope[] getScopes() {
        return scopes.toArray(new Scope[scopes.size()]);
    }

    public void apply(VirtualFile file, Scope scope) throws OperationDeniedException {
        // matches() needs the whole name to match: "a.*" denies "abc" but not "xabc".
        if (scopes.contains(scope) && compiled.matcher(file.getName()).matches()) {
            throw new OperationDeniedException(file.getName());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return pattern.equals(((RegularExpressionFileOperationRule) o).pattern);
    }

    @Override
    public int hashCode() {
        return pattern.hashCode();
    }

    @Override
    public String toString() {
        return pattern;
    }
}
