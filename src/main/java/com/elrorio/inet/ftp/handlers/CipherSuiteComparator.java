package com.elrorio.inet.ftp.handlers;

import com.elrorio.util.functor.BinaryPredicate;

/**
 * Tells whether two names stand for the same cipher suite (names are compared regardless of case).
 */
class CipherSuiteComparator extends BinaryPredicate<String, String> {

    CipherSuiteComparator(TlsFtpHandler handler) {
    }

    @Override
    public boolean evaluate(String supported, String selected) {
        return supported.equalsIgnoreCase(selected);
    }
}
