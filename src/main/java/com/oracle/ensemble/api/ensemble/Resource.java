/*
 * Holds the settings of one named resource. The name and the two internal URL prefixes come from
 * the constructor. Everything else is set afterwards through setters: description, id, timestamps,
 * external URLs, login and token flags, logout patterns, owners, timeout, and the enabled and
 * hosted flags. Timestamps can be set as Date objects or as strings, which parseDate converts, and
 * a string that fails to parse leaves the field null. Both the string form and the sort order come
 * from the name alone.
 */
package com.oracle.ensemble.api.ensemble;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Resource implements Comparable {
    /**
     * Assigned only by the constructor; toString and compareTo both read it.
     */
    private String name = null;
    private String description = null;
    private String id;
    /**
     * Null until set, and set back to null when a string value fails to parse; created behaves the
     * same way.
     */
    private Date lastModified = null;
    private Date created = null;
    /**
     * The setter stores the caller's array and the getter returns that same reference, so later
     * edits to the array show through here. logoutUrlPatterns is held the same way.
     */
    private URL[] externalUrlList = null;
    private URL internalURLPrefix = null;
    private URL internalSecureURLPrefix = null;
    private boolean urlRewritingEnabled = false;
    private boolean allowLoginToken = false;
    private int requiredAuthLevel = 0;
    private String[] logoutUrlPatterns = null;
    private boolean autoLoginDisabled = false;
    private boolean sendSpnegoToken = false;
    private boolean sendPortalLoginToken = false;
    private String owner = null;
    private String policyOwner = null;
    private int timeout = 0;
    private boolean enabled = false;
    private boolean hosted = false;

    public Resource(URL ensembleUrl, URL ensembleSecureUrl, String name) {
        this.internalURLPrefix = ensembleUrl;
        this.internalSecureURLPrefix = ensembleSecureUrl;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }

    /**
     * Parses through parseDate, so a malformed or null string stores null instead of throwing.
     */
    public void setLastModified(String lastModified) {
        this.lastModified = parseDate(lastModified);
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Date getLastModified() {
        return this.lastModified;
    }

    public void setCreated(String created) {
        this.created = parseDate(created);
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getCreated() {
        return this.created;
    }

    public void setExternalUrlList(URL[] list) {
        this.externalUrlList = list;
    }

    public URL[] getExternalUrlList() {
        return this.externalUrlList;
    }

    public URL getInternalURLPrefix() {
        return this.internalURLPrefix;
    }

    public URL getInternalSecureURLPrefix() {
        return this.internalSecureURLPrefix;
    }

    public void setIsUrlRewritingEnabled(boolean isEnabled) {
        this.urlRewritingEnabled = isEnabled;
    }

    public boolean getIsUrlRewritingEnabled() {
        return this.urlRewritingEnabled;
    }

    public void setIsLoginTokenAllowed(boolean isAllowed) {
        this.allowLoginToken = isAllowed;
    }

    public boolean getIsLoginTokenAllowed() {
        return this.allowLoginToken;
    }

    /**
     * This one-argument overload stores the level that the no-argument getRequiredAuthLevel
     * returns; the default is 0.
     */
    public void getRequiredAuthLevel(int authLevel) {
        this.requiredAuthLevel = authLevel;
    }

    public int getRequiredAuthLevel() {
        return this.requiredAuthLevel;
    }

    public void getLogoutUrlPatterns(String[] patterns) {
        this.logoutUrlPatterns = patterns;
    }

    public String[] getLogoutUrlPatterns() {
        return this.logoutUrlPatterns;
    }

    public void setIsAutoLoginDisabled(boolean isDisabled) {
        this.autoLoginDisabled = isDisabled;
    }

    public boolean getIsAutoLoginDisabled() {
        return this.autoLoginDisabled;
    }

    public void setIsSendSpnegoToken(boolean isSend) {
        this.sendSpnegoToken = isSend;
    }

    public boolean getIsSendSpnegoToken() {
        return this.sendSpnegoToken;
    }

    public void setIsSendPortalLoginToken(boolean isSend) {
        this.sendPortalLoginToken = isSend;
    }

    public boolean getIsSendPortalLoginToken() {
        return this.sendPortalLoginToken;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setPolicyOwner(String owner) {
        this.policyOwner = owner;
    }

    public String getPolicyOwner() {
        return this.policyOwner;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public boolean getIsEnabled() {
        return this.enabled;
    }

    public void setIsHosted(boolean isHosted) {
        this.hosted = isHosted;
    }

    public boolean getIsHosted() {
        return this.hosted;
    }

    /**
     * Returns the parsed Date or null. Every exception, including the NullPointerException from a
     * null argument, is caught and only its stack trace is printed.
     */
    private Date parseDate(String date) {
        Date converted = null;
        try {
            // Drop the colon of a "+hh:mm" zone offset so the "Z" pattern accepts it
            if (date.lastIndexOf(":") == date.length() - 3) {
                // Example: a value ending in ".123+05:30" has its last colon three characters from
                // the end, so it becomes ".123+0530". A value with no such trailing colon passes
                // through unchanged.
                date = date.substring(0, date.length() - 3) + date.substring(date.length() - 2);
            }
            // A new formatter is made on each call because SimpleDateFormat keeps mutable state
            // and is not thread-safe. The pattern requires seconds with three fractional digits
            // followed by a numeric offset.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            converted = dateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return converted;
    }

    public String toString() {
        return this.name;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object o) {
        // Orders by String.compareTo on the names, which is case-sensitive. The other object only
        // needs a toString, and a null name here throws NullPointerException.
        return toString().compareTo(o.toString());
    }
}
