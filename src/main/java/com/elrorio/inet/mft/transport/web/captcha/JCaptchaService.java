package com.elrorio.inet.mft.transport.web.captcha;

/**
 * The captcha service of the sign-up page: the answer is right when it is the code of the challenge.
 */
public class JCaptchaService implements CaptchaService {
    private static final JCaptchaService INSTANCE = new JCaptchaService();

    public static CaptchaService getInstance() {
        return INSTANCE;
    }

    public boolean validate(String challenge, String input) {
        if (challenge == null || input == null) {
            return false;
        }
        try {
            return Challenge.parse(challenge).code.equalsIgnoreCase(input.trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
