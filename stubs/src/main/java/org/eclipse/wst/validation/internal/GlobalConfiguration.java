// Stand-in for WTP validation: the workspace's configuration.
package org.eclipse.wst.validation.internal;

public class GlobalConfiguration
{
    private final boolean canProjectsOverride;

    GlobalConfiguration (boolean canProjectsOverride)
    {
        this.canProjectsOverride = canProjectsOverride;
    }

    public GlobalConfiguration (GlobalConfiguration original)
    {
        this(original.canProjectsOverride);
    }

    public boolean canProjectsOverride ()
    {
        return canProjectsOverride;
    }
}
