package com.dorviza.jobreport.tools;

import java.util.Hashtable;

import net.sf.jasperreports.engine.JRException;

import org.apache.log4j.Logger;

/**
 * Holds up to 100 inclusive ranges first[k]..last[k]; first[k]==0 marks a freed slot, so page
 * numbers must be positive.
 */
public class PageSelection {

	private int[] first;
	private int[] last;
	private int max = 0;
	
	private Hashtable map;
	
	protected static Logger logger = Logger.getLogger(PageSelection.class.getName()); 

	public PageSelection() {
		first = new int[100];
		last = new int[100];
		map = new Hashtable();
	}
	
	public void addPage(int pPageNo, String pLabel) throws JRException {
		logger.debug("adding page"+String.valueOf(pPageNo)+" "+pLabel);
		addPage(pPageNo);
		map.put(pPageNo, pLabel);
	}
	
	public void addPage(int pPageNo) throws JRException {
		// max never shrinks, so freed slots count toward the 100 limit.
		if (max==100) {
			throw new JRException("Too many pages to calculate range.");
		} else {
			// See if the page already exists in the list of pages
			for (int k=0;k<max;k++) {
				if (pPageNo >= first[k] && pPageNo <= last[k])
					return;
			}
			
			// See if the page can extend an existing range
			// At begin of group
			for (int k=0;k<max;k++) {
				if (pPageNo == first[k]-1) {
					first[k]=pPageNo;
					// Growing a range can make it touch another. With 1-3 and 5-6, adding 4 gives
					// 4-6, which merges into 1-6.
					normalize();
					return;
				}
			}
			// At end of group
			for (int k=0;k<max;k++) {
				// The guard skips freed slots, whose last is 0, so page 1 cannot revive one as
				// 0-1.
				if (first[k]!=0 && pPageNo == last[k]+1) {
					last[k]=pPageNo;
					normalize();
					return;
				}
			}
			
			// See if we can find an existing 'empty slot'
			for (int k=0;k<max;k++) {
				// A page with no neighbouring range reuses a freed slot before taking a new one.
				if (first[k]==0) {
					first[k]=pPageNo;
					last[k]=pPageNo;
					return;
				}
			}
			
			first[max] = pPageNo;
			last[max] = pPageNo;
			max++;
		}
	}

	private void sort() {
		// This is a simple bubble sort.
		boolean swapped = true;
		while ( swapped ) {
			swapped = false;
			for (int k=0;k<max;k++) {
				if (first[k]>0) {
					for (int m=k+1;m<max;m++) {
						if (first[m]>0) {
							if (first[m]<first[k]) {
								// we need to swap these elements
								int tempf = first[k];
								int templ = last[k];
								first[k] = first[m];
								first[m] = tempf;
								last[k] = last[m];
								last[m] = templ;
								swapped = true;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Folds range m into k when they share or adjoin an end, and repeats until nothing changes.
	 */
	private void normalize() {
		// Find overlap begin / end
		// we do this until we do not have any normalization
		// operations anymore.
		boolean operation = true;
		while (operation) {
			operation = false;
			for (int k=0;k<max;k++) {
				if (first[k]>0) {
					for (int m=k+1;m<max;m++) {
						if (first[m]!=0) {
							if (first[k]==last[m] || first[k]==last[m]+1) {
								// remove this element
								first[k] = first[m];
								first[m] = 0;
								last[m] = 0;
								operation = true;
							}
							if (last[k]==first[m] || last[k]+1==first[m]) {
								// remove this element
								last[k] = last[m];
								first[m] = 0;
								last[m] = 0;
								operation = true;
							}
						}
					}
				}
			}
		}
	}
	
	public String folioRange() {
		normalize();
		// Merging leaves ranges in insertion order, so sort before output. No pages gives "".
		sort();
		
		String out = "";
		boolean first1 = true;
		for (int k=0;k<max;k++) {
			if (first[k]!=0) {
				if (!first1)
					out+=",";
				out+=map.get(first[k]);
				if (last[k]!=first[k])
					out+="-"+map.get(last[k]);
				first1=false;
			}
		}
		return out;
	}
	
	/**
	 * Pages 1,2,3,7,9,10 give "1-3,7,9-10".
	 */
	public String pageRange() {
		normalize();
		sort();
		
		String out = "";
		boolean first1 = true;
		for (int k=0;k<max;k++) {
			if (first[k]!=0) {
				if (!first1)
					out+=",";
				out+=String.valueOf(first[k]);
				if (last[k]!=first[k])
					out+="-"+String.valueOf(last[k]);
				first1=false;
			}
		}
		return out;
	}
	
}
