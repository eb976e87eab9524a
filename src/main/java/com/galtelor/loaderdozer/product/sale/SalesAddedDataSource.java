/*
 * Builds a paged request URL, calls WebServices, and turns the "jobs" array of a successful
 * response into SalePostDTO objects. The result is handed to the SalesAddedInterface supplied at
 * construction. Each DTO gets a display name from a key chosen by its jobTypeName. Its image comes
 * from Image_URL, or else from the first attachment's URL. It also keeps the whole job JSON so the
 * detail screen can rebuild everything from it.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SalesAddedDataSource {
    private Context mContext;
    private SalesAddedInterface salesAddedInterface;

    SalesAddedDataSource(Context mContext, SalesAddedInterface salesAddedInterface) {
        this.mContext = mContext;
        this.salesAddedInterface = salesAddedInterface;
    }

    /**
     * "myAds" pages the user's own ads by pageNumber and pageSize; any other postType is sent as
     * the masters type, paged the same way. USER_ID is empty when not stored.
     */
    void getSalesAddedData(String postType, String pageNumber, String pageSize) {
        String url;
        if (postType.equalsIgnoreCase("myAds")) {
            url = Utils.getBaseUrl(mContext) + "/UserAPIs/getMyAdds?userId=" + SharedPref.read("USER_ID", "")
                    + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize;
        } else {
            url = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=" + postType + "&mallId=" + Utils.getMallId(mContext) + "&consumerId=" + SharedPref.read("USER_ID", "")
                    + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize;
        }
        // All outcomes reach the caller only through this callback; getSalesAddedData itself
        // returns nothing.
        new WebServices(mContext).invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response) {

                // On a failed call responseData is never invoked; a JSONException gives
                // responseData(null), as an empty "jobs" array does.
                if (isSuccess) {
                    Log.d(mContext.getPackageName(), response);
                    JSONArray jsonArray = null;
                    try {
                        // A response without a "jobs" array makes getJSONArray throw, which lands
                        // in the catch below and reports null.
                        jsonArray = new JSONObject(response).getJSONArray("jobs");
                        JSONObject jsonObject;
                        if (jsonArray.length() > 0) {
                            SalePostDTO salePostDTO;
                            List<SalePostDTO> salePostDTOS = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                salePostDTO = new SalePostDTO();
                                // The id and ItemCode are read through the Utils helpers, so their
                                // handling of absent keys decides what these fields hold.
                                salePostDTO.setId(Utils.getJsonInt(jsonObject, "id"));
                                salePostDTO.setItemCode(Utils.getJsonString(jsonObject, "ItemCode"));
                                String name="";
                                String jobTypeName = Utils.checkJsonObjStr(jsonObject, "jobTypeName");
                                // The key that holds the display name differs by job type:
                                // "Equipment Name" for Posts, "Business Name" for Spare Parts
                                // Supplier, and "Spare part Name" for Spare Parts. Other types
                                // read "Name".
                                if(jobTypeName.equalsIgnoreCase("Posts"))
                                    name = Utils.checkJsonObjStr(jsonObject, "Equipment Name");
                                else if(jobTypeName.equalsIgnoreCase("Spare Parts Supplier"))
                                    name = Utils.checkJsonObjStr(jsonObject, "Business Name");
                                else if(jobTypeName.equalsIgnoreCase("Spare Parts"))
                                    name = Utils.checkJsonObjStr(jsonObject, "Spare part Name");
                                else if(TextUtils.isEmpty(""))
                                name = Utils.checkJsonObjStr(jsonObject, "Name");

                                salePostDTO.setName(name);

                                String imageURL = Utils.getJsonString(jsonObject, "Image_URL");

                                // This is an image fallback. When Image_URL is empty, the first
                                // entry of Attachments supplies the URL. If there are no
                                // attachments, the empty value is kept, and the adapter then skips
                                // loading.
                                if (TextUtils.isEmpty(imageURL)) {
                                    JSONArray imageURLs = Utils.checkJsonArray(jsonObject, "Attachments");
                                    if (imageURLs != null && imageURLs.length() > 0) {
                                        imageURL = Utils.getJsonString(imageURLs.getJSONObject(0), "URL");
                                    }
                                }

                                salePostDTO.setImageURL(imageURL);
                                // The full job object is kept as a string so the preview screens
                                // can re-parse every field, not just name and image.
                                salePostDTO.setJsonObj(jsonObject.toString());
                                // Contact Us and NotificationsHistory jobs are built but dropped
                                // here. A page made only of those therefore reports an empty list,
                                // not null.
                                if (!jobTypeName.equalsIgnoreCase("Contact Us") && !jobTypeName.equalsIgnoreCase("NotificationsHistory")) {
                                    salePostDTOS.add(salePostDTO);
                                }
                            }
                            // This fires once per response, after the whole array is processed. A
                            // JSONException partway through the loop discards the DTOs already
                            // built and reports null instead.
                            salesAddedInterface.responseData(salePostDTOS);
                        } else {
                            salesAddedInterface.responseData(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        salesAddedInterface.responseData(null);
                    }
                }
            }
        });
    }

    interface SalesAddedInterface {
        void responseData(List<SalePostDTO> salePostDTOS);
    }
}
