/*
 * Declares storage operations for three kinds of preferences. Pagelet preferences are found by
 * context, library, pagelet name and user, shared ones are found by the same keys without a user,
 * and user ones by user alone. The create methods supply new objects of each kind, which
 * setPreference and removePreference accept through their common base type.
 */
package com.lansadex.runner.persistence;

import com.oracle.technology.products.webcenter.ensemble.BasePreferenceType;
import com.oracle.technology.products.webcenter.ensemble.PageletPreferenceType;
import com.oracle.technology.products.webcenter.ensemble.SharedPreferenceType;
import com.oracle.technology.products.webcenter.ensemble.UserPreferenceType;

import java.util.Collection;

public interface IPreferenceHelper {
    Collection<PageletPreferenceType> getPageletPreferences(String context, String library, String name, String user);

    Collection<SharedPreferenceType> getSharedPreferences(String context, String library, String pagelet);

    Collection<UserPreferenceType> getUserPreferences(String user);

    void setPreference(BasePreferenceType pref);

    void removePreference(BasePreferenceType pref);

    PageletPreferenceType createPageletPreference();

    SharedPreferenceType createSharedPreference();

    UserPreferenceType createUserPreference();
}
