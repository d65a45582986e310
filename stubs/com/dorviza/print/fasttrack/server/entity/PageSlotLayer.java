/*
 * Stand-in for a page slot layer of a FastTrack job: a page slot on one imposition layer, with its page
 * assignment, statuses (none, 0, where the job file gives none) and proof pages.
 */
package com.dorviza.print.fasttrack.server.entity;

import com.dorviza.print.fasttrack.server.interfaces.Status;

import java.util.ArrayList;
import java.util.List;

public class PageSlotLayer extends Entity
{
    PageSlot pageSlot;

    ImpositionLayer impositionLayer;

    PageAssignment pageAssignment;

    Status approvalStatus = new Status();

    Status taskStatus = new Status();

    List<Object> proofPages = new ArrayList<>();

    public PageSlot getThePageSlot()
    {
        return pageSlot;
    }

    public ImpositionLayer getTheImpositionLayer()
    {
        return impositionLayer;
    }

    public PageAssignment getThePageAssignment()
    {
        return pageAssignment;
    }

    public Status getApprovalStatus()
    {
        return approvalStatus;
    }

    public Status getTaskStatus()
    {
        return taskStatus;
    }

    public List<Object> getTheProofPage()
    {
        return proofPages;
    }
}
