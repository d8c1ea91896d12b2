// Stand-in for MaterialRefreshLayout's MaterialRefreshListener: what a pull on the layout starts.
package com.cjj;

public abstract class MaterialRefreshListener {

    /** A pull down at the top of the list. */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** A pull up at the end of the list, when load-more is on. */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    /** A refresh or load-more has been finished. */
    public void onfinish() {
    }
}
