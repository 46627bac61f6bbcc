package oracle.eclipse.tools.common.util.wtp.validation.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.wtp.validation.IValidatorUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.ValManager;
import org.eclipse.wst.validation.internal.model.FilterGroup;
import org.eclipse.wst.validation.internal.model.FilterRule;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith (EquinoxRunner.class)
public class SR1ValidatorUtilTest
{
    private static final String HTML = "oracle.eclipse.tools.common.html";
    private static final String JSP = "oracle.eclipse.tools.common.jsp";

    private final IValidatorUtil util = new SR1ValidatorUtil();

    static IProject openProject (String name) throws CoreException
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (!project.exists())
        {
            project.create(null);
        }
        project.open(null);
        return project;
    }

    static List<String> patterns (FilterGroup group)
    {
        List<String> patterns = new ArrayList<String>();
        for (FilterRule rule : group.getRules())
        {
            patterns.add(rule.getPattern());
        }
        return patterns;
    }

    // The validator with that id in the project, or in the workspace when the project is null.
    private static Validator find (IProject project, String id)
    {
        ValManager manager = ValManager.getDefault();
        for (Validator validator : project == null ? manager.getValidators() : manager.getValidators(project))
        {
            if (validator.getId().equals(id))
            {
                return validator;
            }
        }
        return null;
    }

    private static List<String> patterns (IProject project, int group)
    {
        return patterns(find(project, HTML).asV2Validator().getGroups()[group]);
    }

    @Test
    public void disablesBuildValidationOfNamedValidatorsInProject () throws CoreException
    {
        IProject project = openProject("disable");
        util.disableValidation(project, HTML);
        assertFalse(find(project, HTML).isBuildValidation());
        assertTrue(find(project, JSP).isBuildValidation());
        assertTrue(find(null, HTML).isBuildValidation());
    }

    @Test
    public void addsFolderToEveryExcludeGroupOfProjectValidator () throws CoreException
    {
        IProject project = openProject("exclude");
        util.addExcludeFileToProjectValidator(project, HTML, "gen");
        assertFalse(patterns(project, 0).contains("gen"));
        assertTrue(patterns(project, 1).containsAll(List.of("bin", "gen")));
        assertTrue(patterns(project, 2).contains("gen"));
        assertFalse(patterns(null, 1).contains("gen"));
        IProject plain = openProject("plain");
        util.addExcludeFileToProjectValidator(plain, JSP, "gen");
        assertTrue(ValManager.getDefault().getProjectPreferences(plain).getOverride());
    }

    @Test
    public void addsFolderToFirstWorkspaceExcludeGroupThatLacksIt ()
    {
        util.addExcludeFileToWorkspaceV2Validator(HTML, "out");
        assertEquals(List.of(), patterns(null, 2));
        util.addExcludeFileToWorkspaceV2Validator(HTML, "out");
        util.addExcludeFileToWorkspaceV2Validator(HTML, "out");
        assertEquals(List.of("bin", "out"), patterns(null, 1));
        assertEquals(List.of("out"), patterns(null, 2));
    }

    @Test
    public void leavesProjectAloneWhenInaccessibleOrNotOverridable () throws CoreException
    {
        IProject project = openProject("closed");
        project.close(null);
        List<IStatus> logged = new ArrayList<IStatus>();
        Platform.addLogListener((status, plugin) -> logged.add(status));
        util.disableValidation(project, HTML);
        util.addExcludeFileToProjectValidator(project, HTML, "gen");
        assertEquals(1, logged.size());
        assertEquals("oracle.eclipse.tools.common: Unable to disable validators since the project is inaccessible",
                logged.get(0).getPlugin() + ": " + logged.get(0).getMessage());
        project.open(null);

        IEclipsePreferences node = InstanceScope.INSTANCE.getNode("org.eclipse.wst.validation");
        node.putBoolean("override", false);
        util.disableValidation(project, HTML);
        util.addExcludeFileToProjectValidator(project, HTML, "gen");
        node.remove("override");
        assertTrue(find(project, HTML).isBuildValidation());
        assertFalse(patterns(project, 1).contains("gen"));
    }
}
