/*
 * Checks drop-zone add, edit, delete and manage messages against one admin account by running a
 * chain of checks, each an anonymous BinaryFunction that reads the message and may query the
 * domain through the message's RequestContext. A failing check writes an error key into the
 * ResponseResult, sometimes with an argument, and returns false. Each public validate overload
 * picks its checks, and the private varargs validate runs them in order and stops at the first
 * failure. The lookup helpers post domain requests for themes, accounts and zones, or count zones,
 * and turn a RequestException into null or -1.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.DropZoneDescriptorRequest;
import com.elrorio.inet.mft.DropZoneDescriptorsRequest;
import com.elrorio.inet.mft.ServiceEvent;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

class Validator {
    /**
     * Every permission, quota and ownership check is measured against this account; the
     * constructor rejects null through Assert.notNull.
     */
    private final Account adminAccount;

    Validator(Account adminAccount) {
        Assert.notNull(adminAccount);

        this.adminAccount = adminAccount;
    }

    public void validate(ManageDropZoneMsg msg, ResponseResult response) {
        // Manage requests need only the domain permission check, so no message fields are read
        // here.
        validate(msg, response, isManageAllowed(adminAccount));
    }

    public void validate(final AddDropZoneMsg msg, ResponseResult response) {
        // Order matters: permission first, then the quota (which queries the domain), then name,
        // account, path and branding. A failed permission check therefore never triggers the zone
        // count request.
        validate(msg, response, isManageAllowed(adminAccount),
                                isDropZoneQuotaExceeded(adminAccount),
                                isValidName(), isValidAccount(adminAccount),
                                isValidPath(), isUrlBrandingExist(adminAccount));
    }

    public void validate(EditDropZoneMsg msg, ResponseResult response) {
        // Same as add, but with no quota or name checks, so an edit is never rejected for the zone
        // limit or for a name already in use.
        validate(msg, response, isManageAllowed(adminAccount),
                                isValidAccount(adminAccount),
                                isValidPath(), isUrlBrandingExist(adminAccount));
    }

    public void validate(DeleteDropZoneMsg msg, ResponseResult response) {
        // Permission first, then ownership of every zone named in the delete message.
        validate(msg, response, isManageAllowed(adminAccount), isManagedItems(adminAccount));
    }

    private void validate(BaseDropZoneMsg msg, ResponseResult response,
                          BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>... validations) {
        // Stopping at the first false keeps the error key set by an earlier check from being
        // overwritten by a later one, so at most one failing check writes to the response.
        for (BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> validation : validations) {
            if (!validation.evaluate(msg, response)) {
                break;
            }
        }
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isManageAllowed(final Account account) {
    return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
	    // Computed once, when the anonymous class is initialised, by running unmask and then
	    // decode.
	    private static final String errorKey = decode(unmask(""));

		@Override
		public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult response) {
			DomainAdministration administration = account.getAdministration();
			// Fails both when the account has no administration object and when its administration
			// disallows drop zones.
			if (!(administration != null && administration.isAllowDropZone())) {
			    response.setErrorKey(errorKey);
			    return false;
			}
			return true;
		}

		// Masks the single character of a one-character key.
		private static char[] unmask(String s) {
			char[] chars = s.toCharArray();
			// Only arrays shorter than two characters are altered; longer ones pass to decode as
			// they are.
			if (chars.length < 2) {
			    chars[0] ^= 0x79;
			}
			return chars;
		}

		// XORs each character with a repeating five-value key.
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
			    int key;
			    // The XOR value cycles on the index modulo 5; for example index 7 gives 7 % 5 = 2,
			    // which selects 107.
			    switch (i % 5) {
			        case 0:
			            key = 104;
			            break;
			        case 1:
			            key = 49;
			            break;
			        case 2:
			            key = 107;
			            break;
			        case 3:
			            key = 75;
			            break;
			        default:
			            key = 121;
			            break;
			    }
			    chars[i] = (char) (chars[i] ^ key);
			}
			// Interning makes equal decoded keys share one String instance.
			return new String(chars).intern();
		}
	};
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isDropZoneQuotaExceeded(final Account account) {
    return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
	    private static final String errorKey = decode(unmask(""));

		@Override
		public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult response) {
			DomainAdministration administration = account.getAdministration();
	    	// The quota applies only when an administration exists and its maximum is set; a null
	    	// maximum means there is no limit to check.
	    	if (administration != null && administration.getMaxDropZones() != null) {
	    	    int intValue = administration.getMaxDropZones();
	    	    // Counts only the zones for which IsOwnedBy(account) holds, not every zone in the
	    	    // domain.
	    	    int i = getDropZonesCount(msg.getRequestContext(), new IsOwnedBy(account));
	    	    // A count of -1 means the lookup failed, and that is treated as over quota. With a
	    	    // maximum of 5, a count of 5 rejects (5 >= 5) and a count of 4 passes; the maximum
	    	    // is passed as the error key's argument.
	    	    if (i == -1 || i >= intValue) {
	    	        response.setErrorKey(errorKey, intValue);
	    	        return false;
	    	    }
	    	}
	    	return true;
		}

		// Masks the single character of a one-character key.
		private static char[] unmask(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2) {
			    chars[0] ^= 0x2d;
			}
			return chars;
		}

		// XORs each character with a repeating five-value key.
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
			    int key;
			    switch (i % 5) {
			        case 0:
			            key = 11;
			            break;
			        case 1:
			            key = 93;
			            break;
			        case 2:
			            key = 90;
			            break;
			        case 3:
			            key = 55;
			            break;
			        default:
			            key = 45;
			            break;
			    }
			    chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	};
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidName() {
	return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
	    private static final String[] errorKeys = {
	            decode(unmask("")),
	            decode(unmask(""))
	    };

		@Override
		public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult response) {
			String dropZoneName = msg.getDropZoneName();
			// A null, empty or whitespace-only name uses errorKeys[1]; errorKeys[0] is kept for a
			// duplicate name and takes the name as its argument.
			if (!isValidString(dropZoneName)) {
			    response.setErrorKey(errorKeys[1]);
			    return false;
			}
			// The name counts as taken only when the lookup returns a zone; a RequestException
			// makes findZoneNamed return null, so the name is then accepted.
			if (findZoneNamed(dropZoneName, msg.getRequestContext()) != null) {
			    response.setErrorKey(errorKeys[0], dropZoneName);
			    return false;
			}
			return true;
		}

		// Masks the single character of a one-character key.
		private static char[] unmask(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2) {
			    chars[0] ^= 0x13;
			}
			return chars;
		}

		// XORs each character with a repeating five-value key.
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
			    int key;
			    switch (i % 5) {
			        case 0:
			            key = 100;
			            break;
			        case 1:
			            key = 100;
			            break;
			        case 2:
			            key = 39;
			            break;
			        case 3:
			            key = 112;
			            break;
			        default:
			            key = 19;
			            break;
			    }
			    chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	};
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidAccount(final Account adminAccount) {
	return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
	    private static final String errorKey = decode(unmask(""));

		@Override
		public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult response) {
			String accountName = msg.getAccountName();
			if (!isValidString(accountName)) {
			    response.setErrorKey(errorKey);
			    return false;
			}
			// A failed lookup yields null, which is rejected below with the same key as a blank
			// name.
			Account account = findAccountNamed(accountName, msg.getRequestContext());
			UnaryPredicate<Account> accountUnaryPredicate = new IsManageNonOwned(
					adminAccount).or(new IsOwnerOfAccount(
					adminAccount));
			// The target must exist and be either a non-owned account the admin may manage, an
			// account the admin owns, or the admin account itself.
			if (!(account != null && (accountUnaryPredicate.evaluate(account) || adminAccount
					.equals(account)))) {
			    response.setErrorKey(errorKey);
			    return false;
			}
			return true;
		}

		// Masks the single character of a one-character key.
		private static char[] unmask(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2) {
			    chars[0] ^= 0x7a;
			}
			return chars;
		}

		// XORs each character with a repeating five-value key.
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
			    int key;
			    switch (i % 5) {
			        case 0:
			            key = 13;
			            break;
			        case 1:
			            key = 92;
			            break;
			        case 2:
			            key = 124;
			            break;
			        case 3:
			            key = 104;
			            break;
			        default:
			            key = 122;
			            break;
			    }
			    chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	};
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidPath() {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String errorKey = decode(unmask(""));

			@Override
			public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult response) {
				String virtualPath = msg.getVirtualPath();
				// The path must be non-blank, begin with the path separator, and resolve against
				// the root to a non-null path; failing any of the three gives the same key.
				if (!(isValidString(virtualPath) && virtualPath.startsWith(PathUtils.separatorString()) && (PathUtils.resolvePath(PathUtils.rootPath(), virtualPath) != null))) {
				    response.setErrorKey(errorKey);
				    return false;
				}
				return true;
			}

			// Masks the single character of a one-character key.
			private static char[] unmask(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2) {
				    chars[0] ^= 0x2d;
				}
				return chars;
			}

			// XORs each character with a repeating five-value key.
			private static String decode(char[] chars) {
				for (int i = 0; i < chars.length; i++) {
				    int key;
				    switch (i % 5) {
				        case 0:
				            key = 106;
				            break;
				        case 1:
				            key = 90;
				            break;
				        case 2:
				            key = 47;
				            break;
				        case 3:
				            key = 123;
				            break;
				        default:
				            key = 45;
				            break;
				    }
				    chars[i] = (char) (chars[i] ^ key);
				}
				return new String(chars).intern();
			}
		};
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isUrlBrandingExist(final Account adminAccount) {
	return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
	    private static final String errorKey = decode(unmask(""));

		@Override
		public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult response) {
			String urlBrandingName = msg.getUrlBrandingName();
			// Checked only when the message asks to assign a theme and names one; otherwise the
			// check passes without a domain request.
			if (msg.isAssignTheme() && isValidString(urlBrandingName)) {
			    // Null when the lookup throws; the result goes to IsOwnerOfTheme without a null
			    // test.
			    WebTheme theme = findThemeNamed(urlBrandingName, msg.getRequestContext());
			    if (!(new IsOwnerOfTheme(adminAccount).evaluate(theme))) {
			        response.setErrorKey(errorKey);
			        return false;
			    }
			}
			return true;
		}

		// Masks the single character of a one-character key.
		private static char[] unmask(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2) {
			    chars[0] ^= 0x1d;
			}
			return chars;
		}

		// XORs each character with a repeating five-value key.
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
			    int key;
			    switch (i % 5) {
			        case 0:
			            key = 103;
			            break;
			        case 1:
			            key = 57;
			            break;
			        case 2:
			            key = 22;
			            break;
			        case 3:
			            key = 87;
			            break;
			        default:
			            key = 29;
			            break;
			    }
			    chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	};
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isManagedItems(final Account account) {
	return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
	    private static final String errorKey = decode(unmask(""));

		@Override
		public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult response) {
			RequestContext requestContext = msg.getRequestContext();
			// The cast assumes a DeleteDropZoneMsg, which holds because this check is wired only
			// into the delete overload.
			String[] dropZoneNames = ((DeleteDropZoneMsg) msg).getDropZoneNames();
			UnaryPredicate<DropZoneDescriptor> dropZoneDescriptorUnaryPredicate = new IsOwnedBy(account);
			// An empty name array passes; otherwise the first zone not owned by the account stops
			// the loop with the error.
			for (String name : dropZoneNames) {
			    DropZoneDescriptor dropZoneDescriptor = findZoneNamed(name, requestContext);
			    if (!(dropZoneDescriptorUnaryPredicate.evaluate(dropZoneDescriptor))) {
			        response.setErrorKey(errorKey);
			        return false;
			    }
			}
			return true;
		}

		// Masks the single character of a one-character key.
		private static char[] unmask(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2) {
			    chars[0] ^= 0x1b;
			}
			return chars;
		}

		// XORs each character with a repeating five-value key.
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
			    int key;
			    switch (i % 5) {
			        case 0:
			            key = 57;
			            break;
			        case 1:
			            key = 96;
			            break;
			        case 2:
			            key = 116;
			            break;
			        case 3:
			            key = 14;
			            break;
			        default:
			            key = 27;
			            break;
			    }
			    chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	};
    }

    private boolean isValidString(String str) {
        // For example "  " trims to length 0 and is invalid, as are null and "".
        return !(str == null || str.trim().length() == 0);
    }

    private WebTheme findThemeNamed(String urlBrandingName, RequestContext requestContext) {
        try {
            // Theme lookup by name goes through a ServiceEvent domain request; any
            // RequestException maps to null.
            return requestContext.postDomainRequest(new ServiceEvent(urlBrandingName)).getTheme();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private Account findAccountNamed(String name, RequestContext requestContext) {
        try {
            // Returns null when the domain request throws, which callers treat as no such account.
            return requestContext.postDomainRequest(new AccountRequest(name)).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private DropZoneDescriptor findZoneNamed(String name, RequestContext requestContext) {
        try {
            // Returns null on a RequestException, so callers cannot tell a failed lookup from a
            // missing zone.
            return requestContext.postDomainRequest(new DropZoneDescriptorRequest(name)).getZone();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private int getDropZonesCount(RequestContext requestContext, UnaryPredicate<DropZoneDescriptor> predicate) {
        try {
            // Fetches all drop zones, keeps those the predicate accepts with copyIf, and returns
            // how many remain.
            return Algorithms.copyIf(
                    requestContext.postDomainRequest(new DropZoneDescriptorsRequest()).getDropZones(), predicate).size();
        } catch (Request.RequestException e) {
            // -1 marks a failed request, apart from a real count of zero.
            return -1;
        }
    }
}
