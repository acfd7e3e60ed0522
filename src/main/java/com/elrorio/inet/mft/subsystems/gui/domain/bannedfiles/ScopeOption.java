/*
 * Maps each choice in the scope selector to its array of rule scopes, and maps an array of scopes
 * back to the matching choice.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.FileOperationRule;

import java.util.Arrays;

enum ScopeOption {

    FILE(FileOperationRule.Scope.File),
    DIRECTORY(FileOperationRule.Scope.Directory),
    FILE_AND_DIRECTORY(FileOperationRule.Scope.File, FileOperationRule.Scope.Directory);

    private final FileOperationRule.Scope[] scopes;

    ScopeOption(FileOperationRule.Scope... scopes) {
        this.scopes = scopes;
    }

    FileOperationRule.Scope[] asScopes() {
        // A clone is returned, so callers cannot change the array the enum constant shares with
        // every other user.
        return scopes.clone();
    }

    static ScopeOption scopeFor(FileOperationRule.Scope[] scopes) {
        for (ScopeOption option : values()) {
            // A match needs an equal length and every option scope present, so the order does not
            // matter: [Directory, File] yields FILE_AND_DIRECTORY, while [File, File] matches
            // nothing and ends in the FILE fallback.
            if (option.scopes.length == scopes.length && Arrays.asList(scopes).containsAll(Arrays.asList(option.scopes))) {
                return option;
            }
        }
        return FILE;
    }
}
