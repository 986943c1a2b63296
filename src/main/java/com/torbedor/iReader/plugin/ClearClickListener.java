package com.torbedor.iReader.plugin;

/**
 * Class loader of a PluginContext: the host's classes first, then the plugin's own.
 */
class ClearClickListener extends ClassLoader {

    final PluginContext context;

    ClearClickListener(PluginContext context, ClassLoader parent) {
        super(parent);
        this.context = context;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (context.dexClassLoader == null) {
            throw new ClassNotFoundException(name);
        }
        return context.dexClassLoader.loadClass(name);
    }
}
