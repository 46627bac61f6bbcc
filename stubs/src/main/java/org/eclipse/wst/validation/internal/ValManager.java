// Stand-in for WTP validation: the validators that plug-ins declare, or as last saved.
package org.eclipse.wst.validation.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.model.FilterGroup;
import org.eclipse.wst.validation.internal.model.FilterRule;
import org.eclipse.wst.validation.internal.model.GlobalPreferences;
import org.eclipse.wst.validation.internal.model.ProjectPreferences;

public class ValManager
{
    private static final ValManager DEFAULT = new ValManager();
    private static final String POINT = "org.eclipse.wst.validation.validator";

    private final Map<IProject, ProjectPreferences> preferences = new HashMap<>();
    final Map<IProject, Validator[]> saved = new HashMap<>();
    Validator[] validators;

    public static ValManager getDefault ()
    {
        return DEFAULT;
    }

    // Each validatorV2 extension holds include and exclude groups of file rules.
    public Validator[] getValidators ()
    {
        // Unlike WTP, every validator starts with build validation on and only file children
        // become rules, whatever else the extension declares.
        if (validators == null)
        {
            List<Validator> list = new ArrayList<Validator>();
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            for (IExtension extension : registry.getExtensionPoint(POINT + "V2").getExtensions())
            {
                List<FilterGroup> groups = new ArrayList<FilterGroup>();
                for (IConfigurationElement group : extension.getConfigurationElements())
                {
                    FilterGroup filterGroup = new FilterGroup(group.getName().equals("exclude"));
                    for (IConfigurationElement file : group.getChildren("file"))
                    {
                        filterGroup.add(FilterRule.createFile(file.getAttribute("name"), true, 2));
                    }
                    groups.add(filterGroup);
                }
                list.add(new Validator.V2(extension.getUniqueIdentifier(), true, groups));
            }
            for (IExtension extension : registry.getExtensionPoint(POINT).getExtensions())
            {
                list.add(new Validator(extension.getUniqueIdentifier(), true));
            }
            validators = list.toArray(new Validator[0]);
        }
        return validators;
    }

    public Validator[] getValidators (IProject project)
    {
        boolean override = getProjectPreferences(project).getOverride()
                && ConfigurationManager.getManager().getGlobalConfiguration().canProjectsOverride();
        return override && saved.containsKey(project) ? saved.get(project) : getValidators();
    }

    public GlobalPreferences getGlobalPreferences ()
    {
        return new GlobalPreferences();
    }

    public ProjectPreferences getProjectPreferences (IProject project)
    {
        // Unlike WTP, which reads the project's stored settings, preferences are kept in memory
        // and start with override false.
        return preferences.computeIfAbsent(project, p -> new ProjectPreferences());
    }
}
