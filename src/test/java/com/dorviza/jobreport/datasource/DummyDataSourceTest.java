/*
 * Checks that DummyDataSource gives exactly three rows, each with the same fixed press, pages and
 * signature values, with pages as an Integer.
 */
package com.dorviza.jobreport.datasource;

import static com.dorviza.jobreport.datasource.Reports.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DummyDataSourceTest
{
    @Test
    void threeFixedRows() throws Exception
    {
        Map<String, Object> row = Map.of("press", "Komori", "pages", 12, "signature", "2x2");

        assertEquals(Collections.nCopies(3, row), rows(new DummyDataSource(), "press", "pages", "signature"));
    }
}
