/*
 * Stand-in for the selection that the FastTrack server hands in: the IDs of the elements (sheets, page slots,
 * page slot layers) that the user selected.
 */
package com.dorviza.print.fasttrack.server.interfaces;

import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;
import com.dorviza.print.fasttrack.server.lib.EntityConvertorLib;

import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;

public class ElementSelection
{
    private Collection elementIds;

    public ElementSelection(Collection elementIds)
    {
        this.elementIds = elementIds;
    }

    public Collection getElementIds()
    {
        return elementIds;
    }

    /**
     * The IDs of that type that the selection holds or leads to
     * 
     * @param ctx
     * @param type
     * @return
     */
    public Collection getElementsOfType(FastTrackContext ctx, String type)
    {
        Set ids = new LinkedHashSet();
        for (Object id : elementIds)
        {
            for (String fromType : EntityConvertorLib.types)
            {
                ids.addAll(EntityConvertorLib.convert(ctx, (String) id, fromType, type, new Hashtable()));
            }
        }
        return ids;
    }
}
