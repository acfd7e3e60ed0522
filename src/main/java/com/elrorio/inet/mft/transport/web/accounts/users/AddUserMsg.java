/*
 * Presents a create-user form as typed getters over the request parameters: login, name, password
 * and contact details, group selection, expiry date, feature switches, a template reference, root
 * path, transfer quotas and per-session limits. validate hands the message to a Validator, and
 * accept delivers it to AddUserMsg.Handler. Each getter reads the request again on every call, so
 * nothing is cached. All parameter names, the message name and the default date pattern are set in
 * the static block, which decodes 36 array entries plus the pattern.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddUserMsg extends BaseUserMsg<Validator<? extends AddUserMsg>> {

    /**
     * Fallback pattern for getDateFormatPattern when the request does not supply one. It is
     * decoded separately, before the array.
     */
    private static final String DATE_FORMAT_PATTERN;
    /**
     * Holds 36 entries, and the static block assigns each index 0 to 35 to exactly one named
     * constant, in scrambled order. Adding a parameter means growing the array and choosing an
     * unused index.
     */
    private static final String[] encodedStrings;
    private static final String NAME;
    private static final String LOGIN_PARAMETER;
    private static final String PASSWORD_PARAMETER;
    private static final String EMAIL_PARAMETER;
    private static final String SECURED_PARAMETER;
    private static final String ENABLED_PARAMETER;
    private static final String USE_PHONE_AUTHENTICATION_PARAMETER;
    private static final String FIRST_AND_LAST_NAME_PARAMETER;
    private static final String COMPANY_PARAMETER;
    private static final String PHONE_NUMBER_PARAMETER;
    private static final String PHONE_CODE_PARAMETER;
    private static final String PHONE_EXT_PARAMETER;
    private static final String SELECTED_GROUPS_PARAMETER;
    private static final String SELECTED_GROUPS_ENABLED_PARAMETER;
    private static final String ALLOW_EXPIRATION_DATE_PARAMETER;
    private static final String EXPIRATION_DATE_PARAMETER;
    private static final String DATE_FORMAT_PATTERN_PARAMETER;
    private static final String LOGIN_REDIRECTION_PARAMETER;
    private static final String ALLOW_PASSWORD_CHANGE_PARAMETER;
    private static final String ALLOW_EMAIL_FILE_TRANSFER_PARAMETER;
    private static final String TEMPLATE_ID_PARAMETER;
    private static final String TEMPLATE_UPDATE_PARAMETER;
    private static final String UPLOADS_MAX_SIZE_CHECK_FLAG_PARAMETER;
    private static final String UPLOADS_MAX_SIZE_PARAMETER;
    private static final String UPLOADS_RESET_PERIOD_PARAMETER;
    private static final String DOWNLOADS_MAX_SIZE_CHECK_FLAG_PARAMETER;
    private static final String DOWNLOADS_MAX_SIZE_PARAMETER;
    private static final String DOWNLOADS_RESET_PERIOD_PARAMETER;
    private static final String TRANSFERS_MAX_SIZE_CHECK_FLAG_PARAMETER;
    private static final String TRANSFERS_MAX_SIZE_PARAMETER;
    private static final String TRANSFERS_RESET_PERIOD_PARAMETER;
    private static final String ROOT_PATH_PARAMETER;
    private static final String MAX_UPLOADS_PER_SESSION_PARAMETER;
    private static final String MAX_UPLOADS_PER_SESSION_ENABLED_PARAMETER;
    private static final String MAX_DOWNLOADS_PER_SESSION_PARAMETER;
    private static final String MAX_DOWNLOADS_PER_SESSION_ENABLED_PARAMETER;


    public AddUserMsg(RequestContext requestContext, ResponseContext operationResultBuilder) {
        super(requestContext, operationResultBuilder);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getTemplateId() {
        // Defaults to null, so a caller can tell "no template" apart from an empty id.
        return requestContext.getParameter(TEMPLATE_ID_PARAMETER, null);
    }

    /**
     * Read as a flag independent of getTemplateId; nothing here ties the two together.
     */
    public boolean isTemplateUpdate() {
        return requestContext.getParameterBoolean(TEMPLATE_UPDATE_PARAMETER);
    }

    public String getLogin() {
        // Login and display name default to an empty string when absent, while email, company and
        // the phone fields below default to null. Checks must handle both styles.
        return requestContext.getParameter(LOGIN_PARAMETER, "");
    }

    public String getUsername() {
        return requestContext.getParameter(FIRST_AND_LAST_NAME_PARAMETER, "");
    }

    public char[] getPassword() {
        // Returned as a char array; a missing password gives a zero-length array.
        return requestContext.getParameter(PASSWORD_PARAMETER, "").toCharArray();
    }

    public String getEmail() {
        return requestContext.getParameter(EMAIL_PARAMETER, null);
    }

    public String getCompany() {
        return requestContext.getParameter(COMPANY_PARAMETER, null);
    }

    public String getPhoneCode() {
        return requestContext.getParameter(PHONE_CODE_PARAMETER, null);
    }

    public String getPhoneNumber() {
        return requestContext.getParameter(PHONE_NUMBER_PARAMETER, null);
    }

    public String getPhoneExtension() {
        return requestContext.getParameter(PHONE_EXT_PARAMETER, null);
    }

    public String[] getGroups() {
        // The selection is honoured only when its enabling flag is on. With the flag off, this
        // returns an empty array even if group values were submitted; with the flag on but no
        // values, it also returns an empty array.
        if (!requestContext.getParameterBoolean(SELECTED_GROUPS_ENABLED_PARAMETER))
            return new String[0];
        return requestContext.getParameters(SELECTED_GROUPS_PARAMETER, new String[0]);
    }

    public String getLoginRedirection() {
        // Uses the getParameter overload without a default, unlike the other string getters, so
        // the result for a missing value depends on RequestContext.
        return requestContext.getParameter(LOGIN_REDIRECTION_PARAMETER);
    }

    /**
     * Reads the same flag that getExpirationDate checks, so the two always agree on whether an
     * expiry applies.
     */
    public boolean isExpiresOnDate() {
        return requestContext.getParameterBoolean(ALLOW_EXPIRATION_DATE_PARAMETER);
    }

    public String getDateFormatPattern() {
        // The request may supply its own pattern, so the expiry text is parsed in whatever format
        // the form sent. The constant is used only when that parameter is absent.
        return requestContext.getParameter(DATE_FORMAT_PATTERN_PARAMETER, DATE_FORMAT_PATTERN);
    }

    /**
     * Returns null when the expiry flag is off. Otherwise it parses the submitted text with a new
     * SimpleDateFormat on each call. SimpleDateFormat is lenient by default, so out-of-range
     * fields roll over rather than fail.
     */
    public Date getExpirationDate() {
        if (!requestContext.getParameterBoolean(ALLOW_EXPIRATION_DATE_PARAMETER))
            return null;
        String dateString = requestContext.getParameter(EXPIRATION_DATE_PARAMETER, "");
        String dateFormatPattern = getDateFormatPattern();
        try {
            return new SimpleDateFormat(dateFormatPattern).parse(dateString);
        } catch (ParseException e) {
            // A missing or unparsable date, for example an empty string, becomes an unchecked
            // IllegalArgumentException wrapping the ParseException, so callers need not declare
            // the checked exception.
            throw new IllegalArgumentException(e);
        }
    }

    public boolean isEnabled() {
        return requestContext.getParameterBoolean(ENABLED_PARAMETER);
    }

    public boolean isSecured() {
        return requestContext.getParameterBoolean(SECURED_PARAMETER);
    }

    public boolean isAllowedPasswordChange() {
        return requestContext.getParameterBoolean(ALLOW_PASSWORD_CHANGE_PARAMETER);
    }

    public boolean isEnabledEmailFileTransfer() {
        return requestContext.getParameterBoolean(ALLOW_EMAIL_FILE_TRANSFER_PARAMETER);
    }

    public boolean isUsePhoneAuthentication() {
        return requestContext.getParameterBoolean(USE_PHONE_AUTHENTICATION_PARAMETER);
    }

    public String getRootPath() {
        return requestContext.getParameter(ROOT_PATH_PARAMETER, "");
    }

    public boolean isUploadsQuotaEnabled() {
        // Each quota has a separate enable flag. The size and period getters return -1 when their
        // parameter is absent, so -1 means not supplied, whatever the flag says.
        return requestContext.getParameterBoolean(UPLOADS_MAX_SIZE_CHECK_FLAG_PARAMETER);
    }

    public long getMaxUploadsBytes() {
        // Long default -1L, so a missing limit is told apart from an explicit zero.
        return requestContext.getParameterLong(UPLOADS_MAX_SIZE_PARAMETER, -1L);
    }

    public long getUploadsResetPeriod() {
        // Reset periods follow the same -1 default; their unit is decided by whoever consumes the
        // value.
        return requestContext.getParameterLong(UPLOADS_RESET_PERIOD_PARAMETER, -1L);
    }

    public boolean isDownloadsQuotaEnabled() {
        return requestContext.getParameterBoolean(DOWNLOADS_MAX_SIZE_CHECK_FLAG_PARAMETER);
    }

    public long getMaxDownloadsBytes() {
        return requestContext.getParameterLong(DOWNLOADS_MAX_SIZE_PARAMETER, -1L);
    }

    public long getDownloadsResetPeriod() {
        return requestContext.getParameterLong(DOWNLOADS_RESET_PERIOD_PARAMETER, -1L);
    }

    public boolean isTransfersQuotaEnabled() {
        return requestContext.getParameterBoolean(TRANSFERS_MAX_SIZE_CHECK_FLAG_PARAMETER);
    }

    public long getMaxTransfersBytes() {
        return requestContext.getParameterLong(TRANSFERS_MAX_SIZE_PARAMETER, -1L);
    }

    public long getTransfersResetPeriod() {
        return requestContext.getParameterLong(TRANSFERS_RESET_PERIOD_PARAMETER, -1L);
    }

    /**
     * The per-session limits pair an enable flag with an int value, read separately just like the
     * byte quotas.
     */
    public boolean isMaxUploadsPerSessionEnabled() {
        return requestContext.getParameterBoolean(MAX_UPLOADS_PER_SESSION_ENABLED_PARAMETER);
    }

    public int getMaxUploadsPerSession() {
        // int rather than long, and defaults to -1 when absent.
        return requestContext.getParameterInt(MAX_UPLOADS_PER_SESSION_PARAMETER, -1);
    }

    public boolean isMaxDownloadsPerSessionEnabled() {
        return requestContext.getParameterBoolean(MAX_DOWNLOADS_PER_SESSION_ENABLED_PARAMETER);
    }

    public int getMaxDownloadsPerSession() {
        return requestContext.getParameterInt(MAX_DOWNLOADS_PER_SESSION_PARAMETER, -1);
    }

    /**
     * The cast throws ClassCastException unless the supplied handler implements
     * AddUserMsg.Handler.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    @Override
    protected void validate(Validator<? extends AddUserMsg> validator, ResponseResult operationResult) {
        validator.validate(this, operationResult);
    }


    static {
        // Decoded first and kept outside the array, since getDateFormatPattern needs it as a
        // default.
        DATE_FORMAT_PATTERN = decodeXor(toXorChars(""));
        String[] str = new String[36];
        str[0] = decodeXor(toXorChars(""));
        str[1] = decodeXor(toXorChars(""));
        str[2] = decodeXor(toXorChars(""));
        str[3] = decodeXor(toXorChars(""));
        str[4] = decodeXor(toXorChars(""));
        str[5] = decodeXor(toXorChars(""));
        str[6] = decodeXor(toXorChars(""));
        str[7] = decodeXor(toXorChars(""));
        str[8] = decodeXor(toXorChars(""));
        str[9] = decodeXor(toXorChars(""));
        str[10] = decodeXor(toXorChars(""));
        str[11] = decodeXor(toXorChars(""));
        str[12] = decodeXor(toXorChars(""));
        str[13] = decodeXor(toXorChars(""));
        str[14] = decodeXor(toXorChars(""));
        str[15] = decodeXor(toXorChars(""));
        str[16] = decodeXor(toXorChars(""));
        str[17] = decodeXor(toXorChars(""));
        str[18] = decodeXor(toXorChars(""));
        str[19] = decodeXor(toXorChars(""));
        str[20] = decodeXor(toXorChars(""));
        str[21] = decodeXor(toXorChars(""));
        str[22] = decodeXor(toXorChars(""));
        str[23] = decodeXor(toXorChars(""));
        str[24] = decodeXor(toXorChars(""));
        str[25] = decodeXor(toXorChars(""));
        str[26] = decodeXor(toXorChars(""));
        str[27] = decodeXor(toXorChars(""));
        str[28] = decodeXor(toXorChars(""));
        str[29] = decodeXor(toXorChars(""));
        str[30] = decodeXor(toXorChars(""));
        str[31] = decodeXor(toXorChars(""));
        str[32] = decodeXor(toXorChars(""));
        str[33] = decodeXor(toXorChars(""));
        str[34] = decodeXor(toXorChars(""));
        str[35] = decodeXor(toXorChars(""));
        encodedStrings = str;
        // These assignments must stay after the array is filled; they map scrambled indices to
        // names, so each line has to keep its own index.
        NAME = encodedStrings[6];
        TEMPLATE_ID_PARAMETER = encodedStrings[16];
        TEMPLATE_UPDATE_PARAMETER = encodedStrings[35];
        LOGIN_PARAMETER = encodedStrings[7];
        PASSWORD_PARAMETER = encodedStrings[28];
        EMAIL_PARAMETER = encodedStrings[2];
        SECURED_PARAMETER = encodedStrings[19];
        ENABLED_PARAMETER = encodedStrings[25];
        USE_PHONE_AUTHENTICATION_PARAMETER = encodedStrings[8];
        PHONE_NUMBER_PARAMETER = encodedStrings[34];
        FIRST_AND_LAST_NAME_PARAMETER = encodedStrings[20];
        COMPANY_PARAMETER = encodedStrings[13];
        ALLOW_EXPIRATION_DATE_PARAMETER = encodedStrings[4];
        EXPIRATION_DATE_PARAMETER = encodedStrings[5];
        UPLOADS_MAX_SIZE_CHECK_FLAG_PARAMETER = encodedStrings[22];
        UPLOADS_MAX_SIZE_PARAMETER = encodedStrings[18];
        UPLOADS_RESET_PERIOD_PARAMETER = encodedStrings[12];
        DOWNLOADS_MAX_SIZE_CHECK_FLAG_PARAMETER = encodedStrings[29];
        DOWNLOADS_MAX_SIZE_PARAMETER = encodedStrings[33];
        DOWNLOADS_RESET_PERIOD_PARAMETER = encodedStrings[3];
        TRANSFERS_MAX_SIZE_CHECK_FLAG_PARAMETER = encodedStrings[24];
        TRANSFERS_MAX_SIZE_PARAMETER = encodedStrings[9];
        TRANSFERS_RESET_PERIOD_PARAMETER = encodedStrings[31];
        ROOT_PATH_PARAMETER = encodedStrings[21];
        PHONE_CODE_PARAMETER = encodedStrings[0];
        PHONE_EXT_PARAMETER = encodedStrings[11];
        SELECTED_GROUPS_PARAMETER = encodedStrings[26];
        SELECTED_GROUPS_ENABLED_PARAMETER = encodedStrings[27];
        LOGIN_REDIRECTION_PARAMETER = encodedStrings[23];
        DATE_FORMAT_PATTERN_PARAMETER = encodedStrings[14];
        ALLOW_PASSWORD_CHANGE_PARAMETER = encodedStrings[30];
        ALLOW_EMAIL_FILE_TRANSFER_PARAMETER = encodedStrings[32];
        MAX_UPLOADS_PER_SESSION_PARAMETER = encodedStrings[17];
        MAX_UPLOADS_PER_SESSION_ENABLED_PARAMETER = encodedStrings[15];
        MAX_DOWNLOADS_PER_SESSION_PARAMETER = encodedStrings[1];
        MAX_DOWNLOADS_PER_SESSION_ENABLED_PARAMETER = encodedStrings[10];
    }

    /**
     * Only a one-character input is XORed here, with 0x57, before decodeXor applies its index-0
     * key 0x35. Longer inputs pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by index modulo 5: 0x35, 0x36, 0x5f, 0x42,
     * then 0x57. For example, index 13 gives 13 % 5 = 3 and uses 0x42. The result is interned, so
     * equal names share one instance.
     */
    private static String decodeXor(char[] enc) {
        int i, n;
        char c;
        char[] cArr = enc;
        for (i = 0, n = enc.length; n > i; i++) {
            c = cArr[i];
            switch (i % 5) {
                case 0: {
                    cArr[i] = (char) (c ^ 0x35);
                    break;
                }
                case 1: {
                    cArr[i] = (char) (c ^ 0x36);
                    break;
                }
                case 2: {
                    cArr[i] = (char) (c ^ 0x5f);
                    break;
                }
                case 3: {
                    cArr[i] = (char) (c ^ 0x42);
                    break;
                }
                default: {
                    cArr[i] = (char) (c ^ 0x57);
                    break;
                }
            }
            cArr = enc;
        }
        return new String(enc).intern();
    }


    /**
     * Extends EventHandler, so the handler passed to accept can be cast directly to this type.
     */
    public interface Handler extends EventHandler {

        void handle(AddUserMsg event);
    }
}
