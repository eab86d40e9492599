/*
 * Contract for a paged list loader. getValues starts the first page or returns the values already
 * held, and getNext asks for further pages. isLoading and getMaxItems let the list decide when to
 * ask for more. Loaded values, along with loading and retry display changes, go back through
 * DataLoadedCallback.
 */
package com.drarevia.apps.page;

import android.view.View;

import java.util.ArrayList;

public abstract interface AbstractDataLoaderHandler<T>
{
    public abstract void getNext(DataLoadedCallback<T> dataLoadedCallback);

    public abstract boolean isLoading();

    public abstract int getMaxItems();

    public abstract void getValues(DataLoadedCallback<T> dataLoadedCallback);

    public static interface DataLoadedCallback<T>
    {
        public abstract void dataLoaded(ArrayList<T> values);

        public abstract void showLoading(boolean show);

        public abstract void showReloading(boolean show);

        public abstract View getReloadingView();
    }
}
