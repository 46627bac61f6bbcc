/*
 * Turns off build validation for chosen validators and adds exclude filter rules to a validator,
 * either for one project or for the workspace. The project methods first check that the project
 * exists and is open. They return without change when the global configuration forbids project
 * overrides. Otherwise they edit the array returned by copyValidators and hand the whole array to
 * persistPreference, which marks the project as overriding and saves it. The workspace method adds
 * the rule to a validator's exclude group and saves global preferences instead.
 * InvocationTargetException from the project path is rethrown as a CoreException with error
 * status.
 */
package oracle.eclipse.tools.common.util.wtp.validation.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.common.util.wtp.validation.IValidatorUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.ConfigurationManager;
import org.eclipse.wst.validation.internal.GlobalConfiguration;
import org.eclipse.wst.validation.internal.ProjectConfiguration;
import org.eclipse.wst.validation.internal.ValManager;
import org.eclipse.wst.validation.internal.ValPrefManagerGlobal;
import org.eclipse.wst.validation.internal.ValPrefManagerProject;
import org.eclipse.wst.validation.internal.model.FilterGroup;
import org.eclipse.wst.validation.internal.model.FilterRule;
import org.eclipse.wst.validation.internal.model.GlobalPreferences;
import org.eclipse.wst.validation.internal.model.ProjectPreferences;

/*
 * Tasks in this implementation are accomplished using internal WTP validation
 * APIs, including internal APIs which are marked as subject to change.
 */
@SuppressWarnings ("restriction")
public class SR1ValidatorUtil implements IValidatorUtil
{
    // Each validator is checked against each requested id, and only a match that still has build
    // validation on is changed. A duplicate id in the arguments therefore changes nothing a second
    // time. For example, with ids "a" and "b", where "a" is build-enabled and "b" is already off,
    // only "a" is switched off and preferences are saved once.
    public synchronized void disableValidation (IProject project, String... validatorsToDisable)
            throws CoreException
    {
        // These checks run only with assertions enabled. Without them, a null project fails at
        // exists(), and an empty id list simply matches nothing.
        assert (project != null) : "Must specify a non-null Project";
        assert (validatorsToDisable.length > 0) : "Must specify a validator to disable";

        // A missing or closed project is only logged, and nothing is thrown.
        if (project.exists() && project.isOpen())
        {
            try
            {
                /**
                 * Project-specific settings are only written when the global
                 * configuration allows projects to override it.
                 */
                GlobalConfiguration config = new GlobalConfiguration(ConfigurationManager.getManager()
                        .getGlobalConfiguration());
                if (!config.canProjectsOverride())
                {
                    return;
                }

                boolean disabledSomeValidators = false;
                // All edits go to the objects returned by copyValidators. The full array, changed
                // or not, is what persistPreference saves.
                Validator[] validators = copyValidators(ValManager.getDefault().getValidators(project));
                for (Validator validator : validators)
                {
                    for (String toDisable : validatorsToDisable)
                    {

                        // Callers must not pass this validator id. The check runs only under
                        // assertions and only when the project has at least one validator, since
                        // it sits inside the loop.
                        assert (!"org.eclipse.wst.wsdl.validation.internal.eclipse.WSDLDelegatingValidator"
                                .equals(toDisable));

                        String id = validator.getId();

                        if (id.equals(toDisable) && validator.isBuildValidation())
                        {
                            validator.setBuildValidation(false);
                            disabledSomeValidators = true;
                        }
                    }
                }
                // Saving only on a real change leaves the project's override flags untouched when
                // no validator matched.
                if (disabledSomeValidators)
                {
                    persistPreference(project, validators);
                }
            }
            catch (InvocationTargetException x)
            {
                // The plugin id is the status source, and ERROR serves as both the severity and
                // the code.
                Status status = new Status(IStatus.ERROR, "oracle.eclipse.tools.common",
                        IStatus.ERROR, x.getMessage(), x);
                throw new CoreException(status);
            }
        }
        else
        {
            LoggingService
                    .logInfo("oracle.eclipse.tools.common",
                            "Unable to disable validators since the project is inaccessible");
        }

    }

    // Handles only the first validator whose id matches. For a V2 validator, every exclude group
    // is replaced by a copy with a new file rule for the given path, and include groups are copied
    // as they are. Nothing checks for an existing rule, so repeating the call adds the pattern
    // again. A matching validator that is not V2 still counts as found and triggers a save.
    public synchronized void addExcludeFileToProjectValidator (IProject project, String validatorId,
            String relativeDirectoryToExclude) throws CoreException
    {
        assert (project != null) : "Must specify a non-null Project";
        assert (validatorId != null) : "Must specify a validator ID to disable";
        assert (relativeDirectoryToExclude != null) : "Must specify a relative directory to disable";

        // Unlike disableValidation, an inaccessible project returns silently without logging.
        if (project.exists() && project.isOpen())
        {
            try
            {
                /**
                 * Project-specific settings are only written when the global
                 * configuration allows projects to override it.
                 */
                GlobalConfiguration config = new GlobalConfiguration(ConfigurationManager.getManager()
                        .getGlobalConfiguration());
                if (!config.canProjectsOverride())
                {
                    return;
                }

                boolean foundValidator = false;
                Validator[] validators = copyValidators(ValManager.getDefault().getValidators(project));
                for (Validator validator : validators)
                {
                    String id = validator.getId();
                    if (id.equals(validatorId))
                    {
                        if (validator instanceof Validator.V2)
                        {
                            Validator.V2 v2 = (Validator.V2) validator;

                            // The replacement list is built from copies and then set as a whole,
                            // rather than adding rules to the groups returned by getGroups.
                            List<FilterGroup> groupList = new ArrayList<FilterGroup>();

                            for (FilterGroup group : v2.getGroups())
                            {
                                if (group.isExclude())
                                {
                                    FilterGroup newGroup = group.copy();
                                    FilterRule fr = FilterRule.createFile(relativeDirectoryToExclude, false, 2);
                                    newGroup.add(fr);
                                    groupList.add(newGroup);
                                }
                                else
                                {
                                    groupList.add(group.copy());
                                }
                            }

                            // If the validator has no exclude group, the list holds only unchanged
                            // copies, so no rule is added anywhere.
                            v2.setGroups(groupList);

                        }
                        foundValidator = true;
                        // The break stops at the first validator with this id, even when that
                        // validator is not V2.
                        break;
                    }
                }
                if (foundValidator)
                {
                    persistPreference(project, validators);
                }
            }
            catch (InvocationTargetException x)
            {
                Status status = new Status(IStatus.ERROR, "oracle.eclipse.tools.common",
                        IStatus.ERROR, x.getMessage(), x);
                throw new CoreException(status);
            }
        }

    }

    // Sets the override flag on both the project configuration and the project preferences before
    // saving, so the saved preferences carry the override. Any InvocationTargetException
    // propagates to the public methods, which wrap it in a CoreException.
    private synchronized void persistPreference (IProject project, Validator[] validators)
            throws InvocationTargetException
    {
        ProjectConfiguration projectConfiguration = ConfigurationManager.getManager()
                .getProjectConfiguration(project);
        projectConfiguration.setDoesProjectOverride(true);

        ProjectPreferences projectPrefs = ValManager.getDefault().getProjectPreferences(project);
        projectPrefs.setOverride(true);

        ValPrefManagerProject vpm = new ValPrefManagerProject(project);
        vpm.savePreferences(projectPrefs, validators);
    }

    // Works on workspace validators, with no synchronization and no project checks. The path goes
    // into the first exclude group of a matching validator that lacks a rule with that exact
    // pattern. Global preferences are then saved once and the method returns. For groups [exclude
    // with "bin", empty exclude] and the path "bin", the first group is skipped and the rule goes
    // into the second. If every exclude group already has the pattern, or none exists, nothing is
    // saved.
    public void addExcludeFileToWorkspaceV2Validator (String validatorId, String relativeDirectoryToExclude)
    {
        Validator[] validators = copyValidators(ValManager.getDefault().getValidators());
        for (Validator validator : validators)
        {
            if (validator.getId().equals(validatorId))
            {
                Validator.V2 v2 = validator.asV2Validator();
                FilterGroup[] filterGroups = v2.getGroups();
                for (FilterGroup filterGroup : filterGroups)
                {
                    if (filterGroup.isExclude())
                    {
                        boolean alreadyThere = false;
                        for (FilterRule rule : filterGroup.getRules())
                        {
                            // Patterns are compared as exact strings, so "bin" and "bin/" count as
                            // different rules.
                            if (rule.getPattern().equals(relativeDirectoryToExclude))
                            {
                                alreadyThere = true;
                                break;
                            }
                        }

                        if (!alreadyThere)
                        {
                            FilterRule filterRule = FilterRule.createFile(relativeDirectoryToExclude, true, 2);
                            filterGroup.add(filterRule);

                            // The group change count is raised and the edited V2 state applied
                            // back to the validator in the array before that array is saved.
                            v2.bumpChangeCountGroups();
                            validator.become(v2);
                            GlobalPreferences globalPreferences = ValManager.getDefault().getGlobalPreferences();
                            ValPrefManagerGlobal vpmg = ValPrefManagerGlobal.getDefault();

                            vpmg.savePreferences(globalPreferences, validators);
                            return;
                        }
                    }
                }
            }
        }
    }

    // Returns an array of the same length whose element i is vals[i].copy(). An empty input gives
    // an empty array, and a null element raises NullPointerException.
    private static Validator[] copyValidators (Validator[] vals)
    {
        Validator[] validators = new Validator[vals.length];
        for (int i = 0; i < vals.length; i++)
        {
            validators[i] = vals[i].copy();
        }
        return validators;
    }
}
