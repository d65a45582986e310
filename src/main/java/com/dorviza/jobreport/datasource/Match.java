package com.dorviza.jobreport.datasource;

import java.util.ArrayList;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

/**
 * This class matches DataSources and reports by checking whether the fields contained in the report are also present in
 * the DataSource Also, for each possible match the number of misfits (fields in the report but not in the datasource)
 * is maintained
 * 
 */
public class Match
{
    private JRField[] misfits;

    private String dataSourceName;

    /**
     * The constructor creates a match between the datasource and the report. For each report field that cannot be found
     * in the data source, a misfit is registered
     * 
     * @param report
     * @param dataSourceName
     * @throws JRException
     */
    public Match(JasperReport report, String dataSourceName) throws JRException
    {
        JRField[] dataSourceFields = new JRField[0];

        this.dataSourceName = dataSourceName;

        if (this.dataSourceName.equals(JobDataSource.class.getName()))
        {
            dataSourceFields = JobDataSource.getFields(report);
        }
        else if (this.dataSourceName.equals(PageDataSource.class.getName()))
        {
            dataSourceFields = PageDataSource.getFields(report);
        }
        else if (this.dataSourceName.equals(SheetDataSource.class.getName()))
        {
            dataSourceFields = SheetDataSource.getFields(report);
        }

        misfits = dif(report.getFields(), dataSourceFields);
    }

    /**
     * Determine the elements of reportFields (a) that cannot be found in knownFields (b). All elements of (a) that are
     * not in (b) are returned
     * 
     * @param reportFields
     * @param knownFields
     * @return
     */
    private static JRField[] dif(JRField[] reportFields, JRField[] knownFields)
    {
        // A report field is a misfit when no known field has the same name. Value classes are not
        // compared, and a duplicated report field is counted once per occurrence.
        ArrayList res = new ArrayList();
        for (int a = 0; a < reportFields.length; a++)
        {
            Boolean found = false;
            for (int b = 0; b < knownFields.length; b++)
            {
                if (knownFields[b].getName().equals(reportFields[a].getName()))
                {
                    found = true;
                }
            }
            if (!found)
            {
                res.add(reportFields[a]);
            }
        }

        JRField[] misfits = new JRField[res.size()];
        for (int a = 0; a < res.size(); a++)
        {
            misfits[a] = (JRField) res.get(a);
        }
        return misfits;
    }

    public int nMisFits()
    {
        return misfits.length;
    }

    /**
     * Returns the first misfit. Only valid when nMisFits() is greater than 0, otherwise the array
     * access throws.
     */
    public JRField misFit()
    {
        return misfits[0];
    }

    /**
     * @return the dataSourceName
     */
    public String getDataSourceName()
    {
        return dataSourceName;
    }

}
