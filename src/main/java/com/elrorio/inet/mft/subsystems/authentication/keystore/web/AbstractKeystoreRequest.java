package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

/**
 * A request of the key store pages; validated by a validator of its kind before it is handled.
 *
 * @param <V> the validator of the request
 */
public abstract class AbstractKeystoreRequest<V> extends WebMsg {

    private static final String FORM_ID_PARAMETER = "formId";

    protected AbstractKeystoreRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    /**
     * Validates this request into its result.
     *
     * @return whether the request is valid
     */
    public boolean validate(V validator) {
        ResponseResult result = getResult();
        applyValidator(validator, result);
        return result.isSuccess();
    }

    /**
     * @return the identifier of the form page the request was posted from
     */
    public String getFormId() {
        return requestContext.getParameter(FORM_ID_PARAMETER, "");
    }

    protected abstract void applyValidator(V validator, ResponseResult result);
}
