package com.dorviza.jobreport.datasource;

import com.barco.bg.core.server.bgtypes.BG_TAnyNull;
import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.barco.bg.core.server.fileserver.FS_TProxy;
import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;

import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.design.JRDesignField;

/**
 * Base class for the job report data sources. It provides the JRField builders used by the
 * getFields methods and a cache of per-file minimum resolutions.
 */
public abstract class JobReportDataSource implements JRDataSource
{
    Collection selection;

    /**
     * Maps a file path to its whole MinResolutions vector. The cache lives as long as this data
     * source instance and is never cleared.
     */
    Hashtable minPPICache = new Hashtable();

    /**
     * Select the layers that should appear in this report, based on selection
     * 
     * @param selection
     */
    public void setSelection(ElementSelection selection) throws Exception
    {
        this.selection = selection.getElementIds();
    }

    /**
     * Select one of the imposition layers to appear into the report, based on their id
     * 
     * @param imp
     */
    public void setImposition(String imp)
    {
    }

    /**
     * Like setImposition and setJobID, this is a no-op hook that subclasses may override.
     */
    public void setImpositions(String[] imps)
    {
    }

    /**
     * Reset the jobdatasource
     * 
     */
    public void reset()
    {
    }

    /**
     * Select the imposition layers that should appear in this report, based on jobid
     * 
     * @param jobID
     */
    public void setJobID(String jobID)
    {
    }

    /**
     * Construct a jasper reports field representing strings
     * 
     * @param name
     * @return
     */
    protected static JRDesignField stringField(String name)
    {
        // Each builder sets both the value class and its class name. Match compares fields by name
        // only.
        JRDesignField f = new JRDesignField();
        f.setName(name);
        f.setValueClass(String.class);
        f.setValueClassName(String.class.getName());
        return f;
    }

    /**
     * Construct a jasper reports field representing an integer (Java Integer class)
     * 
     * @param name
     * @return
     */
    protected static JRDesignField integerField(String name)
    {
        JRDesignField f = new JRDesignField();
        f.setName(name);
        f.setValueClass(Integer.class);
        f.setValueClassName(Integer.class.getName());
        return f;
    }

    /**
     * Construct a jasper reports field representing a Java double
     * 
     * @param name
     * @return
     */
    protected static JRDesignField doubleField(String name)
    {
        JRDesignField f = new JRDesignField();
        f.setName(name);
        f.setValueClass(Double.class);
        f.setValueClassName(Double.class.getName());
        return f;
    }

    /**
     * Construct a jasper reports field representing a Java Date
     * 
     * @param name
     * @return
     */
    protected static JRDesignField dateField(String name)
    {
        JRDesignField f = new JRDesignField();
        f.setName(name);
        f.setValueClass(Date.class);
        f.setValueClassName(Date.class.getName());
        return f;
    }

    /**
     * Construct a jasper reports field representing a Java Boolean
     * 
     * @param name
     * @return
     */
    protected static JRDesignField booleanField(String name)
    {
        JRDesignField f = new JRDesignField();
        f.setName(name);
        f.setValueClass(Boolean.class);
        f.setValueClassName(Boolean.class.getName());
        return f;
    }

    /**
     * Construct a jasper reports field representing a SheetDataSource
     * 
     * @param name
     * @return
     */
    protected static JRDesignField sheetDataSourceField(String name)
    {
        JRDesignField f = new JRDesignField();
        f.setName(name);
        f.setValueClass(SheetDataSource.class);
        f.setValueClassName(SheetDataSource.class.getName());
        return f;
    }

    /**
     * Construct a jasper reports field representing a PageDataSource
     * 
     * @param name
     * @return
     */
    protected static JRDesignField pageDataSourceField(String name)
    {
        JRDesignField f = new JRDesignField();
        f.setName(name);
        f.setValueClass(PageDataSource.class);
        f.setValueClassName(PageDataSource.class.getName());
        return f;
    }

    /**
     * Returns the minimum resolution of image imageNumber in the file at u, or null when that
     * value is 0. The index must lie within the returned vector.
     */
    protected Double getMinPPI(FastTrackContext ctx, BG_TURL u, int imageNumber) throws Exception
    {
        FS_TProxy fsproxy = ctx.getFsProxy();

        Hashtable attributes = new Hashtable();
        attributes.put("MinResolutions", BG_TAnyNull.sInstance);

        // The key is the path alone, so all images of one file share a single query. Different
        // imageNumber values are served from the cached vector.
        String key = u.GetPath();

        Vector result;
        if (minPPICache.containsKey(key))
        {
            System.out.print("FOUND PPI IN CACHE for " + key);
            result = (Vector) minPPICache.get(key);
        }
        else
        {
            System.out.print("Fetching PPI for " + key);
            result = (Vector) fsproxy.Query(u, attributes).get("MinResolutions");

            minPPICache.put(key, result);
        }

        double ppi = ((Double) result.get(imageNumber)).doubleValue();

        if (ppi == 0)
        {
            return null;
        }
        else
        {
            return new Double(ppi);
        }

    }
}
