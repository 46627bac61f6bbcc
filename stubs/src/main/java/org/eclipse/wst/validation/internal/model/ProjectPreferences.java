// Stand-in for WTP validation: a project's validation preferences.
package org.eclipse.wst.validation.internal.model;

public class ProjectPreferences
{
    private boolean override;

    public boolean getOverride ()
    {
        return override;
    }

    public void setOverride (boolean override)
    {
        this.override = override;
    }
}
