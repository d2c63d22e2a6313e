package com.pelsavio.bravimex.baike.ui.view.nav;

/**
 * Interface definition for a page changed callback.
 */
public interface OnPageChangedListener
{
    /**
     * Called when a page changed.
     *
     *  @param grid the NavPagedDragDropGrid whose page changed.
     *  @param page of the NavPagedDragDropGrid that we flipped to.
     */
    void onPageChanged(NavPagedDragDropGrid grid, int page);
}
