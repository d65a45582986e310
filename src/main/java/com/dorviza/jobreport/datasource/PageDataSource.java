/*
 * Feeds a JasperReports fill with one row per PageSlotLayer of a FastTrack job, narrowed by an
 * element selection, a single sheet, or one or more imposition names. Each constructor loads the
 * layers from the FastTrackContext, sorts a copy with a PageComparator and keeps an iterator over
 * it. next() moves that iterator into the current-row field page, skipping layers whose imposition
 * name fails the filter. getFieldValue() derives each column from that layer, its page assignment,
 * the assigned page and the linked file, sheet and status entities. getFields() declares the
 * matching column names and types, so a column added to one must be handled in the other, and ink
 * display names are cached in a static table shared by every instance.
 */
package com.dorviza.jobreport.datasource;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.dorviza.print.fasttrack.server.entity.Ink;
import com.dorviza.print.fasttrack.server.entity.Page;
import com.dorviza.print.fasttrack.server.entity.PageAssignment;
import com.dorviza.print.fasttrack.server.entity.PageSlot;
import com.dorviza.print.fasttrack.server.entity.PageSlotLayer;
import com.dorviza.print.fasttrack.server.entity.Sheet;
import com.dorviza.print.fasttrack.server.entity.SheetSide;
import com.dorviza.print.fasttrack.server.entity.SheetSlot;
import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;
import com.dorviza.print.fasttrack.server.interfaces.Status;
import com.dorviza.print.fasttrack.server.interfaces.UnifiedInk;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;
import com.dorviza.print.fasttrack.server.lib.EntityConvertorLib;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;

public class PageDataSource extends JobReportDataSource {

	private static final Logger logger = Logger.getLogger(PageDataSource.class.getName());
	/**
	 * Static cache from a key made of the ink type, a space and the ink name (or the name alone
	 * when the type is null) to the display name from the CMS proxy. Being static it is shared by
	 * all instances, and Hashtable synchronizes each get and put.
	 */
	private static Hashtable<String, String> sInkNames = new Hashtable<String, String>();
	/**
	 * Column names shared by getFields() and getFieldValue(); a report template must use these
	 * exact strings, since each is compared with equals against JRField.getName().
	 */
	public static  final String FIELD_MISSING               = "Missing";
	public static  final String FIELD_BLANK                 = "Blank";
	public static  final String FIELD_EMPTY                 = "Empty";
	public static  final String FIELD_AVAILABLE             = "Available";
	public static  final String FIELD_APPROVED              = "Approved";
	public static  final String FIELD_REJECTED              = "Rejected";
	public static  final String FIELD_OUTDATED              = "Outdated";
	public static  final String FIELD_FOLIO                 = "Folio";
	public static  final String FIELD_PAGEINDEX             = "Page Index";
	public static  final String FIELD_PAGENUMBER            = "Page Number";
	public static  final String FIELD_FILE                  = "File";
	public static  final String FIELD_PATH                  = "Path";
	public static  final String FIELD_PAGEINFILE            = "Page in File";
	public static  final String FIELD_INCOMINGFILE          = "Incoming File";
	public static  final String FIELD_INCOMINGPATH          = "Incoming Path";
	public static  final String FIELD_PAGEINCOMINGFILE      = "Page in Incoming File";
	public static  final String FIELD_STATUS                = "Approval Status";
	public static  final String FIELD_STATUSCOMMENT         = "Approval Comment";
	public static  final String FIELD_STATUSDATE            = "Approval Date";
	public static  final String FIELD_STATUSUSER            = "Approver";
	public static  final String FIELD_TASKSTATUS            = "Task Status";
	public static  final String FIELD_TASKSTATUSCOMMENT     = "Task Comment";
	public static  final String FIELD_TASKSTATUSDATE        = "Task Date";
	public static  final String FIELD_TASKSTATUSUSER        = "Task User";
	public static  final String FIELD_VSIZE                 = "VSize";
	public static  final String FIELD_HSIZE                 = "HSize";
	public static  final String FIELD_VTRIM                 = "VTrim";
	public static  final String FIELD_HTRIM                 = "HTrim";
	public static  final String FIELD_COMMENT               = "Comment";
	public static  final String FIELD_MINPPI                = "Minimum PPI";
	public static  final String FIELD_IMPOSITIONNAME        = "Imposition Name";
	public static  final String FIELD_BOOKNAME              = "Book Name";
	public static  final String FIELD_LAYERNAME             = "Layer Name";
	public static  final String FIELD_SHEETSIDE             = "Sheet Side";
	public static  final String FIELD_WEB                   = "Web";
	public static  final String FIELD_SHEETINDEX            = "Sheet Index";
	public static  final String FIELD_SHEETNUMBER           = "Sheet Number";
    public static final String FIELD_SMARTID			    = "Smart ID";
    public static final String FIELD_INKS			        = "Inks";
    public static final String FIELD_SHORTINKS              = "Short Inks";
    public static final String FIELD_NPROOFS                = "Number of Proofs";

	
	/**
	 * Sorted PageSlotLayer entities built by a constructor; next() and reset() walk this
	 * collection.
	 */
	Collection pages;
	/**
	 * Current row: the layer most recently returned by next(). It is null until the first call,
	 * and every getFieldValue() branch reads through it.
	 */
	PageSlotLayer page;
	/**
	 * Counts next() calls from -1, including calls for skipped layers and the final call that
	 * returns false; it is read only by log lines.
	 */
	private int     index = -1;
	String[] pagesa;
	FastTrackContext ctx;
	/**
	 * Position within pages, shared by next() and reset(), so one instance serves one pass at a
	 * time.
	 */
	Iterator iterator;
	String[] pagelists;
	BG_TURL[] inputs;
	String[] bookIds;
	/**
	 * Single-name imposition filter, consulted by next() only while impositions is null.
	 */
	String imposition;
	String sheetID;
	/**
	 * Multi-name imposition filter; when non-null it takes precedence over imposition.
	 */
	String[] impositions;
	
	/**
	 * Rewinds to before the first layer so the same sorted pages can be filled again. The
	 * imposition filters are kept, and page still holds the last row until next() is called.
	 */
	public void reset() {
		index=-1;
		iterator=pages.iterator();
		
	}

	/**
	 * Copies the collection into a new Vector and sorts that copy, so the argument is left
	 * unchanged. Collections.sort is stable, so layers the comparator ranks equal keep their
	 * incoming order.
	 */
	public Collection sort(Collection set,  Comparator comparator)
	{
		Vector v = new Vector(set);
		Collections.sort(v, comparator);
		return v;
	}

	public PageDataSource(FastTrackContext ctx, ElementSelection elementSelection) throws Exception
	{
		try {
			logger.info ("Init PageDataSource");
			this.ctx = ctx;
			Collection set;
			// A null selection means every PageSlotLayer of the context.
			if (elementSelection == null)
				set =  this.ctx.getPageSlotLayerElements();
			else
			{
				// Keeps only the selection's PageSlotLayer elements and loads them as entities
				// through EntityConvertorLib before sorting.
				Collection selection = elementSelection.getElementsOfType(ctx, "PageSlotLayer");
				set = EntityConvertorLib.loadEntitiesLocal(ctx, "PageSlotLayer", selection);
			}
			// PageComparator is built from the context's imposition elements; the sorted copy
			// becomes pages and the iterator starts before its first element.
			this.pages     = sort(set, new PageComparator(this.ctx.getImpositionElements()));			
			this.iterator  = pages.iterator(); //   <PageSlotLayer>
			logger.debug( "" + pages.size() + " pages");
			
		} catch (Exception ex) {			
			logger.error(ex.getMessage()); 
			logger.error(ex.toString());
			ex.printStackTrace();
			// Any failure, including a null context, ends here and is rethrown as a JRException
			// that carries only the cause's message text.
			throw new JRException("Error in creating PageDataSource " + ex.getMessage());
		}
		
		// Left null so there is no current row before the first next().
		page = null;		
	}

	/**
	 * Same result as the selection constructor given a null selection: every PageSlotLayer of the
	 * context, sorted, with failures rethrown as JRException.
	 */
	public PageDataSource(FastTrackContext ctx) throws Exception
	{
		try {
			logger.info ("Init PageDataSource");
			this.ctx = ctx;
			this.pages     = sort(this.ctx.getPageSlotLayerElements(), new PageComparator(this.ctx.getImpositionElements()));			
			this.iterator  = pages.iterator(); //   <PageSlotLayer>
			logger.debug( "" + pages.size() + " pages");
			
		} catch (Exception ex) {			
			logger.error(ex.getMessage()); 
			logger.error(ex.toString());
			ex.printStackTrace();
			throw new JRException("Error in creating PageDataSource " + ex.getMessage());
		}
		
		page = null;		
	}

	public PageDataSource(FastTrackContext ctx, String sheetId) throws Exception
	{
		try {
			
			logger.info ("Init PageDataSource for sheet: " + sheetId);
			
			this.ctx = ctx;
			
			// Maps the sheet id to the ids of its PageSlotLayer entities; each id is then resolved
			// through the context one at a time.
			Collection ssEntityIDs = EntityConvertorLib.convert(ctx, sheetId, "Sheet", "PageSlotLayer", new Hashtable());
			
			Collection plEntities = new Vector(); //  PageSlotLayer
			
			Iterator it = ssEntityIDs.iterator();
			while (it.hasNext()) {
				plEntities.add( this.ctx.getPageSlotLayerElement( (String) it.next() ) );
			}			
			// Sorting returns a fresh Vector that replaces plEntities, so pages and iterator both
			// refer to the sorted copy rather than the load order.
			plEntities = sort(plEntities, new PageComparator(new Vector())); // no impositions selected
			
			this.pages    = plEntities;
			this.iterator = plEntities.iterator();

			logger.debug( "" + plEntities.size() + " pages");
			
		} catch (Exception ex) {			
			logger.error(ex.getMessage());
			logger.error(ex.toString());
			ex.printStackTrace();			
			throw new JRException("Error in creation PageDataSource " + ex.getMessage());
		}
		
		page = null;		
	}
	
	/**
	 * Must be set before next() reaches the rows it should filter; it has no effect while
	 * setImpositions holds a non-null array.
	 */
	public void setImposition(String imposition) {
		this.imposition=imposition;
	}
	
	/**
	 * A non-null array overrides setImposition; an empty array makes next() skip every layer and
	 * return false.
	 */
	public void setImpositions(String[] impositions) {
		this.impositions=impositions;
	}
	public String getImposition() {
		return imposition;
	}
	public void setInputs(BG_TURL[] inputURLs) {
		this.inputs=inputURLs;
	}


	/**
	 * Advances to the next layer that passes the imposition filter and returns true, or false once
	 * the collection is exhausted. Example: with impositions {"A","B"} and layers in A, C and B,
	 * the rows are A and B, and C costs one extra recursive call and index increment.
	 */
	public boolean next() throws JRException
	{
		// Incremented before the check, so the call that finds no more layers also counts.
		index++;
		logger.info("next=" + index);
		
		if (iterator.hasNext()) {
			page = (PageSlotLayer) iterator.next();
			
			// A layer whose imposition chain throws keeps this empty name, which matches a filter
			// only if the filter itself holds an empty entry.
			String currentImposition = "" ;			
			try {
				// TODO is there fast implementation of calculation of imposition name or imposition itself?					
				currentImposition =
					page.getTheImpositionLayer().getTheImposition().getImpositionName();
			} catch (Exception e) {
				logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource"); 
			}
			
			// The array filter is checked first; the single-name filter applies only when no array
			// was set, and with neither set every layer is returned.
			if (impositions != null) {
				boolean found=false;
				// The loop keeps scanning after a match; one matching entry is enough.
				for(int i=0;i<impositions.length;i++) {
					if (currentImposition.equals(impositions[i])) {
						found= true;
					}
				}
				if (found == false) {
					logger.info(">>>>>>>>>>>>>>>>no match " + currentImposition); 
					// Skipping recurses rather than loops, so each skipped layer adds one stack
					// frame until a match or the end of the collection.
					return this.next(); 
				} else logger.info(">>>>>>>>>>>>>>>>found " + currentImposition); 
				
			}  else {
				if (imposition != null) {
					if (!currentImposition.equals(imposition)) {
						return this.next(); // recurse here to skip the unwanted imposition
					}
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Stores only the selection's PageSlotLayer elements in the inherited selection field; the
	 * pages collection built by the constructor is not refiltered here.
	 */
	public void setSelection(ElementSelection selection) throws Exception
	{
		this.selection = selection.getElementsOfType(this.ctx, "PageSlotLayer");		
	}
	
	
	/**
	 * Strips every "file:" and turns every "%20" into a space, leaving other percent escapes as
	 * they are. Example: "file:/jobs/My%20Book/p1.pdf" becomes "/jobs/My Book/p1.pdf". Null in
	 * gives null out.
	 */
	public String unEscape(String in) {
		if (in == null) return null;
		return in.replace("file:","").replace("%20"," ");
	}

	/**
	 * Returns the assigned page only for a present, non-blank assignment; null covers a missing
	 * assignment, a blank one and one without a page, so callers cannot tell these apart.
	 */
	public Page getPage(PageAssignment pa) {
		if (pa == null)		 return null;
		if (pa.getBlank()==true) return null;
		return pa.getThePage();
	}	
	
	/**
	 * Text shown by File and Incoming File for a blank assignment: the localized blank label
	 * between two pairs of dashes.
	 */
	protected String blankString() {
		String dashen = "--";
		String blank = Loc.translate("FastTrack.Plugins.Page.Blank");
		
		StringBuffer sb = new StringBuffer();
		sb.append(dashen);
		sb.append(Loc.translate(blank));
		sb.append(dashen);

		return sb.toString();
	}

	/**
	 * Text shown by File and Incoming File when there is no assignment or no assigned page: the
	 * localized empty label between two pairs of dashes.
	 */
	protected String emptyString() {
		String dashen = "--";
		String empty = Loc.translate("FastTrack.Plugins.Page.Empty");

		StringBuffer sb = new StringBuffer();
		sb.append(dashen);
		sb.append(Loc.translate(empty));
		sb.append(dashen);

		return sb.toString();
	}

	/**
	 * Picks the column by comparing the field name with each FIELD_ constant in turn; an unknown
	 * name falls through and returns null. Exceptions from branches without their own try, such as
	 * a null page before next() or a null page slot, reach the outer handler, are logged, and also
	 * yield null, so one bad column does not stop the fill.
	 */
	public Object getFieldValue (JRField field) throws JRException {
		String name = field.getName();
		Object value = null;

		try {					
			// Read once for every column; it may be null, and several branches treat null as an
			// empty slot.
			PageAssignment pa = page.getThePageAssignment(); // get the current page assignment

			if ( FIELD_BLANK.equals(name))
			{
				// No assignment counts as not blank; otherwise the assignment's own blank flag is
				// returned.
				if (pa == null) {
					value = false;
				} else {
					value = pa.getBlank();
				}                                
			}
			else
				if (FIELD_EMPTY.equals(name)) {
					// Empty is true with no assignment, or when an assignment has no page and is
					// not marked blank; any assigned page makes it false.
					if (pa == null) {
						value = true;
						
					} else {
						if (pa.getThePage() == null) {
						   value = !pa.getBlank(); //false when blank checkbox is checked
						} else {
						   value = false; //pa exist because pa.getThePage() != null
						}	
					}
				} else
					if ( FIELD_MISSING.equals(name)) {
						// Missing is true only for a non-blank assignment with a page whose file
						// proxy reports unavailable, or whose normalized file or proxy lookup
						// throws.
						if (pa == null) {
							value = false;
						}
						else 
							if ((pa.getBlank()==true) ||  (pa.getThePage() == null)) {
								value = false; // blank page never means broken
							} else {												
								try {
									boolean avail = pa.getThePage().getTheNormalizedFile().getTheFileProxy().getAvailable();
									value = avail ? false : true;  // true when page not available								
								} catch (Exception e) {
									logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource"); 
									value = true; // file with no proxy (incoming file deleted) means the file is broken
								}							
							}
					} 
					else
						if ( FIELD_AVAILABLE.equals(name))
						{
							// Blank assignments count as available and a missing one does not. An
							// assignment without a page throws at getThePage() below, and the
							// catch makes it false, so Available and Missing can both be false for
							// such a slot.
							if (pa == null) {
								value = false;
							}
							else
								if (pa.getBlank()==true) {
									value = true; 
								} else {
									try {
										value = pa.getThePage().getTheNormalizedFile().getTheFileProxy().getAvailable();
									} catch (Exception e) {
										logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource"); 
										value = false; // file with no proxy (incoming file deleted) means the file is broken
									}							
								}
						}
						else
							if ( FIELD_FOLIO.equals(name)) {
								// Concatenates the optional prefix, the folio and the optional
								// suffix; example: prefix "A", folio 12 and a null suffix give
								// "A12".
								PageSlot pageSlot = page.getThePageSlot();
								value = "";
								// folio with its optional prefix and suffix
								if (pageSlot.getFolioPrefix() != null) value += pageSlot.getFolioPrefix();
								value += pageSlot.getFolio();
								if (pageSlot.getFolioSufix() != null) value += pageSlot.getFolioSufix();
							} else
								if (FIELD_PAGEINDEX.equals(name)) {
									PageSlot pageSlot = page.getThePageSlot();
									// Zero-based slot index as stored; Page Number below adds one,
									// so index 0 is shown as page 1.
									value = new Integer(pageSlot.getPageIndex());									
								} else
									if (FIELD_PAGENUMBER.equals(name)) {										
										PageSlot pageSlot = page.getThePageSlot();
										value = new Integer(pageSlot.getPageIndex()+1);										
									} else										
										if ( FIELD_FILE.equals(name))
										{
											// Shows the dashed empty label for no assignment or no
											// page and the dashed blank label for a blank one.
											// Otherwise the name is the text after the last '/' of
											// the normalized file's proxy URL, e.g.
											// "file:/jobs/p1.pdf" gives "p1.pdf"; a URL without
											// '/' is returned whole because lastIndexOf gives -1.
											if (pa == null) {
												value = emptyString();
											} else
												if (pa.getBlank()==true) {
													value = blankString(); 
												} else {
													Page thePage = pa.getThePage();

													if (thePage == null) {
														value = emptyString();
													}
													else {
														try {
															String url = pa.getThePage().getTheNormalizedFile().getTheFileProxy().getUrl();
															value = url.substring( url.lastIndexOf('/') + 1, url.length() );
														} catch (Exception e) {
															logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource"); 
															value = null;
														}
													}
												}
										} 
										else
											if (FIELD_PATH.equals(name))
											{
												// Keeps everything before the last '/', so
												// "file:/jobs/p1.pdf" gives "file:/jobs". A URL
												// without '/' makes substring throw, and the catch
												// turns that into null. Unlike File, empty and blank
												// slots give null rather than a label.
												Page page = getPage(pa); 
												if (page == null)
													value = null;
												else {
													try {
														String url = page.getTheNormalizedFile().getTheFileProxy().getUrl();
														value = url.substring( 0, url.lastIndexOf('/') );
													} catch (Exception e) {
														logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
														value = null;
													}
												}

											} else										
												if (FIELD_PAGEINFILE.equals(name))
												{
													Page page = getPage(pa);
													if (page == null)
														value = null;
													else {
														// Turns the zero-based normalized page index into a
														// one-based number; the following check maps a
														// stored index of -1, which would show as 0, to
														// null.
														value = new Integer(page.getNormalizedPageIndex()+1);
														if (value.equals(0)) 
															value = null;
													}
												} else										
													if (FIELD_INCOMINGFILE.equals(name))
													{
														// Same labels and name extraction as File, but the
														// URL comes from the incoming file of the page's
														// layer instead of the normalized file.
														if (pa == null) {
															value = emptyString();
														} else
															if (pa.getBlank()==true) {
																value = blankString(); 
															} else {
																Page thePage = pa.getThePage();
																if (thePage == null) {
																	value = emptyString();
																}
																else {
																	try {
																		String url = thePage.getTheLayer().getTheIncomingFile().getTheFileProxy().getUrl();
																		value = url.substring( url.lastIndexOf('/') + 1, url.length() );
																	} catch (Exception e) {
																		logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
																		value = null;
																	}
																}
															}

													} else
														if (FIELD_INCOMINGPATH.equals(name))
														{
															// Same split as Path, applied to the incoming file's
															// URL; empty and blank slots give null.
															Page page = getPage(pa);
															if (page == null)
																value = null;
															else {
																try {
																	String url = page.getTheLayer().getTheIncomingFile().getTheFileProxy().getUrl();
																	value = url.substring( 0, url.lastIndexOf('/') );
																} catch (Exception e) {
																	logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
																	value =  null;
																}
															}
														} else										
															if (FIELD_PAGEINCOMINGFILE.equals(name))
															{
																Page page = getPage(pa);
																if (page == null)
																 	value = null;
																else {
																	// There is no local catch, so anything the Integer
																	// constructor rejects reaches the outer handler and
																	// yields null.
																	value = new Integer(page.getIncomingPageName());
																	}

															} else										
																if (FIELD_STATUS.equals(name)) {
																	// Status columns read the current layer's approval
																	// status; the numeric status code is appended to the
																	// key prefix, so each code needs its own localized
																	// entry.
																	value = Loc.translate("FastTrack.Plugins.Status." + page.getApprovalStatus().getStatus());
																}
																else
																	if (FIELD_APPROVED.equals(name)) {
																	// Approved is true only for status codes 21 and 22;
																	// Rejected and Outdated below each test one code,
																	// and any other code leaves all three false.
																	int statusType = page.getApprovalStatus().getStatus();
																	if (statusType == 21 || statusType == 22)
																		value = true;
																	else
																		value = false;
																	
																}
																	else
																		if (FIELD_REJECTED.equals(name)) {
																			value = page.getApprovalStatus().getStatus() == 34;	
																		}
																		else
																if (FIELD_OUTDATED.equals(name)) {
																	value = page.getApprovalStatus().getStatus() == 12;	
																}
														else
															if (FIELD_STATUSCOMMENT.equals(name))
																	value = page.getApprovalStatus().getComment();
															else
																if (FIELD_STATUSDATE.equals(name))
																		value = page.getApprovalStatus().getDate();
																else
																	if (FIELD_STATUSUSER.equals(name))
																			value = page.getApprovalStatus().getUserId();
																	else
																		if (FIELD_TASKSTATUS.equals(name))
																			value = Loc.translate("FastTrack.Plugins.Status." + page.getTaskStatus().getStatus());
																		else
																			if (FIELD_TASKSTATUSCOMMENT.equals(name))
																					value = page.getTaskStatus().getComment();
																				else
																					if (FIELD_TASKSTATUSDATE.equals(name))
																							value = page.getTaskStatus().getDate();
																						else
																							if (FIELD_TASKSTATUSUSER.equals(name))
																								value = page.getTaskStatus().getUserId();
																							else
																								if (FIELD_VSIZE.equals(name)) {
																									// Page sizes come from the assigned page and are
																									// null for empty and blank slots, while trims and
																									// comment below are read from the page slot
																									// regardless of the assignment.
																									Page page = getPage(pa);
																									if (page == null)
																										value = null;
																									else {
																										value = page.getVSize();																									
																									}
																								} else
																									if (FIELD_HSIZE.equals(name)) {
																										Page page = getPage(pa);
																										if (page == null)
																											value = null;
																										else {
																											value = page.getHSize();																									
																										}
																									} else
																										if (FIELD_VTRIM.equals(name)) {
																											value = page.getThePageSlot().getVTrim();
																										} else
																											if (FIELD_HTRIM.equals(name)) {
																												value = page.getThePageSlot().getHTrim();
																											} else
																												if (FIELD_COMMENT.equals(name)) {
																													value = page.getThePageSlot().getComment();
																												} else
																													if (FIELD_MINPPI.equals(name)) {
																														// Computed by the inherited getMinPPI from the
																														// normalized file's URL and the page's normalized
																														// index. Empty, blank and proxy-less slots give
																														// null, and failures are logged at warn level rather
																														// than debug like the other columns.
																														value = null;
																														if (pa == null) {
																															value = null;
																														} else
																															if (pa.getBlank()==true) {
																																value = null; 
																															} else {
																																Page thePage = pa.getThePage();
																																if (thePage == null) {
																																	value = null;
																																}
																																else {
																																	try {
																																		if (thePage.getTheNormalizedFile() != null && thePage.getTheNormalizedFile().getTheFileProxy() != null)
																																			value = getMinPPI(ctx,
																																					new BG_TURL(
																																							thePage.getTheNormalizedFile().
																																							getTheFileProxy().getUrl()),
																																							thePage.getNormalizedPageIndex()
																																					);
																																		else 
																																			value = null;
																																	} catch (Exception e) {
																																		e.printStackTrace();
																																		logger.warn ("Caught exception " + e.getMessage() + " in pageDataSource"); 																																		
																																		value = null;
																																	}
																																}
																															}

																													} else
																														if (FIELD_IMPOSITIONNAME.equals(name)) {

																															try {
																																// Same chain next() uses for filtering, but a break
																																// in it yields null here where next() used an empty
																																// name.
																																value = page.getTheImpositionLayer().getTheImposition().getImpositionName();
																															} catch (Exception e) {
																																logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource"); 
																																value = null;	
																															}

																														} else
																															if (FIELD_BOOKNAME.equals(name)) {
																																try {
																																	// Walks page slot, reader spread and book; a break
																																	// anywhere in that chain is caught and gives null.
																																	value = page.getThePageSlot().getTheReaderSpread().getTheBook().getBookName();
																																} catch (Exception e) {
																																	logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
																																	value = null;	
																																}

																															} else
																																if (FIELD_LAYERNAME.equals(name)) {
																																	try {
																																		value = page.getTheImpositionLayer().getLayerName();
																																	} catch (Exception e) {
																																		logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
																																		value = null;	
																																	}

																																} else
																																	if (FIELD_SHEETSIDE.equals(name)) {
																																		try {
																																			// Uses only the first sheet slot of the page slot;
																																			// an empty collection makes next() throw
																																			// NoSuchElementException, caught as null. Side 2
																																			// maps to the Front key and side 1 to Back, and any
																																			// other side value leaves null.
																																			SheetSlot ss = (SheetSlot)page.getThePageSlot().getTheSheetSlot().iterator().next();

																																			if (ss != null) {
																																				SheetSide sheetSide = ss.getTheSheetSide();
																																				if (sheetSide != null) {
																																					if (sheetSide.getSide() == 2)
																																						value = Loc.translate("PlateView.SheetSide.Front"); // Front
																																					else
																																						if (sheetSide.getSide() == 1)
																																							value = Loc.translate("PlateView.SheetSide.Back"); // Back
																																				}
																															}
																														} catch (Exception e) {
																															logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource"); 
																														
																															value = null;	
																														}

																													} else															
																														if (FIELD_WEB.equals(name)) {
																															try {

																																// Reaches the sheet through the first sheet slot and
																																// its side, as Sheet Side does; a null link at any
																																// step leaves null without throwing.
																																SheetSlot ss = (SheetSlot)page.getThePageSlot().getTheSheetSlot().iterator().next();
																																if (ss != null) {

																																	SheetSide sheetSide = ss.getTheSheetSide();
																																	if (sheetSide != null) {

																																		Sheet sheet = sheetSide.getTheSheet();
																																		if (sheet != null) {
																																			value = new Integer(sheet.getWeb());
																																		}
																																	}
																																}
																															} catch (Exception e) {
																																logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
																																value = null;	
																															}
																														} else
																															if (FIELD_SHEETINDEX.equals(name)) {
																																try {

																																	SheetSlot ss = (SheetSlot)page.getThePageSlot().getTheSheetSlot().iterator().next();
																																	if (ss != null) {

																																		SheetSide sheetSide = ss.getTheSheetSide();
																																		if (sheetSide != null) {

																																			Sheet sheet = sheetSide.getTheSheet();
																																			if (sheet != null) {
																																				// Zero-based sheet index; Sheet Number below adds
																																				// one, so index 2 shows as sheet 3.
																																				value = new Integer(sheet.getSheetIndex());
																																			}
																																		}
																																	}
																																} catch (Exception e) {
																																	logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
																																	value = null;	
																																}

																															} else
																																if (FIELD_SHEETNUMBER.equals(name)) {

																																	try {

																																		SheetSlot ss = (SheetSlot)page.getThePageSlot().getTheSheetSlot().iterator().next();
																																		if (ss != null) {

																																			SheetSide sheetSide = ss.getTheSheetSide();
																																			if (sheetSide != null) {

																																				Sheet sheet = sheetSide.getTheSheet();
																																				if (sheet != null) {
																																					value = new Integer(sheet.getSheetIndex() + 1);
																																				}
																																			}
																																		}
																																	} catch (Exception e) {
																																		logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
																																		value = null;	
																																	}

																																} else
                                                                                                                                                    if (FIELD_SMARTID.equals(name)) {
                                                                                                                                                        // Taken from the normalized file's proxy; null for
                                                                                                                                                        // empty and blank slots and whenever that chain
                                                                                                                                                        // fails.
                                                                                                                                                        if (pa == null) {
                                                                                                                                                            value = null;
                                                                                                                                                        } else
                                                                                                                                                            if (pa.getBlank()==true) {
                                                                                                                                                                value = null; 
                                                                                                                                                            } else {
                                                                                                                                                                Page thePage = pa.getThePage();
                                                                                                                                                                if (thePage == null) {
                                                                                                                                                                    value = null;
                                                                                                                                                                }
                                                                                                                                                                else {
                                                                                                                                                                    try {
                                                                                                                                                                        value = thePage.getTheNormalizedFile().getTheFileProxy().getSmartId();
                                                                                                                                                                    } catch (Exception e) {
                                                                                                                                                                        logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
                                                                                                                                                                        value = null;    
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }                                                                                                         
                                                                                                                                                    } else
                                                                                                                                                        if (FIELD_INKS.equals(name)) {
                                                                                                                                                            try {
                                                                                                                                                                // Each Ink is replaced in place by a UnifiedInk so
                                                                                                                                                                // the list sorts by UnifiedInk's natural ordering,
                                                                                                                                                                // then the display names are joined with ", ". A
                                                                                                                                                                // page with no inks yields an empty string; a null
                                                                                                                                                                // assignment or page throws here and the catch
                                                                                                                                                                // yields null.
                                                                                                                                                                Vector inkList = new Vector(pa.getThePage().getTheInk());
                                                                                                                                                                for(int i=0;i<inkList.size();i++) {
                                                                                                                                                                    inkList.set(i, new UnifiedInk((Ink)inkList.get(i)));
                                                                                                                                                                }
                                                                                                                                                                java.util.Collections.sort(inkList);
                                                                                                                                                                
                                                                                                                                                                StringBuffer sb = new StringBuffer();
                                                                                                                                                                for (Iterator iInk = inkList.iterator(); iInk.hasNext();) {
                                                                                                                                                                    UnifiedInk e = (UnifiedInk)iInk.next();
                                                                                                                                                                    String displInkName = getGuiInkName(e.getName(), e.getType());
                                                                                                                                                                    if (sb.length() > 0) sb.append(", ");
                                                                                                                                                                    sb.append(displInkName);
                                                                                                                                                                }
                                                                                                                                                                value = sb.toString();
                                                                                                                                                            } catch (Exception e) {
                                                                                                                                                                logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
                                                                                                                                                                value = null;    
                                                                                                                                                            }
                                                                                                                                                        } else
                                                                                                                                                            if (FIELD_SHORTINKS.equals(name)) {
                                                                                                                                                                try {
                                                                                                                                                                    // Same build as Inks, but names go through
                                                                                                                                                                    // getShortInkName, so inks named Cyan and Black
                                                                                                                                                                    // appear as C and K while other inks keep their
                                                                                                                                                                    // display names.
                                                                                                                                                                    Vector inkList = new Vector(pa.getThePage().getTheInk());
                                                                                                                                                                    for(int i=0;i<inkList.size();i++) {
                                                                                                                                                                        inkList.set(i, new UnifiedInk((Ink)inkList.get(i)));
                                                                                                                                                                    }
                                                                                                                                                                    java.util.Collections.sort(inkList);
                                                                                                                                                                    
                                                                                                                                                                    StringBuffer sb = new StringBuffer();
                                                                                                                                                                    for (Iterator iInk = inkList.iterator(); iInk.hasNext();) {
                                                                                                                                                                        UnifiedInk e = (UnifiedInk)iInk.next();
                                                                                                                                                                        String displInkName = getShortInkName(e.getName(), e.getType());
                                                                                                                                                                        if (sb.length() > 0) sb.append(", ");
                                                                                                                                                                        sb.append(displInkName);
                                                                                                                                                                    }
                                                                                                                                                                    value = sb.toString();
                                                                                                                                                                } catch (Exception e) {
                                                                                                                                                                    logger.debug ("Caught exception " + e.getMessage() + " in pageDataSource");
                                                                                                                                                                    value = null;    
                                                                                                                                                                }
                                                                                                                                                            } else
                                                                                                                                                                if (FIELD_NPROOFS.equals(name)) {
                                                                                                                                                                    // Counts the proof pages linked to the layer itself,
                                                                                                                                                                    // so it does not depend on the page assignment.
                                                                                                                                                                    value = new Integer(this.page.getTheProofPage().size()); 
                                                                                                                                                                } 
					
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			logger.info("Error in retrieving field: " + name + " exception " + ex.getMessage());
		}

		if (value == null) 
			logger.info(index + " " + name + " is null!");
		else
			logger.info(index + " " + name + ":" +  value);
		
		// Null here means an unknown name, a value the branch left null, or a caught exception.
		return value; 
	}

	/**
	 * Retrieves the user readable status using loc keys
	 */

	public static String getStatusStr(Status status) {

		// Builds a multi-line text: the localized status, then one line each for comment, date and
		// user when they are non-null, each formatted through its own localization key with the
		// value as argument.
		String localStatus = Loc.translate("FastTrack.Plugins.Status." + status.getStatus());

		if (status.getComment() != null) {
		    localStatus += "\n" + Loc.translate("FastTrack.Plugins.Comment", status.getComment());
		}

		if (status.getDate() != null) {
		    //ToDo gui - retrieve date formatting from loc	
			DateFormat formatter = DateFormat.getInstance();
		    // DateFormat.getInstance() uses the default locale's short date and time style, so
		    // this text varies with the server locale.
		    String sdate = formatter.format(status.getDate());
		    localStatus += "\n" + Loc.translate("FastTrack.Plugins.Date", sdate);
		}

		if (status.getUserId() != null) {
		    localStatus +="\n" + Loc.translate("FastTrack.Plugins.User", status.getUserId());
		}

		return localStatus;

	}

    /**
     * Looks in the static cache first and asks the CMS proxy only on a miss. Example: type "Spot"
     * and name "Gold" use the key "Spot Gold", and a null type uses "Gold" alone. If the proxy
     * throws, or returns null, which Hashtable.put rejects, nothing is cached and null is
     * returned, so the next call asks again.
     */
    private String getGuiInkName(String name, String type) {
        String cacheKey = "";
        if (type != null) cacheKey += type + " ";
        cacheKey += name;
        String ret = sInkNames.get(cacheKey);
        if (ret == null) {
            try {
                ret = ctx.getCmsProxy().TIDB_BGNameToGUINameOfInk(type, name);
                sInkNames.put(cacheKey, ret);
            }
            catch (Exception e) {
            }
        }
        return ret;
    }

    private String getShortInkName(String name, String type) {
        // The four process ink names map to single letters before the cache is consulted, matched
        // by exact case-sensitive name whatever the type.
        if (name.equals("Cyan")) return "C";
        if (name.equals("Magenta")) return "M";
        if (name.equals("Yellow")) return "Y";
        if (name.equals("Black")) return "K";

        // Every other ink falls back to the same cached lookup as getGuiInkName, so it shows its
        // full display name.
        String cacheKey = "";
        if (type != null) cacheKey += type + " ";
        cacheKey += name;
        
        String ret = sInkNames.get(cacheKey);
        if (ret == null) {
            try {
                ret = ctx.getCmsProxy().TIDB_BGNameToGUINameOfInk(type, name);
                sInkNames.put(cacheKey, ret);
            }
            catch (Exception e) {
            }
        }
        return ret;
    }

	/**
	 * Declares the 41 columns with their types in a fixed order; the array size must equal the
	 * number of entries, or an assignment overflows or trailing slots stay null. Each type must
	 * match what getFieldValue returns for that name, e.g. Page Number is an Integer and Approval
	 * Date a date.
	 */
	public static JRField[] getFields(JasperReport report) throws JRException
	{
		JRField[] fields = new JRField[41];

		int index = 0;
		fields[index++] = booleanField(FIELD_MISSING);
		fields[index++] = booleanField(FIELD_BLANK);
		fields[index++] = booleanField(FIELD_EMPTY);
		fields[index++] = booleanField(FIELD_AVAILABLE); 
		fields[index++] = booleanField(FIELD_APPROVED);
		fields[index++] = booleanField(FIELD_REJECTED);
		fields[index++] = booleanField(FIELD_OUTDATED);
		fields[index++] = stringField(FIELD_FOLIO);
		fields[index++] = integerField(FIELD_PAGEINDEX);
		fields[index++] = integerField(FIELD_PAGENUMBER);
		fields[index++] = stringField(FIELD_FILE);
		fields[index++] = stringField(FIELD_PATH);
		fields[index++] = integerField(FIELD_PAGEINFILE);
		fields[index++] = stringField(FIELD_INCOMINGFILE);
		fields[index++] = stringField(FIELD_INCOMINGPATH);
		fields[index++] = integerField(FIELD_PAGEINCOMINGFILE);
		fields[index++] = stringField(FIELD_STATUS);
		fields[index++] = stringField(FIELD_STATUSCOMMENT);
		fields[index++] = dateField(FIELD_STATUSDATE);
		fields[index++] = stringField(FIELD_STATUSUSER);
		fields[index++] = stringField(FIELD_TASKSTATUS);
		fields[index++] = stringField(FIELD_TASKSTATUSCOMMENT);
		fields[index++] = dateField(FIELD_TASKSTATUSDATE);
		fields[index++] = stringField(FIELD_TASKSTATUSUSER);
		fields[index++] = doubleField(FIELD_VSIZE);
		fields[index++] = doubleField(FIELD_HSIZE);
		fields[index++] = doubleField(FIELD_VTRIM);
		fields[index++] = doubleField(FIELD_HTRIM);
		fields[index++] = stringField(FIELD_COMMENT);
		fields[index++] = doubleField(FIELD_MINPPI);
		fields[index++] = stringField(FIELD_IMPOSITIONNAME);
		fields[index++] = stringField(FIELD_BOOKNAME);
		fields[index++] = stringField(FIELD_LAYERNAME);
		fields[index++] = stringField(FIELD_SHEETSIDE);
		fields[index++] = integerField(FIELD_WEB);
		fields[index++] = integerField(FIELD_SHEETINDEX); 
		fields[index++] = integerField(FIELD_SHEETNUMBER);
		fields[index++] = stringField(FIELD_SMARTID);
		fields[index++] = stringField(FIELD_INKS);
		fields[index++] = stringField(FIELD_SHORTINKS);
		fields[index++] = integerField(FIELD_NPROOFS);

		return fields;
	}
}
