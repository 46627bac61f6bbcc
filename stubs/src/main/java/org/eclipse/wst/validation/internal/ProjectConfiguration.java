// Stand-in for WTP validation: a project's configuration.
package org.eclipse.wst.validation.internal;

public class ProjectConfiguration
{
    private boolean doesProjectOverride;

    public void setDoesProjectOverride (boolean doesProjectOverride)
    {
        this.doesProjectOverride = doesProjectOverride;
    }
}
