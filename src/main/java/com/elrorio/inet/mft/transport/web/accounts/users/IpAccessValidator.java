/*
 * Checks IP access requests made against a managed user. Each public validate overload first runs
 * an operation check, and the add and edit overloads then check mask syntax. The private overloads
 * extend the base operation check. Edit requires the mask id to resolve to an existing mask of the
 * managed user, and delete requires the request to be a forward. The checks do not stop at the
 * first failure, so mask validation still runs after an operation check has set a failure text.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.util.WebTools;

class IpAccessValidator<T extends BaseUserMsg> extends Validator<T> {

    /**
     * Label roles by index: 0 is the text for a disallowed operation and 1 is the field label
     * given to the mask validator.
     */
    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public IpAccessValidator(ViewHelper helper) {
        super(helper);
    }

    public void validate(AddIpAccessMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        assertValidMask(msg.getMask(), result);
    }

    public void validate(EditIpAccessMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        assertValidMask(msg.getMask(), result);
    }

    public void validate(DeleteIpAccessMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
    }

    private void assertValidMask(String mask, ResponseResult result) {
        // The fully qualified name is needed because the simple name Validator here refers to this
        // class's own superclass.
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(mask, result, labels[1]);
    }

    private void assertOperationAllowed(EditIpAccessMsg msg, ResponseResult result) {
        // The base check runs first, and the mask lookup below can add the same failure text
        // afterwards.
        super.assertOperationAllowed(msg, result);
        // A null lookup means the managed user has no mask with this id.
        if(helper.findIpAccessMask(helper.getManagedUser(), msg.getMaskId()) == null)
            result.setText(labels[0], false);
    }

    private void assertOperationAllowed(DeleteIpAccessMsg msg, ResponseResult result) {
        super.assertOperationAllowed(msg, result);
        // A delete is accepted only when it arrives as a forwarded request; a direct request sets
        // the failure text.
        if(!WebTools.isForwardRequest(msg.getRequest()))
            result.setText(labels[0], false);
    }

    private static char[] decodeChars(String name) {
          char[] chars = name.toCharArray();
        if(chars.length < 2)
              chars[0] ^= 'k';
        return chars;
    }

    // Decodes a string obfuscated with a repeating five-key XOR.
    private static String decodeString(char[] chars) {
             for(int k = 0,buf = chars.length; buf > k; k++) {
               int key;
               // The key follows k % 5, for example index 8 gives 8 % 5 = 3 and so key 1.
               switch (k % 5) {
                   case 0:
                       key = 105;
                       break;
                   case 1:
                       key = 116;
                       break;
                   case 2:
                       key = 126;
                       break;
                   case 3:
                       key = 1;
                       break;
                   default:
                       key = 107;
                       break;
               }
               chars[k] ^= key;
             }
             return new String(chars).intern();
    }

}
