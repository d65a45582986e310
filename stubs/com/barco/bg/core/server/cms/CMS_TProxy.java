/*
 * Stand-in for the proxy of the Barco BG colour management server: an ink's display name, from the "inkNames"
 * of the FastTrack job file, or the ink's own name where the file gives none.
 */
package com.barco.bg.core.server.cms;

import java.util.Map;

public class CMS_TProxy
{
    private Map<String, String> inkNames;

    public CMS_TProxy(Map<String, String> inkNames)
    {
        this.inkNames = inkNames;
    }

    public String TIDB_BGNameToGUINameOfInk(String type, String name)
    {
        String guiName = inkNames.get(name);
        return guiName == null ? name : guiName;
    }
}
