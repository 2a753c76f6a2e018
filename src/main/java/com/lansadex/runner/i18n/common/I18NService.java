/*
 * Base I18N service that hands out a fresh MessageSet per request and turns IMessage objects into
 * text. getMessage builds a set from the message's own definition and lets the message translate
 * itself against it. Because MessageSet casts its parent to II18NServiceInternal, a concrete
 * subclass must implement that interface as well, supplying the per-ID string lookup.
 */
package com.lansadex.runner.i18n.common;

import com.lansadex.runner.i18n.II18NMessageSetDef;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.IMessage;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.i18n.javaprop.I18nHelper;
import com.lansadex.runner.logging.AppLoggingComponent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class uses the abstract factory methodology to allow for multiple separate i18n implementations, but determine
 * at runtime which one to use.
 * 
 * The i18n implementation to be used is selected through the factory setting for
 * {@link com.lansadex.runner.factory.RunnerFactory#I18N}
 * 
 * The specified implementation factory will be created, and will be used to create the single I18N entry point for the
 * FW.
 * 
 * 
 */
public abstract class I18NService implements II18NService {
    
    /**
     * Gets a message set object with the specified message set definition.
     * Subsequently you can then go get the actual string translations for the message IDs in that file.
     * 
     * The specified message set object will search for messages in the passed file in the current request language.
     * 
     * @param messageSetDef The def for the specific set of i18n strings to get.
     * @return The message set with the passed name.
     */
    @Override
    public IPTMessageSet getMessageSet(II18NMessageSetDef messageSetDef) {
        // A new set is built on every call, so nothing is cached across calls; the set's request
        // language is looked up on its first getStringById.
        return new MessageSet(this, messageSetDef);
    }
    
    @Override
    public IPTMessageSet getMessageSet(String strFileName) {
        return new MessageSet(this, strFileName);
    }
    
    // Gets the string for the passed message object.
    public String getMessage(IMessage _message) {
        // Never returns null. Any exception from building the set or translating is logged at
        // SEVERE. Like a null translation, it is replaced by an "Unable to find string" text
        // naming the message ID and current language.
        String strMessage = null;
        // Find the string in the proper message group file with the proper ID.
        try {
            strMessage = getMessageSet(_message.getMessageSetDef()).getString(_message);
        } catch (Exception e) {
            Logger logger = Logger.getLogger(AppLoggingComponent.LOGGER_APPLICATION.getComponentName());
            logger.log(Level.SEVERE, "Unable to find string for message: " + _message.getMessageID()
                    + " in language: " + I18nHelper.getLanguage(), e);
            strMessage = null;
        }
        
        if (strMessage == null)
            strMessage = "Unable to find string for message: " + _message.getMessageID()
                    + " in language: " + I18nHelper.getLanguage();
        
        return strMessage;
    }
}
