/*
 * Feeds job rows to a JasperReports fill, one row per job named in a list of job ids or names.
 * With no sort key, next() looks each name up through the context's job server proxy as it walks
 * the list. With a sort key, the constructor loads every job up front, sorts them, and next()
 * walks that sorted list. getFieldValue turns a report field name into a value from the current
 * job. Approval flags come from the job's page slot layers, and page and sheet data sources are
 * built from the shared context after it is pointed at the job. getFields declares the matching
 * field set with its value types.
 */
package com.dorviza.jobreport.datasource;

import com.barco.bg.core.server.elm.job.J_TCustomerWrapper;
import com.barco.bg.core.server.elm.job.J_TJobWrapper;
import com.barco.bg.core.server.elm.job.J_TProxy;
import com.dorviza.print.fasttrack.server.entity.PageSlotLayer;
import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.FinderException;
import javax.naming.NamingException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;

public class JobDataSource extends JobReportDataSource
{
    private static final Logger logger = Logger.getLogger(JobDataSource.class.getName());

    /**
     * Reports bind fields by these exact strings, and getFields and getFieldValue both use the
     * constants, so changing a string changes which report fields this source can fill.
     */
    public static final String FIELD_JID = "JID";
    public static final String FIELD_JOBNAME = "Job Name";
    public static final String FIELD_ORDERID = "Order ID";
    public static final String FIELD_SUBORDERID = "SubOrder ID";
    public static final String FIELD_DESCRIPTION = "Description";
    public static final String FIELD_DUEDATE = "Due Date";
    public static final String FIELD_PROJECTID = "Project ID";
    public static final String FIELD_CATEGORY = "Category";
    public static final String FIELD_CUSTOM1 = "Custom Field 1";
    public static final String FIELD_CUSTOM2 = "Custom Field 2";
    public static final String FIELD_LASTACTOR = "Last Actor";
    public static final String FIELD_JOBFOLDER = "Job Folder";
    public static final String FIELD_CUSTOMERID = "Customer ID";
    public static final String FIELD_CUSTOMERNAME = "Customer Name";
    public static final String FIELD_CUSTOMERDESCRIPTION = "Customer Description";
    public static final String FIELD_CUSTOMERJOBREFERENCE = "Customer Job Reference";
    public static final String FIELD_CSR = "CSR";
    public static final String FIELD_CSREMAIL = "CSR E-mail";
    public static final String FIELD_APPROVED = "Approved";
    public static final String FIELD_REJECTED = "Rejected";
    public static final String FIELD_OUTDATED = "Outdated";
    public static final String FIELD_SHEETDATASOURCE = "Sheet DataSource";
    public static final String FIELD_PAGEDATASOURCE = "Page DataSource";

    /**
     * Current row's job; null until next() returns true, and getFieldValue(JRField) reads it for
     * every field.
     */
    J_TJobWrapper job;

    /**
     * Cache for the current job's customer; next() clears it on each new row so it is fetched at
     * most once per row while lookups succeed.
     */
    J_TCustomerWrapper customer;

    String[] jobNames;

    FastTrackContext ctx;


    JobComparator comparator;

    /**
     * Jobs resolved and sorted by the sorting constructor; left null otherwise.
     */
    Vector jobs;

    /**
     * A non-null iterator is what makes next() take the sorted branch instead of resolving names
     * one by one.
     */
    Iterator sortedJobs;

    /**
     * Starts at -1 so the first increment in next() lands on position 0 of jobNames.
     */
    private int index = -1;

    /**
     * Rewinds both paths. In the sorted path a fresh iterator over jobs restarts at the first job,
     * because sorting was done in place on that vector.
     */
    @Override
    public void reset()
    {
        index = -1;
        if (jobs != null)
        {
            sortedJobs = jobs.iterator();
        }
    }


    /**
     * Builds a one-element name list from the context's current job id, so the report covers that
     * single job, resolved lazily in next().
     */
    public JobDataSource(FastTrackContext ctx, ElementSelection selection) throws Exception
    {
        try
        {
            logger.debug("Init jobdatasource");
            this.ctx = ctx;

            logger.info("job=" + ctx.getJobId());

            String[] joblist = new String[] { ctx.getJobId() };
            logger.info("jobName=" + joblist);
            jobNames = joblist;
            logger.info("jobNames=" + jobNames);
        }
        catch (Exception e)
        {
            // Any failure is logged and rethrown as JRException carrying the original message.
            logger.error(e.getMessage());
            logger.error(e.toString());
            e.printStackTrace();
            throw new JRException("Error in creating JobDataSource " + e.getMessage());
        }

        // No row is current until next() succeeds.
        job = null;
    }

    /**
     * Constructor
     * 
     * @param ctx
     * @param jobNames
     * @throws Exception
     */
    public JobDataSource(FastTrackContext ctx, String[] jobNames) throws Exception
    {
        // jobs and sortedJobs stay null here, so each name is resolved on demand in next() in the
        // given order.
        try
        {
            logger.debug("Init jobdatasource");
            this.ctx = ctx;
            this.jobNames = jobNames;
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            logger.error(e.toString());
            e.printStackTrace();
            throw new JRException("Error in creating JobDataSource " + e.getMessage());
        }

        job = null;
    }

    /**
     * Collections.sort reorders the given vector in place and is stable, so jobs the comparator
     * treats as equal keep their input order; the same vector object is returned.
     */
    public Collection sort(Vector o, Comparator c)
    {
        Collections.sort(o, c);
        return o;
    }

    /**
     * Constructor, sorting the jobs according to some criterium
     * 
     * @param ctx
     * @param jobNames
     * @throws JRException
     */
    public JobDataSource(FastTrackContext ctx, String[] jobNames, String sortBy) throws JRException
    {
        try
        {
            logger.debug("Init jobdatasource");
            this.ctx = ctx;
            this.jobNames = jobNames;

            // With a null sortBy this constructor behaves like the two-argument one: nothing is
            // loaded until next().
            if (sortBy != null)
            {
                J_TProxy jmproxy = ctx.getJobServerProxy();

                jobs = new Vector();

                // Every job must be loaded before comparing. Names that resolve to null are logged
                // and dropped, so the row count can be smaller than jobNames.length.
                for (int i = 0; i < jobNames.length; i++)
                {
                    J_TJobWrapper job = jmproxy.GetJobByIDOrName(jobNames[i]);
                    if (job == null)
                    {
                        logger.error("job " + jobNames[i] + " not found");
                        continue;
                    }
                    jobs.add(job);
                }

                comparator = new JobComparator(sortBy, this);
                // From here sortedJobs is non-null, which switches next() to the sorted branch.
                sortedJobs = sort(jobs, comparator).iterator();
            }

        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            logger.error(e.toString());
            e.printStackTrace();
            throw new JRException("Error in creating JobDataSource " + e.getMessage());
        }

        job = null;
    }

    /**
     * reset the customer
     */
    public void resetCustomer()
    {
        // Forces the next getCustomer call to query the job server again.
        customer = null;
    }

    /**
     * Get the customer for the current job, load it if necessary
     * 
     * @return
     * @throws Exception
     */
    private J_TCustomerWrapper getCustomer(J_TJobWrapper job) throws Exception
    {
        // Only a miss uses the job argument, so callers must pass the current row's job. A null
        // result from GetCustomer is not cached, so each later call repeats the lookup.
        if (customer == null)
        {
            String customerId = job.getCustomer();
            customer = ctx.getJobServerProxy().GetCustomer(customerId);
        }
        return customer;
    }

    /**
     * Implementation of JRDataSource.next()
     */
    public boolean next() throws JRException
    {

        // Incremented before use. In the sorted branch it only counts rows for logging.
        index++;
        logger.info("next=" + String.valueOf(index));
        logger.info("jobNames=" + jobNames);
        if (sortedJobs == null)
        {
            // Past the end of jobNames there are no more rows.
            if (index < jobNames.length)
            {
                J_TProxy jmproxy = ctx.getJobServerProxy();
                try
                {
                    job = jmproxy.GetJobByIDOrName(jobNames[index]);
                    // The customer of the new job is loaded lazily
                    customer = null;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    throw new JRException("Error in loading job information for job:" + jobNames[index]
                            + e.getMessage());
                }
                // A name that does not resolve is skipped by recursing, which advances index
                // again. For names [a, x, c] with x missing, the call at index 1 returns whatever
                // the call at index 2 returns. Each consecutive missing name adds one stack frame.
                if (job == null)
                {
                    logger.error("job " + jobNames[index] + " not found");
                    return next();
                }

                return true;
            }

            return false;
        }
        else
        {
            // Jobs here were already resolved and filtered in the constructor, so no lookup or
            // null check is needed.
            if (sortedJobs.hasNext())
            {
                job = (J_TJobWrapper) sortedJobs.next();
                // The customer of the new job is loaded lazily
                customer = null;

                return true;
            }

            return false;
        }
    }

    /**
     * Implementation of JRDataSource.getFieldValue()
     */
    public Object getFieldValue(JRField field) throws JRException
    {
        // Before next() has returned true, job is null, and the getter call fails inside the other
        // overload, where it is rethrown as JRException.
        Object o = getFieldValue(job, field.getName());

        // Null values of String fields are returned as ""
        if ((o == null) && (field.getValueClass() == String.class))
        {
            o = "";
        }

        return o;
    }

    /**
     * Return the appropriate value, based on the fieldName passed in
     * 
     * @param job
     * @param fieldName
     * @return
     * @throws JRException
     */
    public Object getFieldValue(J_TJobWrapper job, String fieldName) throws JRException
    {
        // A field name that matches no branch falls through and returns null, which the JRField
        // overload turns into "" for String-typed fields.
        Object o = null;

        try
        {
            if (FIELD_JID.equals(fieldName))
            {
                o = job.getJID();
            }
            else if (FIELD_JOBNAME.equals(fieldName))
            {
                o = job.getName();
            }
            else if (FIELD_ORDERID.equals(fieldName))
            {
                o = job.getOrderId();
            }
            else if (FIELD_SUBORDERID.equals(fieldName))
            {
                o = job.getSubOrderId();
            }
            else if (FIELD_DESCRIPTION.equals(fieldName))
            {
                o = job.getDescription();
            }
            else if (FIELD_DUEDATE.equals(fieldName))
            {
                o = job.getDueDate();
            }
            else if (FIELD_PROJECTID.equals(fieldName))
            {
                o = job.getProjectId();
            }
            else if (FIELD_CATEGORY.equals(fieldName))
            {
                o = job.getCategory();
            }
            else if (FIELD_CUSTOM1.equals(fieldName))
            {
                o = job.getCategory2();
            }
            else if (FIELD_CUSTOM2.equals(fieldName))
            {
                o = job.getCategory3();
            }
            else if (FIELD_LASTACTOR.equals(fieldName))
            {
                o = job.getActor();
            }
            else if (FIELD_JOBFOLDER.equals(fieldName))
            {
                o = job.getUrl().GetPath();
            }
            else if (FIELD_CUSTOMERID.equals(fieldName))
            {
                o = job.getCustomer();
            }
            else if (FIELD_CUSTOMERNAME.equals(fieldName))
            {
                // When the first call returns a customer, the second call is served from the cache
                // without another server call.
                if (getCustomer(job) == null)
                {
                    o = null;
                }
                else
                {
                    o = getCustomer(job).getName();
                }
            }
            else if (FIELD_CUSTOMERDESCRIPTION.equals(fieldName))
            {
                if (getCustomer(job) == null)
                {
                    o = null;
                }
                else
                {
                    o = getCustomer(job).getDescription();
                }
            }
            else if (FIELD_CUSTOMERJOBREFERENCE.equals(fieldName))
            {
                o = job.getCustomerRef();
            }
            else if (FIELD_CSR.equals(fieldName))
            {
                o = job.getCSR();
            }
            else if (FIELD_CSREMAIL.equals(fieldName))
            {
                o = job.getCSREMail();
            }
            else if (FIELD_APPROVED.equals(fieldName))
            {
                try
                {
                    // Starts true, so a job with no page slot layers counts as approved.
                    boolean allApproved = true;

                    // Repoints the shared context at this job as a side effect.
                    Iterator layers = pageSlotLayerIterator(job);

                    // Loop all layers; statuses 21 and 22 count as approved
                    while (layers.hasNext())
                    {
                        int state = ((PageSlotLayer) layers.next()).getApprovalStatus().getStatus();
                        if (state != 21 && state != 22)
                        {
                            allApproved = false;
                        }
                    }

                    // OK Success
                    o = new Boolean(allApproved);

                }
                catch (Exception e)
                {
                    logger.debug("Caught exception " + e.getMessage() + " in SheetDataSource");
                    o = null;
                }
            }
            else if (FIELD_REJECTED.equals(fieldName))
            {
                try
                {
                    // Starts false, so a job with no layers counts as not rejected.
                    boolean rejected = false;

                    Iterator layers = pageSlotLayerIterator(job);

                    // Loop all layers; status 34 counts as rejected
                    while (layers.hasNext())
                    {
                        int state = ((PageSlotLayer) layers.next()).getApprovalStatus().getStatus();
                        if (state == 34)
                        {
                            rejected = true;
                        }
                    }

                    // OK Success
                    o = new Boolean(rejected);
                }
                catch (Exception e)
                {
                    logger.debug("Caught exception " + e.getMessage() + " in SheetDataSource");
                    o = null;
                }
            }
            else if (FIELD_OUTDATED.equals(fieldName))
            {
                try
                {
                    // if one or more PageSlotLayer is marked as outdated, return true
                    boolean outdated = false;

                    Iterator layers = pageSlotLayerIterator(job);

                    // Loop all layers; status 12 counts as outdated
                    while (layers.hasNext())
                    {
                        int state = ((PageSlotLayer) layers.next()).getApprovalStatus().getStatus();
                        if (state == 12)
                        {
                            outdated = true;
                        }
                    }

                    // OK Success
                    o = new Boolean(outdated);
                }
                catch (Exception e)
                {
                    logger.debug("Caught exception " + e.getMessage() + " in SheetDataSource");
                    o = null;
                }
            }
            else if (FIELD_PAGEDATASOURCE.equals(fieldName))
            {
                // Order matters: the shared context gets this job's id before the nested source is
                // built from it.
                ctx.setJobID(job.getJID());

                o = new PageDataSource(ctx);
            }
            else if (FIELD_SHEETDATASOURCE.equals(fieldName))
            {
                ctx.setJobID(job.getJID());

                o = new SheetDataSource(ctx);
            }

            // Logs each value with the row counter for tracing.
            if (o == null)
            {
                logger.info(fieldName + " " + String.valueOf(index) + " is null!");
            }
            else
            {
                logger.info(fieldName + " " + String.valueOf(index) + ":" + o);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new JRException("Error in retrieving field: " + fieldName + " exception: " + e.getMessage());
        }

        return o;
    }

    /**
     * Used by the Approved, Rejected and Outdated branches. It sets the shared context's job id,
     * so whatever job the context pointed at before is replaced.
     */
    private Iterator pageSlotLayerIterator(J_TJobWrapper job) throws FinderException, NamingException
    {

        // the shared FastTrack context is pointed at this job
        ctx.setJobID(job.getJID());

        // Get the pageslots, layers, select_bounds information for this instance
        Collection layers = ctx.getPageSlotLayerElements();

        return layers.iterator();
    }

    /**
     * Describes all the fields for which information is available
     * 
     * @param report
     * @return
     * @throws JRException
     */
    public static JRField[] getFields(JasperReport report) throws JRException
    {
        // The size must equal the number of assignments below. One more field without growing the
        // array throws ArrayIndexOutOfBoundsException, and a larger size leaves null entries that
        // Match.dif dereferences via getName().
        JRField[] fields = new JRField[23];

        int i = 0;

        fields[i++] = stringField(FIELD_JID);
        fields[i++] = stringField(FIELD_JOBNAME);
        fields[i++] = stringField(FIELD_ORDERID);
        fields[i++] = stringField(FIELD_SUBORDERID);
        fields[i++] = stringField(FIELD_DESCRIPTION);
        // Date-typed, so getFieldValue's "" substitution for null values does not apply here.
        fields[i++] = dateField(FIELD_DUEDATE);
        fields[i++] = stringField(FIELD_PROJECTID);
        fields[i++] = stringField(FIELD_CATEGORY);
        fields[i++] = stringField(FIELD_CUSTOM1);
        fields[i++] = stringField(FIELD_CUSTOM2);
        fields[i++] = stringField(FIELD_LASTACTOR);
        fields[i++] = stringField(FIELD_JOBFOLDER);
        fields[i++] = stringField(FIELD_CUSTOMERID);
        fields[i++] = stringField(FIELD_CUSTOMERNAME);
        fields[i++] = stringField(FIELD_CUSTOMERDESCRIPTION);
        fields[i++] = stringField(FIELD_CUSTOMERJOBREFERENCE);
        fields[i++] = stringField(FIELD_CSR);
        fields[i++] = stringField(FIELD_CSREMAIL);
        // These three may hold null when reading the layers fails.
        fields[i++] = booleanField(FIELD_APPROVED);
        fields[i++] = booleanField(FIELD_REJECTED);
        fields[i++] = booleanField(FIELD_OUTDATED);
        // These two carry data source objects built per row by getFieldValue rather than plain
        // values.
        fields[i++] = sheetDataSourceField(FIELD_SHEETDATASOURCE);
        fields[i++] = pageDataSourceField(FIELD_PAGEDATASOURCE);

        return fields;
    }
}
