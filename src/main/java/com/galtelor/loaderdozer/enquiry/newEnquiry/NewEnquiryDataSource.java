/*
 * Posts a reply to an enquiry's comment thread and turns the server's answer into an EnquiryDto
 * for the caller. setCommentReply builds the request URL from the base URL, the job id, the stored
 * USER_ID and the encoded reply, runs it through APICall, and reports back through
 * NewEnquiryDataInterface.
 */
package com.galtelor.loaderdozer.enquiry.newEnquiry;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryDto;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class NewEnquiryDataSource {

    private NewEnquiryDataInterface newEnquiryDataInterface;

    NewEnquiryDataSource(NewEnquiryDataInterface newEnquiryDataInterface) {
        this.newEnquiryDataInterface = newEnquiryDataInterface;
    }

    void setCommentReply(Context mContext, String jobId, String reply) {
        String base_url = Utils.getBaseUrl(mContext);
        // Only the comment is encoded; jobId and the stored user id go into the query as they are.
        // Rating and disabled are fixed at 0 and false.
        String url = base_url + "/jobs/saveJobCommentJSON?" +
                "jobId=" + jobId +
                "&userId=" + SharedPref.read("USER_ID", "") +
                "&comment=" + encodeParam(reply) +
                "&rating=" + 0 +
                "&disabled=" + false;

        new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                // Only status "1", in any case, produces a success callback, and bad JSON a
                // failure one. An empty body or any other status leaves the view without one.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = Utils.checkJsonObjStr(obj, "status");
                        if (status.equalsIgnoreCase("1")) {
                            EnquiryDto enquiryDto = new EnquiryDto();
                            enquiryDto.setName(Utils.checkJsonObjStr(obj, "fullname"));
                            enquiryDto.setMessage(Utils.checkJsonObjStr(obj, "comment"));
                            enquiryDto.setCreatedOn(Utils.checkJsonObjStr(obj, "date"));
                            // The image is not read from the response; the stored PROFILE_IMAGE is
                            // used, so the new row shows the image saved for the current user.
                            enquiryDto.setProfileImage(SharedPref.read("PROFILE_IMAGE", ""));
                            // The adapter compares this id with the stored USER_ID to draw the row
                            // as a sent message.
                            enquiryDto.setCreatedById(Utils.checkJsonObjStr(obj, "userId"));
                            newEnquiryDataInterface.onResponse(true, enquiryDto);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        newEnquiryDataInterface.onResponse(false, null);
                    }
                }
            }
        }).execute();
    }

    // Encodes free text so it cannot add or alter other query parameters
    private static String encodeParam(String value) {
        // Null stays null, which the string concatenation above then writes as the text "null".
        if (value == null) {
            return null;
        }
        try {
            // For example, "a&b c" becomes "a%26b+c". UTF-8 is always supported, so the fallback
            // below is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Results come back as a primitive boolean, with the new comment on success or null on
     * failure.
     */
    interface NewEnquiryDataInterface {
        void onResponse(boolean success, EnquiryDto enquiryDto);
    }

}
