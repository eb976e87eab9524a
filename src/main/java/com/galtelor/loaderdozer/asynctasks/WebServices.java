package com.galtelor.loaderdozer.asynctasks;

import android.content.Context;
import android.util.Log;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.galtelor.loaderdozer.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * One HTTP request through loopj's AsyncHttpClient: a GET of url when params is null, otherwise
 * a form POST of params. The answer goes to WSResponse.onResponse on the UI thread: success is
 * true for a 2xx status, and response is the body (on failure the error body when there is one,
 * else null).
 */
public class WebServices {

    private static final String TAG = "WebServices";
    private static final int TIMEOUT = 30 * 1000;

    private Context mContext;
    private ACProgressFlower progressFlower;

    public interface WSResponse {
        void onResponse(boolean success, String response);
    }

    public WebServices(Context mContext) {
        this.mContext = mContext;
    }

    public void invokeWebService(RequestParams params, String url, boolean showProgress, final WSResponse wsResponse) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT);

        if (showProgress) {
            progressFlower = Utils.showProgress(mContext);
        }

        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Utils.hideFlowerProgressBar(progressFlower);
                if (wsResponse != null) {
                    wsResponse.onResponse(true, responseString == null ? "" : responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "HTTP " + statusCode + " for " + url + ": "
                        + (throwable == null ? "" : throwable.getLocalizedMessage()));
                Utils.hideFlowerProgressBar(progressFlower);
                if (wsResponse != null) {
                    wsResponse.onResponse(false, responseString);
                }
            }
        };

        if (params == null) {
            client.get(url, responseHandler);
        } else {
            client.post(url, params, responseHandler);
        }
    }
}
