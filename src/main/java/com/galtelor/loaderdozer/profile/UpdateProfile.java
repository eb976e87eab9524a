/*
 * Sends a profile change to the server. It builds form parameters from a stored job id, the owner
 * id and the given JSON object as text, then posts them through WebServices to the
 * updateMultipleProperties path under the configured base URL. The result goes back to the
 * caller's listener.
 */
package com.galtelor.loaderdozer.profile;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import org.json.JSONObject;

public class UpdateProfile {

    public void updateProfileFields(final Context context, JSONObject profileObject, final WebServices.WSResponse onProfileUpdateListener) {
        String baseUrl = Utils.getBaseUrl(context);
        String url = "/MobileApis/updateMultipleProperties";
        String requestUrl = baseUrl + url;

        RequestParams requestParams = new RequestParams();
        requestParams.put("jobId", SharedPref.read("PREF_MACIDJOBID", ""));
        requestParams.put("ownerId", Utils.getMallId(context));
        requestParams.put("jsonString", profileObject.toString());

        WebServices webServices = new WebServices(context);
        // The inner callback passes the success flag and response text straight to the caller's
        // listener, which must not be null.
        webServices.invokeWebService(requestParams, requestUrl, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean success, String result) {
                onProfileUpdateListener.onResponse(success, result);
            }
        });
    }
}
