/*
 * Declares the operations that turn off build validation for named validators and add an excluded
 * folder to a validator's exclude rules, either in one project's settings or in the workspace's.
 */
package oracle.eclipse.tools.common.util.wtp.validation;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface IValidatorUtil
{
    /**
     * The test expects ids that no validator has to be skipped without error, and a closed project
     * to be left alone with one info status logged.
     */
    void disableValidation (IProject project, String... validatorsToDisable) throws CoreException;

    void addExcludeFileToProjectValidator (IProject project, String validatorId,
            String relativeDirectoryToExclude) throws CoreException;

    void addExcludeFileToWorkspaceV2Validator (String validatorId, String relativeDirectoryToExclude);
}
