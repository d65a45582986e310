/*
 * Stand-in for the entity library of the FastTrack server, over the elements of the job file: what an element
 * leads to, and the elements of some IDs. A page slot layer leads to its page slot, and through the page slot's
 * sheet slots and their sheet sides to its sheets; a sheet or a page slot leads to what its layers lead to.
 */
package com.dorviza.print.fasttrack.server.lib;

import com.dorviza.print.fasttrack.server.entity.Entity;
import com.dorviza.print.fasttrack.server.entity.PageSlotLayer;
import com.dorviza.print.fasttrack.server.entity.SheetSlot;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class EntityConvertorLib
{
    /**
     * The types of element that the library converts between
     */
    public static final List<String> types = Arrays.asList("Sheet", "PageSlot", "PageSlotLayer");

    /**
     * The elements of that type that a page slot layer stands in or on
     */
    private static Collection<Entity> elementsOf(PageSlotLayer layer, String type)
    {
        Collection<Entity> elements = new Vector<>();
        if (type.equals("PageSlotLayer"))
        {
            elements.add(layer);
        }
        else if (type.equals("PageSlot"))
        {
            elements.add(layer.getThePageSlot());
        }
        else if (type.equals("Sheet"))
        {
            for (SheetSlot slot : layer.getThePageSlot().getTheSheetSlot())
            {
                elements.add(slot.getTheSheetSide().getTheSheet());
            }
        }
        return elements;
    }

    private static boolean isElementOf(PageSlotLayer layer, String type, Object id)
    {
        for (Entity element : elementsOf(layer, type))
        {
            if (element.getId().equals(id))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The IDs of type toType that the element of type fromType leads to
     */
    public static Vector convert(FastTrackContext ctx, String id, String fromType, String toType, Hashtable options)
    {
        Set ids = new LinkedHashSet();
        for (Object layer : ctx.getPageSlotLayerElements())
        {
            if (isElementOf((PageSlotLayer) layer, fromType, id))
            {
                for (Entity element : elementsOf((PageSlotLayer) layer, toType))
                {
                    ids.add(element.getId());
                }
            }
        }
        return new Vector(ids);
    }

    /**
     * The elements of that type that have those IDs
     */
    public static Collection loadEntitiesLocal(FastTrackContext ctx, String type, Collection ids)
    {
        Set entities = new LinkedHashSet();
        for (Object layer : ctx.getPageSlotLayerElements())
        {
            for (Entity element : elementsOf((PageSlotLayer) layer, type))
            {
                if (ids.contains(element.getId()))
                {
                    entities.add(element);
                }
            }
        }
        return entities;
    }
}
