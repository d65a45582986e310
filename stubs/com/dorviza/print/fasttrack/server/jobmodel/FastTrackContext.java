/*
 * Stand-in for the job context that the FastTrack server hands to the plug-in, with the servers it reaches
 * (job manager, file server, colour management). It is loaded from a YAML job file (README.md shows its shape):
 * the customers; the jobs, each with its job manager fields, custom parameters, impositions, sheets, page slot
 * layers and flats; the file server's files and the colour management's ink names. setJobID turns every
 * getter to that job.
 */
package com.dorviza.print.fasttrack.server.jobmodel;

import com.barco.bg.core.server.cms.CMS_TProxy;
import com.barco.bg.core.server.elm.job.J_TCustomerWrapper;
import com.barco.bg.core.server.elm.job.J_TJobParamWrapper;
import com.barco.bg.core.server.elm.job.J_TJobWrapper;
import com.barco.bg.core.server.elm.job.J_TProxy;
import com.barco.bg.core.server.fileserver.FS_TProxy;
import com.dorviza.print.fasttrack.server.entity.Flat;
import com.dorviza.print.fasttrack.server.entity.Imposition;
import com.dorviza.print.fasttrack.server.entity.PageSlotLayer;
import com.dorviza.print.fasttrack.server.entity.Sheet;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.introspector.BeanAccess;

public class FastTrackContext
{
    /**
     * The job file
     */
    static class JobFile
    {
        List<J_TCustomerWrapper> customers = new ArrayList<>();

        List<Job> jobs = new ArrayList<>();

        Map<String, List<Number>> files = new HashMap<>();

        Map<String, String> inkNames = new HashMap<>();
    }

    /**
     * One job of the job file: what the server holds of it
     */
    static class Job
    {
        J_TJobWrapper job;

        J_TJobParamWrapper[] parameters = {};

        List<Imposition> impositions = new ArrayList<>();

        List<Sheet> sheets = new ArrayList<>();

        List<PageSlotLayer> pageSlotLayers = new ArrayList<>();

        List<Flat> flats = new ArrayList<>();
    }

    private List<Job> jobs;

    private Job current;

    private J_TProxy jobServerProxy;

    private FS_TProxy fsProxy;

    private CMS_TProxy cmsProxy;

    public FastTrackContext(String jobFile) throws IOException
    {
        Yaml yaml = new Yaml(new Constructor(JobFile.class, new LoaderOptions()));
        yaml.setBeanAccess(BeanAccess.FIELD);
        JobFile file;
        try (Reader reader = new FileReader(jobFile))
        {
            file = yaml.load(reader);
        }
        jobs = file.jobs;
        List<J_TJobWrapper> jobWrappers = new ArrayList<>();
        for (Job job : jobs)
        {
            jobWrappers.add(job.job);
        }
        jobServerProxy = new J_TProxy(jobWrappers, file.customers);
        fsProxy = new FS_TProxy(file.files);
        cmsProxy = new CMS_TProxy(file.inkNames);
    }

    public String getJobId()
    {
        return current.job.getJID();
    }

    public void setJobID(String jobId)
    {
        for (Job job : jobs)
        {
            if (job.job.getJID().equals(jobId))
            {
                current = job;
                return;
            }
        }
        throw new IllegalArgumentException("No job with ID " + jobId + " in the job file");
    }

    public J_TJobWrapper getJob()
    {
        return current.job;
    }

    public J_TJobParamWrapper[] getJobParameters()
    {
        return current.parameters;
    }

    public Collection getImpositionElements()
    {
        return current.impositions;
    }

    public Collection getSheetElements()
    {
        return current.sheets;
    }

    public Collection getPageSlotLayerElements()
    {
        return current.pageSlotLayers;
    }

    public PageSlotLayer getPageSlotLayerElement(String id)
    {
        for (PageSlotLayer layer : current.pageSlotLayers)
        {
            if (layer.getId().equals(id))
            {
                return layer;
            }
        }
        return null;
    }

    public Collection getFlatElements()
    {
        return current.flats;
    }

    public J_TProxy getJobServerProxy()
    {
        return jobServerProxy;
    }

    public FS_TProxy getFsProxy()
    {
        return fsProxy;
    }

    public CMS_TProxy getCmsProxy()
    {
        return cmsProxy;
    }
}
