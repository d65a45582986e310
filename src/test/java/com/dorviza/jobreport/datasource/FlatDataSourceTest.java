/*
 * Reads FlatDataSource rows over job T1 of the test jobs file: first all flats, then only those of
 * one imposition chosen with setImposition.
 */
package com.dorviza.jobreport.datasource;

import static com.dorviza.jobreport.datasource.Reports.column;
import static com.dorviza.jobreport.datasource.Reports.context;
import static com.dorviza.jobreport.datasource.Reports.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FlatDataSourceTest
{
    @Test
    void flatsInSheetThenLayerOrder() throws Exception
    {
        List<Map<String, Object>> rows = rows(new FlatDataSource(context("T1")), "JDF Sheet Name", "Variant", "Side",
                "Comment1");

        // The four flats go by sheet, then layer, then side: Cover-1 front and back on Default,
        // Cover-1 front on Variant, then Body-1 front.
        assertEquals(List.of("Cover-1", "Cover-1", "Cover-1", "Body-1"), column(rows, "JDF Sheet Name"));
        assertEquals(List.of("Default", "Default", "Variant", "Default"), column(rows, "Variant"));
        assertEquals(List.of("Front", "Back", "Front", "Front"), column(rows, "Side"));
        assertEquals("Four", rows.get(0).get("Comment1"));
    }

    @Test
    void flatsOfOneImposition() throws Exception
    {
        FlatDataSource flats = new FlatDataSource(context("T1"));
        // Only Body's flats remain, which is a single row for Body-1.
        flats.setImposition("Body");

        assertEquals(List.of("Body-1"), column(rows(flats, "Sheet Name"), "Sheet Name"));
    }
}
