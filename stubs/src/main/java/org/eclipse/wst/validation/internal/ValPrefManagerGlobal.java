// Stand-in for WTP validation: saves the workspace's validators, in memory.
package org.eclipse.wst.validation.internal;

import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.model.GlobalPreferences;

public class ValPrefManagerGlobal
{
    public static ValPrefManagerGlobal getDefault ()
    {
        return new ValPrefManagerGlobal();
    }

    public void savePreferences (GlobalPreferences preferences, Validator[] validators)
    {
        // Unlike WTP, nothing is persisted and the preferences are ignored.
        ValManager.getDefault().validators = validators;
    }
}
