/*
 * Exception whose text is translated at construction time when it is built from an IMessage. Its
 * getMessage, getLocalizedMessage and toString all return that stored text. Built without an
 * IMessage, it gives the plain message instead, and toString the class name with it.
 */
package com.lansadex.runner.i18n;

import com.lansadex.runner.i18n.javaprop.I18nHelper;

public abstract class TranslatableException extends Exception {
    private static final long serialVersionUID = -6155490035950754037L;
    boolean translated = false;
    /**
     * Only the IMessage constructors assign this; the others leave it empty.
     */
    String localizedMessage = "";

    public TranslatableException() {
        super();
    }

    public TranslatableException(Exception e) {
        super(e);
    }

    public TranslatableException(Throwable t) {
        super(t);
    }

    public TranslatableException(String msg) {
        super(msg);
    }

    public TranslatableException(String msg, Exception e) {
        super(msg, e);
    }

    public TranslatableException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * If I18nHelper yields no message set, the untranslated msg.toString() is kept and translated
     * stays false. Otherwise the result of msg.translate is stored, which can be null, e.g. when
     * TString finds no string.
     */
    private void translate(IMessage msg) {
        IPTMessageSet msgs = I18nHelper.getMessageSet(msg.getMessageSetDef());
        if (msgs == null) {
            localizedMessage = msg.toString();
            return;
        }

        translated = true;
        localizedMessage = msg.translate(msgs);
    }

    public TranslatableException(IMessage msg) {
        super(msg.toString());
        translate(msg);
    }

    public TranslatableException(IMessage msg, Exception e) {
        super(msg.toString(), e);
        translate(msg);
    }

    public String getLocalizedMessage() {
        return getMessage();
    }

    public String getMessage() {
        return "".equals(localizedMessage) ? super.getMessage() : localizedMessage;
    }

    public String toString() {
        return "".equals(localizedMessage) ? super.toString() : localizedMessage;
    }

    public boolean isTranslated() {
        return translated;
    }

}
