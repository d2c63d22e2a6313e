/*
 * Stands in for the pull-to-refresh library's ILoadingLayout (com.handmark.pulltorefresh.library),
 * which no registry serves in the form the app needs. Written from the app's calls only.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
