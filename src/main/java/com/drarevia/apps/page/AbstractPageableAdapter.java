/*
 * Pages rows into a ListView. The constructor builds a footer holding the loading and reloading
 * views and asks the AbstractDataLoaderHandler for the first page. Each page comes back through
 * dataLoaded and is appended to mValues. onScroll requests further pages, but only if the adapter
 * is registered as the list's scroll listener, which the constructor does not do.
 */
package com.drarevia.apps.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A list adapter that pages its rows in through an AbstractDataLoaderHandler: it asks for the first
 * page when made, appends each page that arrives, and asks for the next one when the list is
 * scrolled to its end. The loading and reloading views sit in one footer below the rows and are
 * shown by the handler through this adapter's DataLoadedCallback. Subclasses only make the rows
 * (getView).
 */
public abstract class AbstractPageableAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener, AbstractDataLoaderHandler.DataLoadedCallback<T>
{
    /**
     * Only grows: pages are appended, and nothing here removes rows.
     */
    private ArrayList<T> mValues = new ArrayList<T>();
    private Context mContext;
    private AbstractDataLoaderHandler<T> mDataLoaderHandler;
    private View mLoadingView;
    private View mReloadingView;

    /**
     * Adds the footer to listView, so it must run before listView.setAdapter, and starts loading the
     * first page.
     */
    protected AbstractPageableAdapter(ListView listView, Context context, int loadingViewResourceId, int reloadViewResourceId,
            AbstractDataLoaderHandler<T> dataLoaderHandler)
    {
        this.mContext = context;
        this.mDataLoaderHandler = dataLoaderHandler;

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        // Inflating against the footer keeps the XML layout parameters without attaching the view
        // yet.
        this.mLoadingView = inflater.inflate(loadingViewResourceId, footer, false);
        this.mReloadingView = inflater.inflate(reloadViewResourceId, footer, false);
        // Both start hidden, and showLoading and showReloading toggle them later.
        this.mLoadingView.setVisibility(View.GONE);
        this.mReloadingView.setVisibility(View.GONE);
        footer.addView(this.mLoadingView);
        footer.addView(this.mReloadingView);
        // Not selectable, so a tap on the footer never reaches the list's item click listener,
        // which indexes the loaded values by position.
        listView.addFooterView(footer, null, false);

        this.mDataLoaderHandler.getValues(this);
    }

    public Context getContext()
    {
        return this.mContext;
    }

    @Override
    public int getCount()
    {
        // Counts loaded values only, because ListView adds and counts the footer itself.
        return this.mValues.size();
    }

    @Override
    public T getItem(int position)
    {
        return this.mValues.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Gets each page once: the handler passes only the page just loaded, so it is appended to the
     * rows already shown.
     */
    public void dataLoaded(ArrayList<T> values)
    {
        this.mValues.addAll(values);
        // Hides the footer's loading view, which onScroll showed when it asked for this page.
        showLoading(false);
        notifyDataSetChanged();
    }

    public void showLoading(boolean show)
    {
        this.mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showReloading(boolean show)
    {
        this.mReloadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public View getReloadingView()
    {
        return this.mReloadingView;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Pages load on position alone, in onScroll.
    }

    /**
     * Asks for the next page once the last row (the footer) is in sight, unless a page is already
     * on its way or every item of the total is loaded. A page that failed stays loading until its
     * reload button is pressed.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // totalItemCount includes the footer. With 10 rows, firstVisibleItem 5 and
        // visibleItemCount 6 give 11 >= 11, so the next page is asked for. The isLoading check
        // stops repeated scroll events from asking twice.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && !this.mDataLoaderHandler.isLoading()
                && this.mValues.size() < this.mDataLoaderHandler.getMaxItems())
        {
            // Shown before getNext, so a page delivered during getNext does not leave the loading
            // view visible.
            showLoading(true);
            this.mDataLoaderHandler.getNext(this);
        }
    }
}
