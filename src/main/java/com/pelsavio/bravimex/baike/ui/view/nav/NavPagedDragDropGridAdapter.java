package com.pelsavio.bravimex.baike.ui.view.nav;

import android.view.View;

/**
 * Feeds a {@link NavPagedDragDropGrid}: its pages, their cells and the grid's shape.
 */
public interface NavPagedDragDropGridAdapter {

	/**
	 * rowCount()/columnCount(): as many as the cells need or fit.
	 */
	int AUTOMATIC = -1;

	int pageCount();

	int itemCountInPage(int pageIndex);

	View view(int pageIndex, int itemIndex);

	/**
	 * The fewest rows a page shows.
	 */
	int rowCount();

	int columnCount();

	/**
	 * A dragged cell was moved onto another cell of the page; the grid shows them swapped.
	 */
	void swapItems(int pageIndex, int itemIndex1, int itemIndex2);
}
