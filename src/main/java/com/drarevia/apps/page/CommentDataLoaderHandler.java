/*
 * Loads a software item's comments from the market server page by page and hands them to a list
 * through DataLoadedCallback. getValues starts FirstBackgroundTask for page 1, which also reads
 * the total count into MAX_ITEMS. getNext starts BackgroundTask for the following page while fewer
 * than MAX_ITEMS comments are held. Each task reports to resultAvailable with a code: 2 or 0 for
 * first-page success or failure, and 1 or -1 for later pages. Codes 2 and 0 switch the activity's
 * load, msg, list and reload views directly, while codes 1 and -1 work through the callback. The
 * retry buttons rerun the matching task. Both tasks change pageNo from their background threads.
 */
package com.drarevia.apps.page;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.drarevia.apps.bean.CommentBean;
import com.drarevia.apps.util.ServerAdapter;
import com.drarevia.sjkpush.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDataLoaderHandler implements AbstractDataLoaderHandler<CommentBean>, AbstractDataResponseHandler<AbstractDataResult<CommentBean>>
{
    /**
     * Every page received so far, in arrival order; getValues hands the whole list back once it is
     * not empty.
     */
    private ArrayList<CommentBean> mValues = new ArrayList();
    /**
     * Copied once, from the first result that carries a nonzero count, which only
     * FirstBackgroundTask provides.
     */
    private int mMaxItems;
    /**
     * Set by getNext and cleared in resultAvailable when a page arrives, under code 1 or 2.
     */
    private boolean mLoading;
    private AbstractDataLoaderHandler.DataLoadedCallback<CommentBean> mCallback;
    private Activity mActivity;
    private int mSoftId;
    /**
     * Last page number requested. FirstBackgroundTask sets it to 1, BackgroundTask adds one before
     * it builds its request, and the -1 retry first subtracts one.
     */
    private int pageNo;
    /**
     * Total comment count from the first page's size field. It is 0 until that page loads, so
     * getNext starts nothing before then.
     */
    private int MAX_ITEMS;

    public CommentDataLoaderHandler(Activity activity, int softId)
    {
        this.mActivity = activity;
        this.mSoftId = softId;
    }

    public ArrayList<CommentBean> getValues()
    {
        return this.mValues;
    }

    public int getMaxItems()
    {
        return this.mMaxItems;
    }

    public void getNext(AbstractDataLoaderHandler.DataLoadedCallback<CommentBean> callback)
    {
        // Example: with MAX_ITEMS at 25 and 20 comments held in two pages, 20 < 25, so page 3 is
        // requested; once 25 are held, nothing starts.
        if (this.mValues.size() < this.MAX_ITEMS)
        {
            this.mLoading = true;
            this.mCallback = callback;
            new BackgroundTask(this).execute(new Integer[] { Integer.valueOf(this.mValues.size()) });
        }
    }

    public void getValues(AbstractDataLoaderHandler.DataLoadedCallback<CommentBean> callback)
    {
        // Only an empty list triggers a network load; otherwise the held comments are delivered at
        // once on the calling thread.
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

    public void resultAvailable(int resultType, AbstractDataResult<CommentBean> result)
    {
        // A later page arrived: it is appended, and only the new page goes to the callback.
        if (resultType == 1)
        {
            this.mLoading = false;
            if (this.mMaxItems == 0)
            {
                this.mMaxItems = result.maxItems;
            }
            this.mValues.addAll(result.values);
            this.mCallback.dataLoaded(result.values);
        }
        else if (resultType == 2)
        {
            // An empty first page means there are no comments, so the msg view is shown instead of
            // the list.
            if (result.values.size() == 0)
            {
                this.mActivity.findViewById(R.id.msg).setVisibility(View.VISIBLE);
                this.mActivity.findViewById(R.id.load).setVisibility(View.GONE);
            }
            else
            {
                this.mActivity.findViewById(R.id.load).setVisibility(View.GONE);
                this.mActivity.findViewById(R.id.list).setVisibility(View.VISIBLE);
                this.mLoading = false;
                if (this.mMaxItems == 0)
                {
                    this.mMaxItems = result.maxItems;
                }
                this.mValues.addAll(result.values);
                this.mCallback.dataLoaded(result.values);
            }
        }
        else if (resultType == 0)
        {
            // The first page failed. The reload panel's button reruns FirstBackgroundTask, which
            // resets pageNo to 1.
            this.mActivity.findViewById(R.id.load).setVisibility(View.GONE);
            final View reloadView = this.mActivity.findViewById(R.id.reload);
            reloadView.setVisibility(View.VISIBLE);
            Button btnReload = (Button) reloadView.findViewById(R.id.btn_reload);
            btnReload.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    CommentDataLoaderHandler.this.mActivity.findViewById(R.id.load).setVisibility(View.VISIBLE);
                    reloadView.setVisibility(View.GONE);
                    new CommentDataLoaderHandler.FirstBackgroundTask(CommentDataLoaderHandler.this).execute(new Void[0]);
                }
            });
        }
        else if (resultType == -1)
        {
            // A later page failed: the retry requests that page again through BackgroundTask.
            this.mCallback.showLoading(false);
            this.mCallback.showReloading(true);
            View reloadView = this.mCallback.getReloadingView();
            Button btnReload = (Button) reloadView.findViewById(R.id.btn_reload);
            // setOnClickListener replaces any earlier listener, so repeated failures do not stack
            // up retries.
            btnReload.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    CommentDataLoaderHandler.this.mCallback.showLoading(true);
                    CommentDataLoaderHandler.this.mCallback.showReloading(false);
                    // Example: if page 3 failed, pageNo is still 3; it drops to 2 here, and
                    // BackgroundTask raises it back to 3.
                    CommentDataLoaderHandler.this.pageNo -= 1;
                    new CommentDataLoaderHandler.BackgroundTask(CommentDataLoaderHandler.this).execute(new Integer[] { Integer.valueOf(CommentDataLoaderHandler.this.mValues.size()) });
                }
            });
        }
    }

    /**
     * Fetches the page after pageNo on a worker thread. It reports code 1 with that page, or -1
     * after any exception. It never sets maxItems.
     */
    private class BackgroundTask extends AsyncTask<Integer, Void, AbstractDataResult<CommentBean>>
    {
        private AbstractDataResponseHandler<AbstractDataResult<CommentBean>> mResponseHandler;

        private BackgroundTask(AbstractDataResponseHandler<AbstractDataResult<CommentBean>> responseHandler)
        {
            this.mResponseHandler = responseHandler;
        }

        protected AbstractDataResult<CommentBean> doInBackground(Integer[] ints)
        {
            try
            {
                // The increment happens before the request and stays in place if the request
                // fails.
                CommentDataLoaderHandler.this.pageNo += 1;
                List<NameValuePair> parameters = new ArrayList();
                parameters.add(new BasicNameValuePair("type", "15"));
                parameters.add(new BasicNameValuePair("softId", String.valueOf(CommentDataLoaderHandler.this.mSoftId)));
                // The page size is fixed at 10 in both tasks, so page n holds comments 10(n-1)+1
                // through 10n.
                parameters.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
                parameters.add(new BasicNameValuePair("pageNo", String.valueOf(CommentDataLoaderHandler.this.pageNo)));
                String data = ServerAdapter.invokeServer(parameters, "http://market-server.example:8080/server/market");
                // The reply must be a JSON object with a data array; a parse failure or a missing
                // key falls into the catch.
                JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
                int ARRAY_LENGTH = jsonArray.length();
                // Every element needs info, niceName, score and time; one missing key or a non-int
                // score fails the whole page.
                ArrayList<CommentBean> values = new ArrayList(ARRAY_LENGTH);
                for (int i = 0; i < ARRAY_LENGTH; i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommentBean bean = new CommentBean();
                    bean.info = jsonObject.getString("info");
                    bean.niceName = jsonObject.getString("niceName");
                    bean.score = jsonObject.getInt("score");
                    bean.time = jsonObject.getString("time");
                    values.add(bean);
                }
                AbstractDataResult result = new AbstractDataResult();
                result.values = values;
                return result;
            }
            catch (Exception e)
            {
            	 e.printStackTrace();
             }
            // A null result tells onPostExecute that the load failed.
            return null;
        }

        /**
         * Runs on the UI thread, so resultAvailable can change views.
         */
        protected void onPostExecute(AbstractDataResult<CommentBean> result)
        {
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
     * Fetches page 1 together with the total count. It reports code 2 on success, or 0 after any
     * exception.
     */
    private class FirstBackgroundTask extends AsyncTask<Void, Void, AbstractDataResult<CommentBean>>
    {
        private AbstractDataResponseHandler<AbstractDataResult<CommentBean>> mResponseHandler;

        private FirstBackgroundTask(AbstractDataResponseHandler<AbstractDataResult<CommentBean>> responseHandler)
        {
            this.mResponseHandler = responseHandler;
        }

        protected AbstractDataResult<CommentBean> doInBackground(Void[] voids)
        {
            try
            {
                // The page number is reset so that a reload after a failure starts again from the
                // first page.
                CommentDataLoaderHandler.this.pageNo = 1;
                List<NameValuePair> parameters = new ArrayList();
                parameters.add(new BasicNameValuePair("type", "15"));
                parameters.add(new BasicNameValuePair("softId", String.valueOf(CommentDataLoaderHandler.this.mSoftId)));
                parameters.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
                parameters.add(new BasicNameValuePair("pageNo", String.valueOf(CommentDataLoaderHandler.this.pageNo)));
                String data = ServerAdapter.invokeServer(parameters, "http://market-server.example:8080/server/market");
                JSONObject entries = new JSONObject(data);
                // The size field is the total comment count, which getNext compares against the
                // number of comments held.
                CommentDataLoaderHandler.this.MAX_ITEMS = entries.getInt("size");
                JSONArray jsonArray = entries.getJSONArray("data");
                int ARRAY_LENGTH = jsonArray.length();
                ArrayList<CommentBean> values = new ArrayList(ARRAY_LENGTH);
                for (int i = 0; i < ARRAY_LENGTH; i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommentBean bean = new CommentBean();
                    bean.info = jsonObject.getString("info");
                    bean.niceName = jsonObject.getString("niceName");
                    bean.score = jsonObject.getInt("score");
                    bean.time = jsonObject.getString("time");
                    values.add(bean);
                }
                AbstractDataResult result = new AbstractDataResult();
                result.maxItems = CommentDataLoaderHandler.this.MAX_ITEMS;
                result.values = values;
                return result;
            }
            catch (Exception e)
            {
            	e.printStackTrace();
             }
            return null;
        }

        protected void onPostExecute(AbstractDataResult<CommentBean> result)
        {
            if (result == null)
            {
                // The code 0 branch of resultAvailable does not read the null result.
                this.mResponseHandler.resultAvailable(0, result);
            }
            else
            {
                this.mResponseHandler.resultAvailable(2, result);
            }
        }
    }
}
