// Stand-in for WTP validation: the workspace's validation preferences.
package org.eclipse.wst.validation.internal.model;

public class GlobalPreferences
{
}
