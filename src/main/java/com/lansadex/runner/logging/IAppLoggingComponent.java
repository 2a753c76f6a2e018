/*
 * Declares the single accessor for a component's display name, which AppLoggingComponent
 * implements.
 */
package com.lansadex.runner.logging;

public interface IAppLoggingComponent {
    public String getComponentName();
}
