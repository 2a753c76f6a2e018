/*
 * Binds a message file name to a parent I18N service so callers can fetch strings without
 * repeating the file name on each call. Every lookup is forwarded to the parent's
 * II18NServiceInternal.getString with this set's file name. The language is either given
 * explicitly or is the request language, which is read once from I18nHelper and then cached.
 * IMessage objects are resolved by double dispatch: getString hands the set to the message, which
 * calls back into the set for its own ID.
 */
package com.lansadex.runner.i18n.common;

import com.lansadex.runner.i18n.II18NMessageSetDef;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.II18NServiceInternal;
import com.lansadex.runner.i18n.IMessage;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.i18n.javaprop.I18nHelper;

/**
 * This is the default implementation for the Runner Message Set.
 * In general the message set class is very simply and really just serves as a wrapper to pass
 * a particular (set) language ID into each call to the I18N service to retrieve a string for a particular language
 * ID.
 * 
 * 
 */

public class MessageSet implements IPTMessageSet {
    private String m_strFileName; // Name of the file this message set represents.
    private II18NServiceInternal m_serviceParent; // Pointer to the I18N service to query messages against.
    /**
     * Null until the first getStringById; after that, this instance keeps that language for every
     * later call.
     */
    private String requestLanguage = null; // language of the request, looked up lazily.

    /**
     * Creates a new message set object with the specified file name and parent service.
     * The general use pattern will be for this constructor to be called from {@link I18NService#getMessageSet(II18NMessageSetDef)}
     * 
     * If this message is constructed directly then the caller must pass their I18N service instance to the constructor.
     * 
     * @param serviceParent The I18N service whose messages will need to be gotten. This is the parent I18N service that this message set
     * will query for messages.
     * @param _messageSetDef The def for the specific message set that needs to be wrapped.
     */
    public MessageSet(II18NService serviceParent, II18NMessageSetDef _messageSetDef) {
        // Only the file name is kept from the definition, e.g. I18NMessageSets.PROXY_STRINGS
        // becomes "proxy-strings".
        this(serviceParent, _messageSetDef.getFileName());
    }
    
    /**
     * Creates a new message set object with the specified file name and parent service.
     * The general use pattern will be for this constructor to be called from {@link I18NService#getMessageSet(String)}.
     * 
     * If this message is constructed directly then the caller must pass their I18N service instance to the constructor.
     * The service must also implement II18NServiceInternal.
     * 
     * @param serviceParent The I18N service whose messages will need to be gotten. This is the parent I18N service that this message set
     * will query for messages.
     * @param _strFileName The name of the file this message set will contain messages from.
     */
    public MessageSet(II18NService serviceParent, String _strFileName) {
        m_strFileName = _strFileName;
        // The cast throws ClassCastException if the service does not also implement
        // II18NServiceInternal, so a wrong parent fails here rather than on the first lookup.
        m_serviceParent = (II18NServiceInternal) serviceParent;
    }
    
    /**
     * Leaves the parent and file name null, and no method here sets them later. getStringById and
     * getStringForLanguage on such an instance throw NullPointerException when they dereference
     * the parent.
     */
    public MessageSet() {
    }
    
    /**
     * Gets the file name that this message set represents.
     * 
     * @return The name of the underlying file used to read strings for this message set.
     */
    public String getMessageFileName() {
        return m_strFileName;
    }
    
    /**
     * Caches the language so repeated lookups through one set skip I18nHelper and all use the same
     * language.
     */
    private String getLanguage() {
        if (requestLanguage == null) {
            requestLanguage = I18nHelper.getLanguage();
        }
        return requestLanguage;
    }
    
    /**
     * Retrieves the translated string for a given message id in the specified language.
     *
     * @param messageId Id of the string to retrieve.
     * @param language Language ID to retrieve the string for.
     * @return Translated string value for the specified id in the specified language.
     */
    public String getStringForLanguage(Object messageId, String language) {
        // Important: The parent service MUST have a way of differentiating between identically named messages in two or more
        // different files. It must do this by combining the ids in a unique way.
        // If no such mechanism is provided then messages could be lost due to two objects referencing the
        // same object ID in two sepearte files.
        
        return m_serviceParent.getString(messageId, m_strFileName, language);
    }
    
    /**
     * Retrieves the translated string for a given message id using the request language..
     *
     * @param id message id to retrieve.
     * @return Translated string value for the specified id using the request language.
     */
    public String getStringById(Object id) {
        // Important: The parent service MUST have a way of differentiating between identically named messages in two or more
        // different files. It must do this by combining the ids in a unique way.
        // If no such mechanism is provided then messages could be lost due to two objects referencing the
        // same object ID in two sepearte files.
        return m_serviceParent.getString(id, m_strFileName, getLanguage());
    }
    
    /**
     * The message decides what to look up; TString, for example, calls back with its wrapped
     * message and then fills in its parameters.
     */
    public String getString(IMessage message) {
        return message.translate(this);
    }
}
