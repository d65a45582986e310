/*
 * Orders sheets by ascending sheet index, logging both indexes on each comparison.
 */
package com.dorviza.jobreport.datasource;

import com.dorviza.print.fasttrack.server.entity.Sheet;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class SheetComparator implements Comparator
{
    protected static Logger logger = Logger.getLogger(SheetComparator.class.getName());

    public static SheetComparator getInstance()
    {
        return new SheetComparator();
    }

    public int compare(Object o1, Object o2)
    {
        Sheet s1 = (Sheet) o1;
        Sheet s2 = (Sheet) o2;

        logger.info(String.valueOf(s2.getSheetIndex()) + " " + String.valueOf(s1.getSheetIndex()));

        // Index difference: sheet indexes 2 and 5 give -3, placing the first sheet earlier.
        return s1.getSheetIndex() - s2.getSheetIndex();
    }
}
