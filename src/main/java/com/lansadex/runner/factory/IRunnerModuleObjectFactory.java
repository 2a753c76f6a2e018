/*
 * Marker of the factories that RunnerFactoryService loads by class name: a class named in
 * RunnerFactory must implement it.
 */
package com.lansadex.runner.factory;

public interface IRunnerModuleObjectFactory
{
}
