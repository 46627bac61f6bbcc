// Stand-in for WTP validation: the validators that plug-ins declare, or as last saved for the
// workspace and for each project.
package org.eclipse.wst.validation.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.model.FilterGroup;
import org.eclipse.wst.validation.internal.model.FilterRule;
import org.eclipse.wst.validation.internal.model.GlobalPreferences;
import org.eclipse.wst.validation.internal.model.ProjectPreferences;

public class ValManager
{
    private static final ValManager DEFAULT = new ValManager();

    private final Map<IProject, ProjectPreferences> preferences = new HashMap<>();
    final Map<IProject, Validator[]> saved = new HashMap<>();
    Validator[] validators;

    public static ValManager getDefault ()
    {
        return DEFAULT;
    }

    public Validator[] getValidators ()
    {
        if (validators == null)
        {
            List<Validator> list = new ArrayList<Validator>();
            for (String point : new String[] {"validatorV2", "validator"})
            {
                for (IExtension extension : Platform.getExtensionRegistry()
                        .getExtensionPoint("org.eclipse.wst.validation", point).getExtensions())
                {
                    String id = extension.getUniqueIdentifier();
                    for (IConfigurationElement element : extension.getConfigurationElements())
                    {
                        boolean build = !"false".equals(element.getAttribute("build"));
                        list.add(point.equals("validator") ? new Validator(id, build)
                                : new Validator.V2(id, build, groups(element)));
                    }
                }
            }
            validators = list.toArray(new Validator[0]);
        }
        return validators;
    }

    public Validator[] getValidators (IProject project)
    {
        if (saved.containsKey(project) && getProjectPreferences(project).getOverride()
                && ConfigurationManager.getManager().getGlobalConfiguration().canProjectsOverride())
        {
            return saved.get(project);
        }
        return getValidators();
    }

    public GlobalPreferences getGlobalPreferences ()
    {
        return new GlobalPreferences();
    }

    public ProjectPreferences getProjectPreferences (IProject project)
    {
        return preferences.computeIfAbsent(project, p -> new ProjectPreferences());
    }

    private static List<FilterGroup> groups (IConfigurationElement validator)
    {
        List<FilterGroup> groups = new ArrayList<FilterGroup>();
        for (IConfigurationElement element : validator.getChildren())
        {
            FilterGroup group = new FilterGroup(element.getName().equals("exclude"));
            for (IConfigurationElement file : element.getChildren("file"))
            {
                group.add(FilterRule.createFile(file.getAttribute("name"), true, 2));
            }
            groups.add(group);
        }
        return groups;
    }
}
