/*
 * Checks PageSelection's range strings, built after sorting the added pages, dropping repeats and
 * joining consecutive pages, and its limit on how many ranges it holds.
 */
package com.dorviza.jobreport.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.sf.jasperreports.engine.JRException;
import org.junit.jupiter.api.Test;

class PageSelectionTest
{
    @Test
    void rangesFromPagesOutOfOrderAndTwice() throws Exception
    {
        PageSelection selection = new PageSelection();
        selection.addPage(5, "v");
        selection.addPage(3, "iii");
        selection.addPage(1, "i");
        selection.addPage(2, "ii");
        selection.addPage(3, "iii");

        assertEquals("1-3,5", selection.pageRange());
        assertEquals("i-iii,v", selection.folioRange());
    }

    @Test
    void hundredAndFirstRangeThrows() throws Exception
    {
        PageSelection selection = new PageSelection();
        // The odd pages from 1 to 199 make 100 separate ranges, so page 201 would start a 101st
        // range, which is expected to throw JRException.
        for (int page = 1; page < 200; page += 2)
        {
            selection.addPage(page);
        }

        assertThrows(JRException.class, () -> selection.addPage(201));
    }
}
