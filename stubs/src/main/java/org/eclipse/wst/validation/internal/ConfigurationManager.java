// Stand-in for WTP validation: the workspace's and each project's configuration.
package org.eclipse.wst.validation.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class ConfigurationManager
{
    public static ConfigurationManager getManager ()
    {
        return new ConfigurationManager();
    }

    public GlobalConfiguration getGlobalConfiguration ()
    {
        return new GlobalConfiguration(InstanceScope.INSTANCE.getNode("org.eclipse.wst.validation")
                .getBoolean("override", true));
    }

    public ProjectConfiguration getProjectConfiguration (IProject project)
    {
        // Unlike WTP, the project is ignored and a fresh configuration comes back.
        return new ProjectConfiguration();
    }
}
