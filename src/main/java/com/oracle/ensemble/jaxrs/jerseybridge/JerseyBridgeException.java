/*
 * Wraps a failure inside JerseyBridge as an IMessage, optionally keeping the underlying exception
 * as its cause.
 */
package com.oracle.ensemble.jaxrs.jerseybridge;

import com.lansadex.runner.i18n.IMessage;
import com.lansadex.runner.i18n.TranslatableException;

public class JerseyBridgeException extends TranslatableException {
    public JerseyBridgeException(IMessage msg, Exception e) {
        super(msg, e);
    }

    public JerseyBridgeException(IMessage msg) {
        super(msg);
    }
}
