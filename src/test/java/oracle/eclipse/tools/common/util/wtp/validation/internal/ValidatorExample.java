package oracle.eclipse.tools.common.util.wtp.validation.internal;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.wtp.validation.IValidatorUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.ValManager;
import org.eclipse.wst.validation.internal.model.FilterGroup;

/*
 * Example: runs the three jobs in the Eclipse runtime. Arguments: a project, a validator id and a folder.
 */
public class ValidatorExample
{
    public static void main (String[] args) throws Exception
    {
        EquinoxRunner.start().loadClass(ValidatorExample.class.getName()).getMethod("run", String[].class)
                .invoke(null, (Object) args);
        System.exit(0);
    }

    public static void run (String[] args) throws CoreException
    {
        IProject project = SR1ValidatorUtilTest.openProject(args[0]);
        print("before", project);
        IValidatorUtil util = new SR1ValidatorUtil();
        util.disableValidation(project, args[1]);
        util.addExcludeFileToProjectValidator(project, args[1], args[2]);
        util.addExcludeFileToWorkspaceV2Validator(args[1], args[2]);
        print("after", project);
    }

    private static void print (String when, IProject project)
    {
        print(when + ", project " + project.getName(), ValManager.getDefault().getValidators(project));
        print(when + ", workspace", ValManager.getDefault().getValidators());
    }

    private static void print (String where, Validator[] validators)
    {
        for (Validator validator : validators)
        {
            List<List<String>> excluded = new ArrayList<List<String>>();
            Validator.V2 v2 = validator.asV2Validator();
            for (FilterGroup group : v2 == null ? new FilterGroup[0] : v2.getGroups())
            {
                if (group.isExclude())
                {
                    excluded.add(SR1ValidatorUtilTest.patterns(group));
                }
            }
            System.out.println(where + ": " + validator.getId() + " build=" + validator.isBuildValidation()
                    + " excluded=" + excluded);
        }
    }
}
