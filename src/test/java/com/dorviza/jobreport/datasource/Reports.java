/*
 * Shared test helpers. context loads the test jobs file and selects one job, and report compiles a
 * bare JasperReports design holding only the named fields and string parameters. rows drives a
 * data source the way a fill would, calling next and then getFieldValue for each named field.
 * column then picks one field's values out of those rows, in row order.
 */
package com.dorviza.jobreport.datasource;

import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Test helper: the test jobs of jobs.yaml, small compiled reports and the rows that a data source gives
 */
public class Reports
{
    public static FastTrackContext context(String jobId) throws Exception
    {
        // Each call builds a new context object, and setJobID picks the job that the data sources
        // treat as current.
        FastTrackContext context = new FastTrackContext("src/test/resources/jobs.yaml");
        context.setJobID(jobId);
        return context;
    }

    /**
     * A report with those fields and parameters, each parameter given as name=value
     */
    public static JasperReport report(String[] fields, String... parameters) throws JRException
    {
        JasperDesign design = new JasperDesign();
        design.setName("test");
        for (String name : fields)
        {
            JRDesignField field = new JRDesignField();
            field.setName(name);
            design.addField(field);
        }
        for (String nameAndValue : parameters)
        {
            // A parameter without = throws ArrayIndexOutOfBoundsException here, and with a second
            // = only the text between the first two is kept.
            String[] parts = nameAndValue.split("=");
            JRDesignParameter parameter = new JRDesignParameter();
            parameter.setName(parts[0]);
            // The value is wrapped in quotes as a Java string literal expression, so the
            // parameter's default is that String.
            parameter.setDefaultValueExpression(new JRDesignExpression("\"" + parts[1] + "\""));
            design.addParameter(parameter);
        }
        return JasperCompileManager.compileReport(design);
    }

    /**
     * The rows of the data source, each the values of those fields by name
     */
    public static List<Map<String, Object>> rows(JRDataSource dataSource, String... fields) throws JRException
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        while (dataSource.next())
        {
            Map<String, Object> row = new HashMap<>();
            for (String name : fields)
            {
                // A new field object carrying only the name is built for each lookup.
                JRDesignField field = new JRDesignField();
                field.setName(name);
                // Whatever getFieldValue returns is stored, null included, since HashMap accepts
                // null values.
                row.put(name, dataSource.getFieldValue(field));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The values of one field over the rows
     */
    public static List<Object> column(List<Map<String, Object>> rows, String field)
    {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> row : rows)
        {
            values.add(row.get(field));
        }
        return values;
    }
}
