/*
 * The constructor copies the given list, so later changes to the caller's list do not reach it.
 * getAllowedMasks, however, returns that internal list, so edits through it change later verify
 * results. copy builds a verifier with a fresh list holding the same mask objects. WildcardIPMask
 * rebuilds its regular expression on every match call, so a setMask change applies from the next
 * call.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.Assert;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Verifies a client address against an ordered list of masks: the first mask that matches allows or denies the
 * address; an address that no mask matches is denied when the list allows some addresses, and allowed otherwise.
 */
public class MaskIPAccessVerifier implements IPAccessVerifier {

    private final List<IPMask> masks;

    public MaskIPAccessVerifier(List<IPMask> masks) {
        Assert.notNull(masks);
        this.masks = new ArrayList<IPMask>(masks);
    }

    public MaskIPAccessVerifier() {
        this(new ArrayList<IPMask>());
    }

    public List<IPMask> getAllowedMasks() {
        return masks;
    }

    public void verify(InetAddress address) throws AccessDeniedException {
        boolean anyAllowed = false;
        for (IPMask mask : masks) {
            if (mask.matches(address)) {
                if (mask.isAllowed()) {
                    return;
                }
                throw new AccessDeniedException(mask.getReason());
            }
            // Only masks checked before a match count, but a match returns or throws at once. So
            // reaching the end means every mask was checked.
            anyAllowed |= mask.isAllowed();
        }
        if (anyAllowed) {
            throw new AccessDeniedException(address.getHostAddress());
        }
    }

    /**
     * The new verifier gets its own list, but it shares the mask objects, so a setter on a mask
     * affects both.
     */
    public IPAccessVerifier copy() {
        return new MaskIPAccessVerifier(masks);
    }

    @Override
    public String toString() {
        return masks.toString();
    }

    public interface IPMask {

        String getMask();

        String getReason();

        boolean isAllowed();

        boolean matches(InetAddress address);
    }

    /**
     * A mask of an address written with the wildcards '*' (any characters) and '?' (one character).
     */
    public static class WildcardIPMask implements IPMask {

        private String mask;
        private String reason;
        private boolean allowed;

        public WildcardIPMask(String mask, String reason, boolean allowed) {
            Assert.notNull(mask);
            this.mask = mask;
            this.reason = reason;
            this.allowed = allowed;
        }

        public WildcardIPMask() {
            this("", "", false);
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public void setAllowed(boolean allowed) {
            this.allowed = allowed;
        }

        public boolean matches(InetAddress address) {
            StringBuilder regex = new StringBuilder();
            for (char c : mask.trim().toCharArray()) {
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '?') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            // getHostAddress gives the textual form, so an IPv6 address is compared in its
            // colon-separated text.
            return Pattern.matches(regex.toString(), address.getHostAddress());
        }

        @Override
        public String toString() {
            return mask;
        }
    }
}
