/*
 * Matches web themes whose owner equals the login of the administrator given at construction,
 * compared case-sensitively; a null theme never matches.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class IsOwnerOfTheme extends UnaryPredicate<WebTheme> {

    private final String owner;

    IsOwnerOfTheme(Account administrator) {
        owner = administrator.getLogin();
    }

    public boolean evaluate(WebTheme theme) {
        return theme != null && owner.equals(theme.getOwner());
    }
}
