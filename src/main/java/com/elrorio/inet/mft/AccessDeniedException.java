/*
 * Request failure for a given Request, carrying either a plain message or a
 * PasswordComplianceException that describes the password rules.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class AccessDeniedException extends Request.RequestException {

    public AccessDeniedException(Request request, String message) {
        super(request, message);
    }

    public AccessDeniedException(Request request, int minimumLength, boolean uppercaseRequired, boolean lowercaseRequired,
            boolean numericRequired, boolean nonAlphaNumericRequired) {
        // The minimum length and the four character-class flags pass unchanged into the
        // PasswordComplianceException handed to the superclass.
        super(request, new PasswordComplianceException(minimumLength, uppercaseRequired, lowercaseRequired,
                numericRequired, nonAlphaNumericRequired));
    }

}
