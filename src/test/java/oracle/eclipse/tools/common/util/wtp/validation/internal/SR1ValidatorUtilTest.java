/*
 * Checks SR1ValidatorUtil against the validators that ValManager reads from the registry, inside
 * the framework that EquinoxRunner sets up. Each check turns a validator into one line of text
 * (the build flag, then each filter group's kind and patterns) and compares that line with the
 * expected one. Projects live in one shared workspace, and ValManager is a process-wide singleton.
 * Each test therefore uses its own project names, and the workspace test puts the workspace
 * validators back when it ends. HTML must be declared as a V2 validator and JSP as a validator
 * without groups.
 */
package oracle.eclipse.tools.common.util.wtp.validation.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.common.util.wtp.validation.IValidatorUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.ValManager;
import org.eclipse.wst.validation.internal.ValPrefManagerGlobal;
import org.eclipse.wst.validation.internal.model.FilterGroup;
import org.eclipse.wst.validation.internal.model.FilterRule;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith (EquinoxRunner.class)
public class SR1ValidatorUtilTest
{
    private static final String HTML = "oracle.eclipse.tools.common.html";
    private static final String JSP = "oracle.eclipse.tools.common.jsp";
    // The workspace HTML validator as declared: an include group with web, an exclude group with
    // bin and an empty exclude group.
    private static final String UNCHANGED = "build=true include [web] exclude [bin] exclude []";

    private final IValidatorUtil util = new SR1ValidatorUtil();

    // Reuses a project that already exists in the workspace, since create fails on an existing
    // one.
    private static IProject openProject (String name) throws Exception
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (!project.exists())
        {
            project.create(null);
        }
        project.open(null);
        return project;
    }

    private static String describe (Validator validator)
    {
        String text = "build=" + validator.isBuildValidation();
        // A validator without a V2 view has no groups, so JSP describes as just "build=true".
        for (FilterGroup group : validator.asV2Validator() == null ? new FilterGroup[0]
                : validator.asV2Validator().getGroups())
        {
            text += (group.isExclude() ? " exclude " : " include ")
                    + Arrays.stream(group.getRules()).map(FilterRule::getPattern).toList();
        }
        return text;
    }

    // The validator in the project, or in the workspace when project is null.
    private static String describe (IProject project, String id)
    {
        ValManager manager = ValManager.getDefault();
        // get throws NoSuchElementException when no validator has the id.
        return describe(Arrays.stream(project == null ? manager.getValidators() : manager.getValidators(project))
                .filter(validator -> validator.getId().equals(id)).findFirst().get());
    }

    @Test
    public void disablesBuildValidationOfNamedValidatorsInProject () throws Exception
    {
        IProject project = openProject("disable");
        // The unknown id must be skipped. Only HTML in this project loses build validation, while
        // JSP and the workspace copy keep theirs.
        util.disableValidation(project, "unknown", HTML);
        assertEquals("build=false include [web] exclude [bin] exclude []", describe(project, HTML));
        assertEquals("build=true", describe(project, JSP));
        assertEquals(UNCHANGED, describe(null, HTML));
    }

    @Test
    public void addsFolderToEveryExcludeGroupOfProjectValidator () throws Exception
    {
        IProject project = openProject("exclude");
        util.addExcludeFileToProjectValidator(project, HTML, "gen");
        // The folder is appended to every exclude group, even the empty one, and the include group
        // is untouched.
        assertEquals("build=true include [web] exclude [bin, gen] exclude [gen]", describe(project, HTML));
        assertEquals(UNCHANGED, describe(null, HTML));
        IProject plain = openProject("plain");
        util.addExcludeFileToProjectValidator(plain, JSP, "gen");
        // A project that did not override before is switched to override so that its validator
        // settings take effect.
        assertTrue(ValManager.getDefault().getProjectPreferences(plain).getOverride());
    }

    @Test
    public void addsFolderToFirstWorkspaceExcludeGroupThatLacksIt ()
    {
        // The array is captured so that the save at the end can put it back for other tests.
        Validator[] declared = ValManager.getDefault().getValidators();
        util.addExcludeFileToWorkspaceV2Validator(HTML, "out");
        // Only the first exclude group that lacks the folder gets it. The first call adds out to
        // [bin]; the second finds [bin, out] and fills the empty group; the third finds both
        // groups full and changes nothing.
        assertEquals("build=true include [web] exclude [bin, out] exclude []", describe(null, HTML));
        util.addExcludeFileToWorkspaceV2Validator(HTML, "out");
        util.addExcludeFileToWorkspaceV2Validator(HTML, "out");
        assertEquals("build=true include [web] exclude [bin, out] exclude [out]", describe(null, HTML));
        ValPrefManagerGlobal.getDefault().savePreferences(null, declared);
    }

    @Test
    public void leavesProjectAloneWhenInaccessibleOrNotOverridable () throws Exception
    {
        IProject project = openProject("closed");
        project.close(null);
        List<IStatus> logged = new ArrayList<>();
        Platform.addLogListener((status, plugin) -> logged.add(status));
        // With the project closed, the two calls together must log exactly one status, the disable
        // message.
        util.disableValidation(project, HTML);
        util.addExcludeFileToProjectValidator(project, HTML, "gen");
        assertEquals(1, logged.size());
        assertEquals("oracle.eclipse.tools.common: Unable to disable validators since the project is inaccessible",
                logged.get(0).getPlugin() + ": " + logged.get(0).getMessage());
        project.open(null);

        IEclipsePreferences node = InstanceScope.INSTANCE.getNode("org.eclipse.wst.validation");
        // With projects not allowed to override, both calls must leave the project's HTML
        // validator as declared.
        node.putBoolean("override", false);
        util.disableValidation(project, HTML);
        util.addExcludeFileToProjectValidator(project, HTML, "gen");
        // Removing the key brings back the default of true that GlobalConfiguration reads.
        node.remove("override");
        assertEquals(UNCHANGED, describe(project, HTML));
    }
}
