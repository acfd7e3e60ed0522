/*
 * Drives the self-registration form. validate reads the submitted fields into a SignUpForm and
 * checks them with a Validator backed by the JCaptchaService instance. onSubmit reads the same
 * fields again and posts them as a SelfRegistrationSubmitRequest. It shows the form again when
 * that step records an error, and otherwise defers to the base class. referenceData gives the page
 * a ViewHelper carrying a fresh captcha challenge. Each hook builds its own ViewHelper and
 * SignUpForm from the request, so no state is kept between calls.
 */
package com.elrorio.inet.mft.transport.web.accounts.register;

import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mft.SelfRegistrationSubmitRequest;
import com.elrorio.inet.mft.transport.web.captcha.Challenge;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.SimpleFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.util.Identifier;
import com.elrorio.util.event.Request;

import java.net.URI;
import java.util.Map;
import java.util.logging.Level;

public class SignUpController extends SimpleFormController {

    /**
     * Table read by index: 0 is the model key for the ViewHelper, 1 the registration error key, 2
     * the success key, 3 the log message, 4 the form view and 5 the success view.
     */
    private static final String[] encodedStrings = {
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars(""))
    };

    public SignUpController() {
        // Both views are fixed once per controller instance, and the base class uses them when
        // showing the form or completing a submit.
        setFormView(new JstlView(encodedStrings[4]));
        setSuccessView(new JstlView(encodedStrings[5]));
    }

    @Override
    protected View onSubmit(RequestContext context, ResponseContext responseContext) {
        ResponseResult result = responseContext.getResult();
        // The login mode comes from the self-registration descriptor, so SignUpForm takes the
        // login from the email address when this is true.
        boolean useEmailAsLogin = new ViewHelper(context).isUseEmailAsLogin();
        SignUpForm form = new SignUpForm(context, useEmailAsLogin);
        // register leaves either a success key or an error key on result, and isError below picks
        // the path from that.
        register(context, result, form);
        if (result.isError()) {
            // On failure the form is rendered again with the same response context, so the error
            // key set in register reaches the page.
            return showForm(context, responseContext);
        }
        return super.onSubmit(context, responseContext);
    }

    @Override
    protected void validate(RequestContext context, ResponseResult result) {
        boolean useEmailAsLogin = new ViewHelper(context).isUseEmailAsLogin();
        SignUpForm form = new SignUpForm(context, useEmailAsLogin);
        // A new Validator is built for each call, sharing the JCaptchaService singleton that also
        // answers the captcha check.
        Validator validator = new Validator(JCaptchaService.getInstance());
        validator.validate(form, result);
    }

    @Override
    protected Map<String, Object> referenceData(RequestContext context, ResponseContext responseContext) {
        ViewHelper helper = new ViewHelper(context);
        // A new challenge is made every time reference data is built, so each rendering of the
        // form carries its own; it is stored in string form, the same form that SignUpForm parses
        // back with Challenge.parse.
        helper.setChallenge(generateCaptchaChallenge());
        // The base map is used raw; the helper is added under the model key so the view can call
        // its getters.
        Map map = super.referenceData(context, responseContext);
        map.put(encodedStrings[0], helper);
        return map;
    }

    private void register(RequestContext context, ResponseResult result, SignUpForm form) {
        // The full request URL the client used is sent along with the registration data.
        URI uri = URI.create(context.getRequest().getRequestURL().toString());
        SelfRegistrationData data = new SelfRegistrationData();
        data.setDomain(form.domain);
        data.setLogin(form.login);
        data.setPassword(form.password);
        // getEmail gives the same value that becomes the login when the email doubles as the
        // login.
        data.setEmailAddress(form.emailAddress.getEmail());
        data.setUsername(form.username);
        // Creation time is taken on the server in epoch milliseconds, at the moment of submission.
        data.setCreationTime(System.currentTimeMillis());
        try {
            context.postApplicationRequest(new SelfRegistrationSubmitRequest(data, uri));
            result.setSuccessKey(encodedStrings[2]);
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, encodedStrings[3], e);
            result.setErrorKey(encodedStrings[1]);
        }
    }

    private String generateCaptchaChallenge() {
        // Builds the challenge from two independently generated identifiers of lengths 10 and 52.
        return new Challenge(new String(Identifier.generate(10)), new String(Identifier.generate(52))).toString();
    }

    // Decoding helpers for the encoded string table
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    /**
     * Rewrites the array in place, using a key that repeats every five positions, and returns the
     * interned result.
     */
    private static String fromKeyChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
