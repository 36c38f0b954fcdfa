/*
 * Abstract base on BaseModule: subclasses must report a set of model classes, and default options
 * stay null unless overridden.
 */
package app.image.request;

import java.util.Set;

import app.image.request.module.BaseModule;
import app.image.request.options.OptionsProvider;

public abstract class BaseRequestBuilder extends BaseModule {
    public abstract Set<Class<?>> getModelClasses();

    public OptionsProvider.Defaults getDefaultOptions() {
        return null;
    }
}
