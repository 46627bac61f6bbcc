// Stand-in for WTP validation: saves a project's validators, in memory.
package org.eclipse.wst.validation.internal;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.model.ProjectPreferences;

public class ValPrefManagerProject
{
    private final IProject project;

    public ValPrefManagerProject (IProject project)
    {
        this.project = project;
    }

    public void savePreferences (ProjectPreferences preferences, Validator[] validators)
            throws InvocationTargetException
    {
        // Unlike WTP, nothing is persisted; the preferences argument is ignored.
        ValManager.getDefault().saved.put(project, validators);
    }
}
