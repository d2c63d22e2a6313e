package com.pelsavio.bravimex.baike.ui.view.nav;

/**
 * Feeds a {@link NavPagedDragDropGrid} (which nothing in the app creates, so nothing calls through this type).
 */
public interface NavPagedDragDropGridAdapter {
}
