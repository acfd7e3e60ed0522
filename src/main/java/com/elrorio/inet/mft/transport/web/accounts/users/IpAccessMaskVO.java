/*
 * Holds a web-facing snapshot of one IP access mask. valueOf copies the mask, reason and allowed
 * flag, and takes the MD5 of the mask text as the id. toArray converts a verifier's allowed masks
 * through Converter. It returns an empty array for any verifier that is not a
 * MaskIPAccessVerifier. Finder recomputes the id from the mask text, so ids stay stable across
 * requests as long as the mask text is unchanged.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

@SuppressObfuscation
public class IpAccessMaskVO {

    private final String id;
    private String mask;
    private String reason;
    private boolean allowed;

    public static IpAccessMaskVO valueOf(MaskIPAccessVerifier.IPMask entry) {
        IpAccessMaskVO result = new IpAccessMaskVO(generateId(entry));
        result.mask = entry.getMask();
        result.reason = entry.getReason();
        result.allowed = entry.isAllowed();
        return result;
    }

    public static IpAccessMaskVO[] toArray(IPAccessVerifier ipAccessVerifier) {
        // isAssignableFrom also accepts subclasses of MaskIPAccessVerifier, so those still get
        // their masks listed.
        Class<? extends IPAccessVerifier> verifierClass = ipAccessVerifier.getClass();
        if(!MaskIPAccessVerifier.class.isAssignableFrom(verifierClass))
            return new IpAccessMaskVO[]{};

        MaskIPAccessVerifier maskVerifier = (MaskIPAccessVerifier)ipAccessVerifier;
        // Each mask from the iterator is turned into a snapshot by Converter, and the results are
        // collected into an IpAccessMaskVO array.
        return Algorithms.toArray(maskVerifier.getAllowedMasks().iterator(), IpAccessMaskVO.class, new Converter());
    }

    private static String generateId(MaskIPAccessVerifier.IPMask entry) {
        // The id depends only on the mask text: changing the reason or the flag keeps the id,
        // while changing the mask gives a new id, and two entries with the same text share one id.
        MD5 md5 = new MD5(entry.getMask());
        return md5.getHash();
    }

    private IpAccessMaskVO(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getMask() {
        return mask;
    }

    public String getReason() {
        return reason;
    }

    public boolean isAllowed() {
        return allowed;
    }

    /**
     * Adapts valueOf to the UnaryFunction form that Algorithms.toArray needs.
     */
    public static class Converter extends UnaryFunction<MaskIPAccessVerifier.IPMask, IpAccessMaskVO> {

        @Override
        public IpAccessMaskVO evaluate(MaskIPAccessVerifier.IPMask ipMask) {
            return IpAccessMaskVO.valueOf(ipMask);
        }

    }

    /**
     * Predicate that finds the live mask whose recomputed id equals the one from a snapshot.
     */
    public static final class Finder extends UnaryPredicate<MaskIPAccessVerifier.IPMask> {

        private final String id;

        public Finder(String id) {
            Assert.notNull(id);
            this.id = id;
        }

        @Override
        public boolean evaluate(MaskIPAccessVerifier.IPMask ipMask) {
            return id.equals(IpAccessMaskVO.generateId(ipMask));
        }

    }

}
