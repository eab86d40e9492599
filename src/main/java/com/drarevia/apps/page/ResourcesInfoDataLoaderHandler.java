/*
 * Pages a market software list for a list screen. getValues starts page 1 on FirstBackgroundTask,
 * getNext starts each later page on BackgroundTask, and both tasks hand their result back through
 * resultAvailable on the UI thread, because the handler is its own response handler. mValues,
 * mMaxItems, mLoading and mCallback are therefore shared between the public calls and the task
 * callbacks. getNext stays idle until a first page has set mMaxItems. A first-page result also
 * switches the activity's load, msg, list and reload views, so the hosting activity must contain
 * all of them.
 */
package com.drarevia.apps.page;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.drarevia.apps.bean.SoftwareBean;
import com.drarevia.apps.util.ServerAdapter;
import com.drarevia.sjkpush.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one of the market's software lists in pages of 10; type is the list asked of the server
 * (11 hot, 12 recommended, 13 top). Like CommentDataLoaderHandler, the first page comes from
 * FirstBackgroundTask and reports code 2, or 0 on failure; later pages come from BackgroundTask and
 * report 1, or -1 on failure.
 */
public class ResourcesInfoDataLoaderHandler implements AbstractDataLoaderHandler<SoftwareBean>, AbstractDataResponseHandler<AbstractDataResult<SoftwareBean>>
{
    /**
     * Used both as the pageSize parameter sent to the server and as the divisor that turns a
     * loaded count into the next page number.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Grows only by appending whole pages, so its size is always the number of rows already
     * fetched; that count drives both getNext's stop test and the next page number.
     */
    private ArrayList<SoftwareBean> mValues = new ArrayList();
    /**
     * The list's total, taken from the first page's size field; it stays 0 until then, which keeps
     * getNext from requesting anything.
     */
    private int mMaxItems;
    /**
     * Set by getNext and cleared only when a later page arrives; the first-page path never touches
     * it.
     */
    private boolean mLoading;
    /**
     * Holds the callback of the most recent request; every result goes to it, so a newer call
     * changes where a page still in flight is delivered.
     */
    private AbstractDataLoaderHandler.DataLoadedCallback<SoftwareBean> mCallback;
    private Activity mActivity;
    private int mType;

    public ResourcesInfoDataLoaderHandler(Activity activity, int type)
    {
        this.mActivity = activity;
        this.mType = type;
    }

    /**
     * Everything loaded so far, in the order of the list's rows.
     */
    public ArrayList<SoftwareBean> getValues()
    {
        return this.mValues;
    }

    public int getMaxItems()
    {
        return this.mMaxItems;
    }

    /**
     * Starts a request only while fewer rows are loaded than the total. For example, with 20 of 35
     * loaded it passes 20, which BackgroundTask turns into page 3. Once everything is loaded, or
     * before the first page, it returns without calling back.
     */
    public void getNext(AbstractDataLoaderHandler.DataLoadedCallback<SoftwareBean> callback)
    {
        if (this.mValues.size() < this.mMaxItems)
        {
            this.mLoading = true;
            this.mCallback = callback;
            new BackgroundTask(this).execute(new Integer[] { Integer.valueOf(this.mValues.size()) });
        }
    }

    /**
     * With nothing loaded, it fetches page 1 and reports later through resultAvailable; otherwise
     * it returns the whole stored list at once, so a new adapter gets every row loaded so far.
     */
    public void getValues(AbstractDataLoaderHandler.DataLoadedCallback<SoftwareBean> callback)
    {
        if (this.mValues.isEmpty())
        {
            this.mCallback = callback;
            new FirstBackgroundTask(this).execute(new Void[0]);
        }
        else
        {
            callback.dataLoaded(this.mValues);
        }
    }

    public boolean isLoading()
    {
        return this.mLoading;
    }

    /**
     * Codes 1 and 2 append result.values to mValues before the callback sees them, which keeps the
     * stored list and the adapter's rows in step.
     */
    public void resultAvailable(int resultType, AbstractDataResult<SoftwareBean> result)
    {
        if (resultType == 1)
        {
            this.mLoading = false;
            this.mValues.addAll(result.values);
            this.mCallback.dataLoaded(result.values);
        }
        else if (resultType == 2)
        {
            this.mActivity.findViewById(R.id.load).setVisibility(View.GONE);
            // An empty first page shows only the message view and leaves mMaxItems at 0, so no
            // later page is ever requested and the callback is never called.
            if (result.values.size() == 0)
            {
                this.mActivity.findViewById(R.id.msg).setVisibility(View.VISIBLE);
            }
            else
            {
                this.mActivity.findViewById(R.id.list).setVisibility(View.VISIBLE);
                // Only the first page carries the total; later pages are read without size.
                this.mMaxItems = result.maxItems;
                this.mValues.addAll(result.values);
                this.mCallback.dataLoaded(result.values);
            }
        }
        else if (resultType == 0)
        {
            this.mActivity.findViewById(R.id.load).setVisibility(View.GONE);
            // Declared final so that the click listener below can hide it again.
            final View reloadView = this.mActivity.findViewById(R.id.reload);
            reloadView.setVisibility(View.VISIBLE);
            Button btnReload = (Button) reloadView.findViewById(R.id.btn_reload);
            btnReload.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Shows the spinner again and reruns the first-page task; each new failure
                    // installs a fresh listener on the same button, replacing the old one.
                    ResourcesInfoDataLoaderHandler.this.mActivity.findViewById(R.id.load).setVisibility(View.VISIBLE);
                    reloadView.setVisibility(View.GONE);
                    new ResourcesInfoDataLoaderHandler.FirstBackgroundTask(ResourcesInfoDataLoaderHandler.this).execute(new Void[0]);
                }
            });
        }
        else if (resultType == -1)
        {
            // A later page failed: it stays loading, so scrolling asks for nothing more, until the
            // reload button asks for the same page again.
            this.mCallback.showLoading(false);
            this.mCallback.showReloading(true);
            View reloadView = this.mCallback.getReloadingView();
            Button btnReload = (Button) reloadView.findViewById(R.id.btn_reload);
            btnReload.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The retry passes mValues.size(), which has not grown since the failed
                    // request, so the same page is asked for again.
                    ResourcesInfoDataLoaderHandler.this.mCallback.showLoading(true);
                    ResourcesInfoDataLoaderHandler.this.mCallback.showReloading(false);
                    new ResourcesInfoDataLoaderHandler.BackgroundTask(ResourcesInfoDataLoaderHandler.this).execute(new Integer[] { Integer.valueOf(ResourcesInfoDataLoaderHandler.this.mValues.size()) });
                }
            });
        }
    }

    /**
     * Asks the server for one page of the list and reads its data array; size, the list's total,
     * is read only when readSize is set. A missing key throws, which fails the whole page.
     */
    private AbstractDataResult<SoftwareBean> loadPage(int pageNo, boolean readSize) throws Exception
    {
        List<NameValuePair> parameters = new ArrayList();
        parameters.add(new BasicNameValuePair("type", String.valueOf(this.mType)));
        parameters.add(new BasicNameValuePair("pageSize", String.valueOf(PAGE_SIZE)));
        parameters.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        // Any network, status or parse failure throws out of loadPage; the calling task turns that
        // into a null result.
        String data = ServerAdapter.invokeServer(parameters, "http://market-server.example:8080/server/market");
        JSONObject entries = new JSONObject(data);
        AbstractDataResult<SoftwareBean> result = new AbstractDataResult<SoftwareBean>();
        if (readSize)
        {
            result.maxItems = entries.getInt("size");
        }
        JSONArray jsonArray = entries.getJSONArray("data");
        int ARRAY_LENGTH = jsonArray.length();
        ArrayList<SoftwareBean> values = new ArrayList(ARRAY_LENGTH);
        // Every entry must carry _id, icon, name, develope and avg, with avg read as an int; one
        // bad entry fails the whole page.
        for (int i = 0; i < ARRAY_LENGTH; i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            SoftwareBean bean = new SoftwareBean();
            bean._id = jsonObject.getInt("_id");
            bean.icon = jsonObject.getString("icon");
            bean.name = jsonObject.getString("name");
            bean.develope = jsonObject.getString("develope");
            bean.avg = jsonObject.getInt("avg");
            values.add(bean);
        }
        result.values = values;
        return result;
    }

    /**
     * Fetches a later page off the UI thread; its result is null exactly when loadPage threw.
     */
    private class BackgroundTask extends AsyncTask<Integer, Void, AbstractDataResult<SoftwareBean>>
    {
        private AbstractDataResponseHandler<AbstractDataResult<SoftwareBean>> mResponseHandler;

        private BackgroundTask(AbstractDataResponseHandler<AbstractDataResult<SoftwareBean>> responseHandler)
        {
            this.mResponseHandler = responseHandler;
        }

        /**
         * ints[0] is the count already loaded, so the page asked for is the one after it; a retry
         * after a failure passes the same count and asks for the same page.
         */
        protected AbstractDataResult<SoftwareBean> doInBackground(Integer[] ints)
        {
            try
            {
                // The page number counts full pages of 10 already loaded; for example, 30 rows
                // gives 30 / 10 + 1 = 4.
                return ResourcesInfoDataLoaderHandler.this.loadPage(ints[0].intValue() / PAGE_SIZE + 1, false);
            }
            catch (Exception e)
            {
                // The exception is only printed; it is the null return below that reports the
                // failure.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(AbstractDataResult<SoftwareBean> result)
        {
            // A null result becomes -1, the retry path; the handler does not read result in that
            // branch.
            if (result == null)
            {
                this.mResponseHandler.resultAvailable(-1, result);
            }
            else
            {
                this.mResponseHandler.resultAvailable(1, result);
            }
        }
    }

    /**
     * Fetches page 1 together with the list's total; failure is reported as 0, success as 2.
     */
    private class FirstBackgroundTask extends AsyncTask<Void, Void, AbstractDataResult<SoftwareBean>>
    {
        private AbstractDataResponseHandler<AbstractDataResult<SoftwareBean>> mResponseHandler;

        private FirstBackgroundTask(AbstractDataResponseHandler<AbstractDataResult<SoftwareBean>> responseHandler)
        {
            this.mResponseHandler = responseHandler;
        }

        protected AbstractDataResult<SoftwareBean> doInBackground(Void[] voids)
        {
            try
            {
                // readSize is true here, so a missing size key fails the first page as well.
                return ResourcesInfoDataLoaderHandler.this.loadPage(1, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(AbstractDataResult<SoftwareBean> result)
        {
            if (result == null)
            {
                this.mResponseHandler.resultAvailable(0, result);
            }
            else
            {
                this.mResponseHandler.resultAvailable(2, result);
            }
        }
    }
}
