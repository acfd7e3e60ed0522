/*
 * Checks theme add, edit and delete messages against one account before the request is carried
 * out, writing an error key into the ResponseResult when a check fails. Each public validate
 * overload builds an ordered list of BinaryFunction checks, and the private varargs validate runs
 * them in turn until one returns false. The checks read the account's DomainAdministration
 * settings, and some query the domain through the message's RequestContext (findNamed,
 * getUrlBrandingCount). The string constants are rebuilt at class initialization by prepareChars
 * and decodeString pairs, and each anonymous check class has its own pair with its own keys.
 */
package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.ServiceEvent;
import com.elrorio.inet.mft.ListThemesRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.regex.Pattern;

/**
 * Holds only the account, so the same instance can validate any number of messages. Each call
 * builds fresh check objects.
 */
class Validator {
    /**
     * Built once when the class initializes, by the top-level prepareChars and decodeString below.
     */
    public static final String IMAGE_PATTERN =
            decodeString(prepareChars(""));
    public static final String NAME_PATTERN =
            decodeString(prepareChars(""));
    /**
     * The account whose permissions, quota and login every check is measured against. The
     * constructor rejects null via Assert.notNull.
     */
    private final Account account;

    Validator(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    /**
     * Adding runs four checks: permission, quota, name, then logo. Because permission comes first,
     * an account without branding rights never triggers the theme-listing request made by the
     * quota check.
     */
    public void validate(AddThemeMsg msg, ResponseResult res) {
        validate(msg, res, isManageAllowed(account), isBrandingQuotaExceeded(account), isValidName(), isValidLogo());
    }

    /**
     * Editing checks only permission and logo, so an edit must always upload a non-empty logo with
     * a matching content type.
     */
    public void validate(EditThemeMsg msg, ResponseResult res) {
        validate(msg, res, isManageAllowed(account), isValidLogo());
    }

    /**
     * Deletion checks permission, then that every named theme belongs to this account.
     */
    public void validate(DeleteThemeMsg msg, ResponseResult res) {
        validate(msg, res, isManageAllowed(account), isManagedThemes(account));
    }

    /**
     * Runs the checks in array order and stops at the first failure. Only that check's error key
     * ends up in res, and later checks are never evaluated. With no failure, res is left untouched
     * by this method.
     */
    private void validate(BaseThemeMsg msg, ResponseResult res, BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>... foos) {
        for (BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> foo : foos) {
            // A check returns false only after it has already set its error key, so breaking here
            // leaves that key as the reported error.
            if (!foo.evaluate(msg, res)) {
                break;
            }
        }
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isManageAllowed(final Account account) {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {
            private final static String MANAGE_DENIED_KEY =
                    decodeString(prepareChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult res) {
                DomainAdministration administration = account.getAdministration();
                // A missing administration counts the same as branding being switched off: both
                // deny management.
                if (administration == null || !administration.isAllowUrlBranding()) {
                    res.setErrorKey(MANAGE_DENIED_KEY);
                    return false;
                }
                return true;
            }

            // Strings of length two or more are returned unchanged. A one-character string has its
            // only char XORed with 0x41 before decodeString runs.
            private static char[] prepareChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x41;
                }
                return chars;
            }

            // Reverses the XOR encoding of string constants.
            private static String decodeString(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    // The key cycles with the index modulo 5, so index 7 uses the case-2 key (114)
                    // and index 10 wraps back to case 0. The array is changed in place.
                    switch (i % 5) {
                        case 0:
                            key = 85;
                            break;
                        case 1:
                            key = 55;
                            break;
                        case 2:
                            key = 114;
                            break;
                        case 3:
                            key = 24;
                            break;
                        default:
                            key = 65;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                // Interning makes equal decoded constants share one String instance.
                return new String(chars).intern();
            }
        };
    }

    /**
     * Returns true when the account may still add a theme, despite the name. It returns false,
     * with the quota as a message argument, when the limit is reached.
     */
    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isBrandingQuotaExceeded(final Account account) {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {
            private final static String QUOTA_EXCEEDED_KEY =
                    decodeString(prepareChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult res) {
                DomainAdministration administration = account.getAdministration();
                // With no administration or no configured maximum, no limit applies and the check
                // passes.
                if (administration != null && administration.getMaxUrlBrandings() != null) {
                    int quota = administration.getMaxUrlBrandings();
                    // Counts only the themes whose owner equals this account's login, not all
                    // themes in the domain.
                    int users = getUrlBrandingCount(msg.getRequestContext(),
                            new IsOwnedBy(account));
                    // A count of -1 means the listing request failed, and that is treated as over
                    // quota. Example: quota 3 and 3 owned themes gives 3 >= 3, so a fourth add is
                    // rejected, while 2 owned themes passes.
                    if (users == -1 || users >= quota) {
                        res.setErrorKey(QUOTA_EXCEEDED_KEY, quota);
                        return false;
                    }
                }
                return true;
            }

            private static char[] prepareChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x2f;
                }
                return chars;
            }

            // Reverses the XOR encoding of string constants.
            private static String decodeString(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 40;
                            break;
                        case 1:
                            key = 21;
                            break;
                        case 2:
                            key = 16;
                            break;
                        case 3:
                            key = 86;
                            break;
                        default:
                            key = 47;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isValidName() {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {
            // index 1 holds the pattern a theme name must match
            private final static String[] NAME_KEYS = {
                    decodeString(prepareChars("")),
                    decodeString(prepareChars("")),
                    decodeString(prepareChars(""))
            };

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult res) {
                String themeName = msg.getThemeName();
                // Pattern.matches requires the whole name to match, not just a substring. A null
                // name fails with the same key as a non-matching one.
                if (themeName == null || !Pattern.matches(NAME_KEYS[1], themeName)) {
                    res.setErrorKey(NAME_KEYS[0]);
                    return false;
                }
                RequestContext ctx = msg.getRequestContext();
                // A failed lookup yields null from findNamed, so the name is then treated as free,
                // and the add proceeds past this check.
                WebTheme existing = findNamed(themeName, ctx);
                if (existing != null) {
                    // The duplicate name is passed along as a message argument, unlike the format
                    // error above.
                    res.setErrorKey(NAME_KEYS[2], themeName);
                    return false;
                }
                return true;
            }

            private static char[] prepareChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 2;
                }
                return chars;
            }

            // Reverses the XOR encoding of string constants.
            private static String decodeString(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 30;
                            break;
                        case 1:
                            key = 105;
                            break;
                        case 2:
                            key = 91;
                            break;
                        case 3:
                            key = 40;
                            break;
                        default:
                            key = 2;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isValidLogo() {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {
            // index 0 holds the pattern the logo content type must match
            private final static String[] LOGO_KEYS = {
                    decodeString(prepareChars("")),
                    decodeString(prepareChars(""))
            };

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult res) {
                MultipartFile logoFile = msg.getLogoFile();
                // A missing file and a zero-byte upload are both rejected before the content type
                // is looked at.
                if (logoFile == null || logoFile.getSize() == 0) {
                    res.setErrorKey(LOGO_KEYS[1]);
                    return false;
                }
                // Both the size failure and the content type failure report LOGO_KEYS[1], so the
                // caller cannot tell them apart from the key alone.
                if (logoFile.getContentType() == null || !Pattern.matches(LOGO_KEYS[0], logoFile.getContentType())) {
                    res.setErrorKey(LOGO_KEYS[1]);
                    return false;
                }
                return true;
            }

            private static char[] prepareChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x6a;
                }
                return chars;
            }

            // Reverses the XOR encoding of string constants.
            private static String decodeString(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 22;
                            break;
                        case 1:
                            key = 65;
                            break;
                        case 2:
                            key = 27;
                            break;
                        case 3:
                            key = 47;
                            break;
                        default:
                            key = 106;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isManagedThemes(final Account account) {
        // Built once per call to isManagedThemes, capturing the account's login at that moment.
        final UnaryPredicate<WebTheme> ownerPredicate = new IsOwnedBy(account);
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {
            private static final String NOT_OWNED_KEY =
                    decodeString(prepareChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult res) {
                RequestContext ctx = msg.getRequestContext();
                // The cast ties this check to DeleteThemeMsg, which is why only the delete
                // overload uses it.
                String[] names = ((DeleteThemeMsg) msg).getThemeNames();
                // An empty names array passes with no lookups. One unowned or unknown name fails
                // the whole request.
                for (String name : names) {
                    WebTheme theme = findNamed(name, ctx);
                    // A name that cannot be found gives a null theme, which IsOwnedBy rejects, so
                    // deleting a nonexistent theme reports the not-owned key.
                    if (!ownerPredicate.evaluate(theme)) {
                        res.setErrorKey(NOT_OWNED_KEY);
                        return false;
                    }
                }
                return true;
            }

            private static char[] prepareChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x56;
                }
                return chars;
            }

            // Reverses the XOR encoding of string constants.
            private static String decodeString(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 98;
                            break;
                        case 1:
                            key = 53;
                            break;
                        case 2:
                            key = 12;
                            break;
                        case 3:
                            key = 47;
                            break;
                        default:
                            key = 86;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }

    /**
     * Looks a theme up by name through the domain request channel. Request failures are swallowed
     * and returned as null, the same result as no match from getTheme.
     */
    private WebTheme findNamed(String name, RequestContext ctx) {
        try {
            return ctx.postDomainRequest(new ServiceEvent(name)).getTheme();
        }
        catch (Request.RequestException e) {
            return null;
        }
    }

    /**
     * Counts listed themes that satisfy predicate by copying matches with Algorithms.copyIf and
     * taking the size.
     */
    private int getUrlBrandingCount(RequestContext ctx, UnaryPredicate<WebTheme> predicate) {
        try {
            return Algorithms.copyIf(ctx.postDomainRequest(new ListThemesRequest()).getThemes(), predicate).size();
        }
        catch (Request.RequestException e) {
            // -1 is the failure sentinel that isBrandingQuotaExceeded turns into a quota error.
            return -1;
        }
    }

    /**
     * Top-level counterpart used only for the class's public constants. A one-character input is
     * XORed with 0x54 and longer input passes through unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Reverses the XOR encoding of string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Same index-modulo-5 cycling as the nested versions, but with this class's own five
            // keys, so a string prepared for one check class cannot be decoded by another's
            // method.
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Ownership test comparing a theme's owner string with the account login taken at
     * construction.
     */
    private static class IsOwnedBy extends UnaryPredicate<WebTheme> {
        private final String owner;

        private IsOwnedBy(Account account) {
            this.owner = account.getLogin();
        }

        @Override
        public boolean evaluate(WebTheme theme) {
            // A null theme, as returned by failed lookups, is never counted as owned.
            return theme != null && owner.equals(theme.getOwner());
        }
    }
}
