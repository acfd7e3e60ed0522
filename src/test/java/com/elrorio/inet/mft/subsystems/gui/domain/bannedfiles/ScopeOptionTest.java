/*
 * Checks the two-way mapping between ScopeOption values and arrays of FileOperationRule scopes:
 * asScopes gives an option's array, and scopeFor must recover that same option from it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.mft.FileOperationRule;

import org.junit.Test;

// The banned-file rule dialogs turn the chosen scope into the rule's scopes and back.
public class ScopeOptionTest {

    @Test
    public void everyOptionIsFoundAgainFromItsScopes() {
        for (ScopeOption option : ScopeOption.values()) {
            assertEquals(option, ScopeOption.scopeFor(option.asScopes()));
        }
    }

    @Test
    public void bothScopesInEitherOrderMeanFileAndDirectory() {
        // scopeFor gets the pair with Directory first and must still answer FILE_AND_DIRECTORY.
        FileOperationRule.Scope[] scopes = {FileOperationRule.Scope.Directory, FileOperationRule.Scope.File};
        assertEquals(ScopeOption.FILE_AND_DIRECTORY, ScopeOption.scopeFor(scopes));
        // An option with a single scope yields a one-element array, here holding only Directory.
        assertArrayEquals(new FileOperationRule.Scope[] {FileOperationRule.Scope.Directory},
                ScopeOption.DIRECTORY.asScopes());
    }
}
