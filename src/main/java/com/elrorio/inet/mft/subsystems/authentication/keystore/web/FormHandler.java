package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

/**
 * Does what a valid key store form asks.
 */
interface FormHandler<M> {

    void handle(M request, ViewHelper helper, ResponseResult result);
}
