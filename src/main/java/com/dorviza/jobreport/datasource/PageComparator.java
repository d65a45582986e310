/*
 * Orders page slot layers by a single long key built from imposition rank, book imposition index,
 * layer index and page index, from most to least significant. The rank is the position of the
 * layer's imposition id in the collection given to the constructor.
 */
package com.dorviza.jobreport.datasource;

import com.dorviza.print.fasttrack.server.entity.Imposition;
import com.dorviza.print.fasttrack.server.entity.PageSlotLayer;

import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class PageComparator implements Comparator
{
    /**
     * Maps imposition id to its position. A duplicate id keeps the last position, since put
     * overwrites.
     */
    Hashtable impIds = new Hashtable();

    protected static Logger logger = Logger.getLogger(PageComparator.class.getName());

    public PageComparator(Collection impositions)
    {
        Iterator impitr = impositions.iterator();
        // Loops by size but takes elements from the iterator, one next() per position.
        for (int i = 0; i < impositions.size(); i++)
        {
            Imposition imp = (Imposition) impitr.next();

            impIds.put(imp.getId(), new Integer(i));
        }
    }

    /**
     * Example: pageX 5, layerX 2, bookX 3, rank 1 gives 5 + 10000 * (2 + 1000 * (3 + 1000)) =
     * 10030020005. Parts stay separate only while pageX < 10000, layerX < 1000 and bookX < 1000.
     */
    private long index(PageSlotLayer p)
    {
        long index = 0;
        int pageX = p.getThePageSlot().getPageIndex();
        int layerX = p.getTheImpositionLayer().getLayerIndex();
        int bookX = p.getThePageSlot().getTheReaderSpread().getTheBook().getImpositionIndex();

        String impId = p.getTheImpositionLayer().getTheImposition().getId();

        Integer rank = (Integer) impIds.get(impId);

        // With no rank, small indexes give the same key as rank 0, so layers of an unlisted
        // imposition sort among those of the first listed one.
        if (rank == null)
        {
            index = pageX + 10000 * (layerX + 1000 * (bookX));
        }
        else
        {
            // The long literals keep the arithmetic in long, since rank 1 alone contributes 10^10,
            // beyond int range.
            index = pageX + 10000L * (layerX + 1000L * (bookX + 1000L * rank.intValue()));
        }

        return index;
    }

    public int compare(Object o1, Object o2)
    {
        PageSlotLayer s1 = (PageSlotLayer) o1;
        PageSlotLayer s2 = (PageSlotLayer) o2;

        long index1 = index(s1);
        long index2 = index(s2);

        return Long.compare(index1, index2);
    }
}
