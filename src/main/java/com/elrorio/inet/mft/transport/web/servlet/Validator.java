/*
 * Defines a check on a WebMsg that records problems in a ResponseResult instead of throwing.
 * Util's static helpers each set the given error key and arguments when their condition fails.
 */
package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

public interface Validator<T extends WebMsg> {

    void validate(T msg, ResponseResult result);

    public static class Util {
        public static void assertNotNull(Object value, ResponseResult result, String errorKey, Object...args) {
            if (value == null) {
                result.setErrorKey(errorKey, args);
            }
        }

        public static void assertIsValid(String value, ResponseResult result, String errorKey, Object...args) {
            // Blank text counts as invalid: "  " trims to length 0 and sets the error key, just as
            // null does.
            if (value == null || value.trim().length() == 0) {
                result.setErrorKey(errorKey, args);
            }
        }

        public static void assertIsValid(String[] values, ResponseResult result, String errorKey, Object...args) {
            // A null or empty array records one error and stops; otherwise each element is
            // checked, so setErrorKey is called once for every blank or null element.
            if (values == null || values.length == 0) {
                result.setErrorKey(errorKey, args);
                return;
            }

            for (String value : values) {
                assertIsValid(value, result, errorKey, args);
            }
        }

        public static void assertIsTrue(boolean flag, ResponseResult result, String errorKey, Object...args) {
            if (!flag) {
                result.setErrorKey(errorKey, args);
            }
        }
    }
}
