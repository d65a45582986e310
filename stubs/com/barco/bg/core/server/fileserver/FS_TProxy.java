/*
 * Stand-in for the proxy of the Barco BG file server. The real file server measures the PDF files it holds;
 * this one answers from the "files" of the FastTrack job file: for each file path, the minimum resolution of
 * each of its pages, 0 for a page without images.
 */
package com.barco.bg.core.server.fileserver;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FS_TProxy
{
    private Map<String, List<Number>> files;

    public FS_TProxy(Map<String, List<Number>> files)
    {
        this.files = files;
    }

    /**
     * Answer each asked attribute that the file server knows of the file: MinResolutions, a Vector of Double
     * with one value a page
     * 
     * @param url
     * @param attributes
     * @return
     */
    public Hashtable Query(BG_TURL url, Hashtable attributes)
    {
        Hashtable answer = new Hashtable();
        List<Number> resolutions = files.get(url.GetPath());
        if (resolutions != null && attributes.containsKey("MinResolutions"))
        {
            Vector minResolutions = new Vector();
            for (Number resolution : resolutions)
            {
                minResolutions.add(resolution.doubleValue());
            }
            answer.put("MinResolutions", minResolutions);
        }
        return answer;
    }
}
