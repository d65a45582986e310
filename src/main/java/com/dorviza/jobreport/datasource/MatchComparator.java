package com.dorviza.jobreport.datasource;

import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * The MatchComparator implements a comparison between two matches, where one match takes precedence over the other if it
 * has less misfits
 * 
 */
public class MatchComparator implements Comparator
{
    protected static Logger logger = Logger.getLogger(MatchComparator.class.getName());

    public static MatchComparator getInstance()
    {
        return new MatchComparator();
    }

    /**
     * Compare 2 Matches, based on number of misfits
     */
    public int compare(Object o1, Object o2)
    {
        Match l1 = (Match) o1;
        Match l2 = (Match) o2;

        logger.info(String.valueOf(l1.nMisFits()) + " " + String.valueOf(l2.nMisFits()));

        return l1.nMisFits() - l2.nMisFits();
    }
}
