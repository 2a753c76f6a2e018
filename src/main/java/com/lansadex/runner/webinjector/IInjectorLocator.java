/*
 * Marks a description of where an injector puts its content in a page.
 */
package com.lansadex.runner.webinjector;

public interface IInjectorLocator
{
}
