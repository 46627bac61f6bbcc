// Stand-in for WTP validation: a rule that matches files or folders by a pattern.
package org.eclipse.wst.validation.internal.model;

public class FilterRule
{
    private final String pattern;

    private FilterRule (String pattern)
    {
        this.pattern = pattern;
    }

    public static FilterRule createFile (String pattern, boolean caseSensitive, int fileType)
    {
        // Unlike WTP, caseSensitive and fileType are dropped.
        return new FilterRule(pattern);
    }

    public String getPattern ()
    {
        return pattern;
    }
}
