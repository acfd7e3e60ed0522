package com.elrorio.inet.mft.transport.web.captcha;

/**
 * Tells whether a user answered a captcha challenge right.
 */
public interface CaptchaService {
    boolean validate(String challenge, String input);
}
