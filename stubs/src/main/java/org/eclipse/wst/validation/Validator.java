// Stand-in for WTP validation: a validator that a plug-in declares.
package org.eclipse.wst.validation;

import java.util.List;

import org.eclipse.wst.validation.internal.model.FilterGroup;

/**
 * Unlike WTP, where Validator is abstract, this stub class has a public constructor and can be
 * instantiated directly.
 */
public class Validator
{
    private final String id;
    private boolean buildValidation;

    public Validator (String id, boolean buildValidation)
    {
        this.id = id;
        this.buildValidation = buildValidation;
    }

    public String getId ()
    {
        return id;
    }

    public boolean isBuildValidation ()
    {
        return buildValidation;
    }

    public void setBuildValidation (boolean buildValidation)
    {
        this.buildValidation = buildValidation;
    }

    public Validator copy ()
    {
        return new Validator(id, buildValidation);
    }

    public V2 asV2Validator ()
    {
        return null;
    }

    public void become (Validator val)
    {
        buildValidation = val.buildValidation;
    }

    public static class V2 extends Validator
    {
        private FilterGroup[] groups;
        private int changeCountGroups;

        public V2 (String id, boolean buildValidation, List<FilterGroup> groups)
        {
            super(id, buildValidation);
            setGroups(groups);
        }

        public FilterGroup[] getGroups ()
        {
            return groups;
        }

        public void setGroups (List<FilterGroup> groups)
        {
            this.groups = groups.stream().map(FilterGroup::copy).toArray(FilterGroup[]::new);
        }

        public void bumpChangeCountGroups ()
        {
            changeCountGroups++;
        }

        public Validator copy ()
        {
            return new V2(getId(), isBuildValidation(), List.of(groups));
        }

        public V2 asV2Validator ()
        {
            return this;
        }

        public void become (Validator val)
        {
            super.become(val);
            setGroups(List.of(((V2) val).groups));
        }
    }
}
