// Stand-in for WTP validation: an include or exclude group of filter rules.
package org.eclipse.wst.validation.internal.model;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup
{
    private final boolean exclude;
    private final List<FilterRule> rules = new ArrayList<FilterRule>();

    public FilterGroup (boolean exclude)
    {
        this.exclude = exclude;
    }

    public boolean isExclude ()
    {
        return exclude;
    }

    public FilterRule[] getRules ()
    {
        return rules.toArray(new FilterRule[0]);
    }

    public void add (FilterRule rule)
    {
        rules.add(rule);
    }

    public FilterGroup copy ()
    {
        FilterGroup group = new FilterGroup(exclude);
        group.rules.addAll(rules);
        return group;
    }
}
