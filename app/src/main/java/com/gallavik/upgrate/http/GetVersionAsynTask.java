/*
 * Fetches version information off the UI thread and reports the outcome to a callback supplied by
 * the caller. The string arguments given to execute go unchanged to VersionDao.mapperJson in the
 * background. Back on the UI thread, the parsed reply is turned into a VersionDetailJson, and
 * either success or error is called.
 */
package com.gallavik.upgrate.http;

import android.content.Context;
import android.os.AsyncTask;

import com.gallavik.upgrate.version.VersionDetailJsonDecodeFactory;
import com.gallavik.upgrate.version.jsonmode.VersionDetailJson;
import com.gallavik.upgrate.version.jsonmode.VersionJson;

public class GetVersionAsynTask extends AsyncTask<String, Void, VersionJson> {
    protected Context context;
    private OnResultCallBack mcallBack;

    public interface OnResultCallBack {
        void CallBackError();

        void CallBackSuccess(VersionDetailJson versionDetailJson, String url_path);
    }

    public GetVersionAsynTask(Context mcontext, OnResultCallBack callBack) {
        this.context = mcontext;
        this.mcallBack = callBack;
    }

    @Override
    protected VersionJson doInBackground(String... params) {
        VersionDao mVersionDao = new VersionDao(this.context);
        // A null return here, from a network or parse failure, becomes CallBackError in
        // onPostExecute.
        return mVersionDao.mapperJson(params);
    }

    @Override
    protected void onPostExecute(VersionJson result) {
        // A cancelled task calls neither callback.
        if (!isCancelled()) {
            if (result == null) {
                this.mcallBack.CallBackError();
                return;
            }
            VersionDetailJson mVersionDetailJson = VersionDetailJsonDecodeFactory.getVersionDetailJson(result);
            if (mVersionDetailJson != null) {
                // The download URL comes from the first element of the reply's version list.
                this.mcallBack.CallBackSuccess(mVersionDetailJson,
                        result.getVersion().get(0).getUrl());
            } else {
                this.mcallBack.CallBackError();
            }
        }
    }
}
