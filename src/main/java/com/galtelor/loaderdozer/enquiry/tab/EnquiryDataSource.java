/*
 * Gets the enquiry list for one type from the backend and turns the JSON reply into EnquiryDto
 * objects. getEnquiryDataList posts the type, the mall id and status "Active" to the getMasters
 * endpoint. It then reads the "jobs" array of the reply. The result goes to the interface given to
 * the constructor, with a status flag, a list and a message.
 */
package com.galtelor.loaderdozer.enquiry.tab;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnquiryDataSource {

    /**
     * For each reply from the web service, exactly one of the three onResponse calls below runs.
     */
    private EnquiryDataSourceInterface enquiryDataSourceInterface;

    public EnquiryDataSource(EnquiryDataSourceInterface enquiryDataSourceInterface) {
        this.enquiryDataSourceInterface = enquiryDataSourceInterface;

    }

    public interface EnquiryDataSourceInterface {

        /**
         * When status is true the list is non-null, though it may be empty, and the message is "";
         * when status is false the list is null and the message is a localized error.
         */
        void onResponse(boolean status, ArrayList<EnquiryDto> enquiryList, String message);
    }



    //get enquiry list  service method
    public void getEnquiryDataList(final Context mContext, String type) {

        // The endpoint is relative to the base URL that Utils provides for this context.
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters";
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        requestParams.put("mallId", Utils.getMallsId(mContext));
        requestParams.put("status", "Active");

        WebServices webServices = new WebServices(mContext);
        webServices.invokeWebService(requestParams, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean status, String response) {
                // Success or failure is decided by the reply text alone; TextUtils.isEmpty treats
                // both null and "" as empty.
                if (!TextUtils.isEmpty(response)) {
                    ArrayList<EnquiryDto> enquiryList = new ArrayList<>();
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONArray jsonArray = Utils.checkJsonArray(jsonResponse, "jobs");

                        // A missing or empty "jobs" array still counts as success: a reply of
                        // {"jobs":[]} produces onResponse(true, [], "").
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The JSON keys must match the server exactly, including their mixed
                            // case and the space in "Phone No".
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                EnquiryDto enquiryDto = new EnquiryDto();
                                enquiryDto.setId(Utils.checkJsonObjStr(jsonObject, "id"));
                                enquiryDto.setItemCode(Utils.checkJsonObjStr(jsonObject, "ItemCode"));
                                enquiryDto.setCreatedOn(Utils.checkJsonObjStr(jsonObject, "createdOn"));
                                enquiryDto.setCreatedByFullName(Utils.checkJsonObjStr(jsonObject, "createdByFullName"));
                                enquiryDto.setName(Utils.checkJsonObjStr(jsonObject, "Name"));
                                enquiryDto.setPhone(Utils.checkJsonObjStr(jsonObject, "Phone No"));
                                enquiryDto.setCategories(Utils.checkJsonObjStr(jsonObject, "Categories"));
                                enquiryDto.setBrand(Utils.checkJsonObjStr(jsonObject, "Brand"));
                                enquiryDto.setModel(Utils.checkJsonObjStr(jsonObject, "Model"));
                                enquiryDto.setType(Utils.checkJsonObjStr(jsonObject, "Type"));
                                enquiryDto.setLocation(Utils.checkJsonObjStr(jsonObject, "Location"));
                                enquiryDto.setMessage(Utils.checkJsonObjStr(jsonObject, "Message"));
                                // The full record is also stored as JSON text, so fields that are
                                // not copied above still travel with the DTO.
                                enquiryDto.setJsonObj(jsonObject.toString());

                                enquiryList.add(enquiryDto);
                            }
                        }
                    } catch (Exception ex) {
                        // Any parse error, such as malformed JSON or an array entry that is not an
                        // object, drops the partial list; the return stops the success callback
                        // from also firing.
                        enquiryDataSourceInterface.onResponse(false, null, mContext.getString(R.string.something_went_wrong));
                        return;
                    }

                    enquiryDataSourceInterface.onResponse(true, enquiryList, "");
                } else {
                    enquiryDataSourceInterface.onResponse(false, null, mContext.getString(R.string.something_went_wrong));
                }
            }
        });

    }
}
