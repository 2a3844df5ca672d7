// Replacement for the PullToRefresh library's ILoadingLayout (com.handmark.pulltorefresh.library), written from
// util/RefreshTxtUtil: the texts shown while pulling, when the pull is far enough to release, and while refreshing.
package com.handmark.pulltorefresh.library;

/**
 * The library's interface also sets a loading drawable and typeface.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setLastUpdatedLabel(CharSequence label);
}
