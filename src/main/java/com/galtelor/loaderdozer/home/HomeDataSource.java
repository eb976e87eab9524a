/*
 * Fetches home screen content from the backend and turns the JSON replies into ProductDto lists,
 * CategoryDto lists or banner URL lists, which it hands to a HomeInteractor. Each request method
 * builds a GET URL from Utils.getBaseUrl and a mall id, sends it through WebServices or APICall,
 * and parses the reply inside the response callback. Results arrive asynchronously through the
 * interactor, with one callback per kind of list. Feature ads take two steps: getFeatureAds only
 * collects campaign ids, and getCampaignJobs fetches and reports the ads. In the WebServices-based
 * methods, a reply whose status flag is false, or whose "jobs" array is missing or empty, produces
 * no callback.
 */
package com.galtelor.loaderdozer.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implementation performs the home screen Api Network calls.
 */


public class HomeDataSource {
    /**
     * Receives every parsed result. One instance gets the recent, feature, category and banner
     * callbacks, so it must tell them apart by which method is called, not by the order they
     * arrive in.
     */
    private HomeInteractor homeInteractor;
    /**
     * Used by every request except getRecentActivities, which takes its Context as an argument.
     */
    private Context mContext;

    public HomeDataSource(Context mContext, HomeInteractor homeInteractor) {
        this.mContext = mContext;
        this.homeInteractor = homeInteractor;
    }

    /**
     * Requests the first page of ten recent items (pageNumber=1, pageSize=10) and reports them
     * through onRecentAdsResponseFromApi in reply order. A JSON error partway through the array
     * reports failure and drops the items already parsed.
     */
    void getRecentActivities(final Context context) {
        String url = Utils.getBaseUrl(context) + "/MobileAPIs/getResentActivities" + "?mallId=" + Utils.getMallsId(context) + "&pageNumber=1&pageSize=10";
        new WebServices(context).invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean status, String response) {
                if (status) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The null check covers a reply without a usable "jobs" array. Both that
                        // case and an empty array end the callback without calling the interactor.
                        JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ProductDto> mProductDtoList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductDto productDto = new ProductDto();
                                JSONObject singleObject = jsonArray.getJSONObject(i);
                                productDto.setId(Utils.checkJsonObjInt(singleObject, "id", 0));
                                productDto.setItemCode(Utils.checkJsonObjStr(singleObject, "ItemCode"));
                                productDto.setCreatedOn(Utils.checkJsonObjStr(singleObject, "createdOn"));
                                productDto.setCreatedById(Utils.checkJsonObjInt(singleObject, "createdById",0));
                                productDto.setCreatedByName(Utils.checkJsonObjStr(singleObject, "createdByFullName"));

                                // The display name comes from a different key for each
                                // jobTypeName: "Posts" reads "Equipment Name", "Spare Parts
                                // Supplier" reads "Business Name", and "Spare Parts" reads "Spare
                                // part Name". Any other type reads "Name", because name is still
                                // empty when the last test runs. Matching ignores case, so "posts"
                                // also takes the first branch.
                                String name = "";
                                String type = Utils.checkJsonObjStr(singleObject, "jobTypeName");
                                if(type.equalsIgnoreCase("Posts")){
                                    name = Utils.checkJsonObjStr(singleObject, "Equipment Name");
                                }else if(type.equalsIgnoreCase("Spare Parts Supplier")){
                                    name =Utils.checkJsonObjStr(singleObject, "Business Name");
                                }else if(type.equalsIgnoreCase("Spare Parts")){
                                    name = Utils.checkJsonObjStr(singleObject, "Spare part Name");
                                }else if(TextUtils.isEmpty(name)){
                                    name = Utils.checkJsonObjStr(singleObject, "Name");
                                }
                                productDto.setProductName(name);

                                productDto.setJobTypeName(type);

                                // When "Image_URL" is empty, the image comes from key 0 of the map
                                // Utils.getImagesHashMap builds from the whole item. If that map
                                // has no key 0, the image URL is null.
                                String imageUrl = Utils.checkJsonObjStr(singleObject, "Image_URL");
                                if (TextUtils.isEmpty(imageUrl)) {
                                    HashMap<Integer, String> mHashMap = Utils.getImagesHashMap(singleObject.toString());
                                    imageUrl = mHashMap.get(0);
                                }

                                productDto.setImageUrl(imageUrl);
                                productDto.setDescription(Utils.checkJsonObjStr(singleObject, "Description"));
                                productDto.setCurrentJobStatus(Utils.checkJsonObjStr(singleObject, "Current_Job_Status"));
                                productDto.setEquipmentFor(Utils.checkJsonObjStr(singleObject, "EquipmentFor"));
                                productDto.setCaetegory(Utils.checkJsonObjStr(singleObject, "Category"));
                                productDto.setBrand(Utils.checkJsonObjStr(singleObject, "Brand"));
                                productDto.setModel(Utils.checkJsonObjStr(singleObject, "Model"));
                                // The full item JSON is kept as text on the DTO, next to the
                                // fields picked out above.
                                productDto.setJsonObj(singleObject.toString());
                                mProductDtoList.add(productDto);
                            }
                            // Called once with the whole list after the loop.
                            homeInteractor.onRecentAdsResponseFromApi(true, mProductDtoList, "");
                        }
                    } catch (JSONException e) {
                        homeInteractor.onRecentAdsResponseFromApi(false, null, context.getString(R.string.something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Fetches active masters of the given type. A type of "Categories" (in any case) fills
     * CategoryDto objects and reports through onCategoryAdsResponseFromApi. Every other type fills
     * ProductDto objects and reports through onFeatureAdsResponseFromApi. Both lists are created
     * on each reply, but only one is filled and passed on.
     */
    void getTypePosts(final String type) {
        // type is appended without encoding, so it must already be URL-safe. For example,
        // "Categories" gives "...&type=Categories&status=Active".
        String url = Utils.getBaseUrl(mContext) + "/services/getMasters" + "?mallId=" + Utils.getMallsId(mContext) + "&type=" + type + "&status=Active";
        new WebServices(mContext).invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean status, String response) {
                if (status) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ProductDto> mProductDtoList = new ArrayList<>();
                            List<CategoryDto> mCategoryDtoList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductDto productDto = new ProductDto();
                                CategoryDto categoryDto = new CategoryDto();
                                JSONObject singleObject = jsonArray.getJSONObject(i);
                                // Here type is still the method argument. Inside the else branch,
                                // a local named type, declared below, shadows it with the item's
                                // jobTypeName. The checks after the loop and in the catch read the
                                // argument again.
                                if(!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Categories")){
                                    categoryDto.setId(Utils.checkJsonObjInt(singleObject, "id", 0));
                                    categoryDto.setItemCode(Utils.checkJsonObjStr(singleObject, "ItemCode"));
                                    categoryDto.setCreatedOn(Utils.checkJsonObjStr(singleObject, "createdOn"));
                                    categoryDto.setCreatedById(Utils.checkJsonObjInt(singleObject, "createdById",0));
                                    categoryDto.setJobTypeName(Utils.checkJsonObjStr(singleObject, "jobTypeName"));
                                    categoryDto.setName(Utils.checkJsonObjStr(singleObject, "Name"));
                                    categoryDto.setImageUrl(Utils.checkJsonObjStr(singleObject, "Image_URL"));
                                    categoryDto.setDescription(Utils.checkJsonObjStr(singleObject, "Description"));
                                    categoryDto.setCurrentJobStatus(Utils.checkJsonObjStr(singleObject, "Current_Job_Status"));
                                    mCategoryDtoList.add(categoryDto);
                                }else {
                                    productDto.setId(Utils.checkJsonObjInt(singleObject, "id", 0));
                                    productDto.setItemCode(Utils.checkJsonObjStr(singleObject, "ItemCode"));
                                    productDto.setCreatedOn(Utils.checkJsonObjStr(singleObject, "createdOn"));
                                    productDto.setCreatedById(Utils.checkJsonObjInt(singleObject, "createdById",0));
                                    productDto.setCreatedByName(Utils.checkJsonObjStr(singleObject, "createdByFullName"));

                                    // Same name rule as in getRecentActivities, keyed on the
                                    // item's own jobTypeName.
                                    String name = "";
                                    String type = Utils.checkJsonObjStr(singleObject, "jobTypeName");
                                    if(type.equalsIgnoreCase("Posts")){
                                        name = Utils.checkJsonObjStr(singleObject, "Equipment Name");
                                    }else if(type.equalsIgnoreCase("Spare Parts Supplier")){
                                        name =Utils.checkJsonObjStr(singleObject, "Business Name");
                                    }else if(type.equalsIgnoreCase("Spare Parts")){
                                        name = Utils.checkJsonObjStr(singleObject, "Spare part Name");
                                    }else if(TextUtils.isEmpty(name)){
                                        name = Utils.checkJsonObjStr(singleObject, "Name");
                                    }
                                    productDto.setProductName(name);

                                    productDto.setJobTypeName(type);

                                    // Same image fallback as in getRecentActivities: key 0 of the
                                    // images map, or null if there is none.
                                    String imageUrl = Utils.checkJsonObjStr(singleObject, "Image_URL");
                                    if (TextUtils.isEmpty(imageUrl)) {
                                        HashMap<Integer, String> mHashMap = Utils.getImagesHashMap(singleObject.toString());
                                        imageUrl = mHashMap.get(0);
                                    }

                                    productDto.setImageUrl(imageUrl);
                                    productDto.setDescription(Utils.checkJsonObjStr(singleObject, "Description"));
                                    productDto.setCurrentJobStatus(Utils.checkJsonObjStr(singleObject, "Current_Job_Status"));
                                    productDto.setEquipmentFor(Utils.checkJsonObjStr(singleObject, "EquipmentFor"));
                                    productDto.setCaetegory(Utils.checkJsonObjStr(singleObject, "Category"));
                                    productDto.setBrand(Utils.checkJsonObjStr(singleObject, "Brand"));
                                    productDto.setModel(Utils.checkJsonObjStr(singleObject, "Model"));
                                    productDto.setJsonObj(singleObject.toString());
                                    mProductDtoList.add(productDto);
                                }

                            }
                            // The callback is chosen from the requested type, not from the items,
                            // so it matches the list that was filled.
                            if(type.equalsIgnoreCase("Categories")){
                                homeInteractor.onCategoryAdsResponseFromApi(true, mCategoryDtoList, "");
                            }else {
                                homeInteractor.onFeatureAdsResponseFromApi(true, mProductDtoList, "");
                            }

                        }
                    } catch (JSONException e) {
                        // A parse failure goes to the same callback a success for this type would
                        // use, with a null list.
                        if(type.equalsIgnoreCase("Categories")){
                            homeInteractor.onCategoryAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        }else {
                            homeInteractor.onFeatureAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        }

                    }
                }
            }
        });
    }

    /**
     * Fetches ads of the given type with no status filter, then starts one getCampaignJobs request
     * for each item whose "Campaign_Jobs" is not empty. This method itself reports only parse
     * failures. Ads arrive through onFeatureAdsResponseFromApi from each follow-up request, so two
     * items with campaign ids give two separate callbacks, each with its own list.
     */
    void getFeatureAds(final String type) {
        String url = Utils.getBaseUrl(mContext) + "/services/getMasters" + "?mallId=" + Utils.getMallsId(mContext) + "&type=" + type;
        new WebServices(mContext).invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean status, String response) {
                if (status) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ProductDto> mProductDtoList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject singleObject = jsonArray.getJSONObject(i);
                                String campaignJobs = Utils.checkJsonObjStr(singleObject, "Campaign_Jobs");
                                if(!TextUtils.isEmpty(campaignJobs)){
                                    // campaign job ids are joined with "_", the API expects ","
                                    if(campaignJobs.contains("_")){
                                        // For example, "12_15_20" becomes "12,15,20". replaceAll
                                        // reads its first argument as a regex, and "_" matches
                                        // only itself there.
                                        campaignJobs = campaignJobs.replaceAll("_",",");
                                    }
                                    // Runs inside the loop, once per item, so these requests can
                                    // overlap and their replies can come back in any order.
                                    getCampaignJobs(campaignJobs);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        homeInteractor.onFeatureAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Fetches the active items whose ids are in the comma-separated list and reports them as
     * feature ads. Each item is parsed field for field as in getRecentActivities.
     */
    private void getCampaignJobs(String campaignJobsIds) {
        // For example, ids "12,15,20" give "&PrefferedJobs=12,15,20&status=Active".
        String url = Utils.getBaseUrl(mContext) + "/services/getMasters" + "?mallId=" + Utils.getMallsId(mContext) + "&PrefferedJobs=" + campaignJobsIds + "&status=Active";
        new WebServices(mContext).invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean status, String response) {
                if (status) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ProductDto> mProductDtoList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductDto productDto = new ProductDto();
                                JSONObject singleObject = jsonArray.getJSONObject(i);

                                productDto.setId(Utils.checkJsonObjInt(singleObject, "id", 0));
                                productDto.setItemCode(Utils.checkJsonObjStr(singleObject, "ItemCode"));
                                productDto.setCreatedOn(Utils.checkJsonObjStr(singleObject, "createdOn"));
                                productDto.setCreatedById(Utils.checkJsonObjInt(singleObject, "createdById",0));
                                productDto.setCreatedByName(Utils.checkJsonObjStr(singleObject, "createdByFullName"));

                                String name = "";
                                String type = Utils.checkJsonObjStr(singleObject, "jobTypeName");
                                if(type.equalsIgnoreCase("Posts")){
                                    name = Utils.checkJsonObjStr(singleObject, "Equipment Name");
                                }else if(type.equalsIgnoreCase("Spare Parts Supplier")){
                                    name =Utils.checkJsonObjStr(singleObject, "Business Name");
                                }else if(type.equalsIgnoreCase("Spare Parts")){
                                    name = Utils.checkJsonObjStr(singleObject, "Spare part Name");
                                }else if(TextUtils.isEmpty(name)){
                                    name = Utils.checkJsonObjStr(singleObject, "Name");
                                }
                                productDto.setProductName(name);

                                productDto.setJobTypeName(type);

                                String imageUrl = Utils.checkJsonObjStr(singleObject, "Image_URL");
                                if (TextUtils.isEmpty(imageUrl)) {
                                    HashMap<Integer, String> mHashMap = Utils.getImagesHashMap(singleObject.toString());
                                    imageUrl = mHashMap.get(0);
                                }

                                productDto.setImageUrl(imageUrl);
                                productDto.setDescription(Utils.checkJsonObjStr(singleObject, "Description"));
                                productDto.setCurrentJobStatus(Utils.checkJsonObjStr(singleObject, "Current_Job_Status"));
                                productDto.setEquipmentFor(Utils.checkJsonObjStr(singleObject, "EquipmentFor"));
                                productDto.setCaetegory(Utils.checkJsonObjStr(singleObject, "Category"));
                                productDto.setBrand(Utils.checkJsonObjStr(singleObject, "Brand"));
                                productDto.setModel(Utils.checkJsonObjStr(singleObject, "Model"));
                                productDto.setJsonObj(singleObject.toString());
                                mProductDtoList.add(productDto);
                            }
                            // One call per campaign request, carrying only that request's items.
                            homeInteractor.onFeatureAdsResponseFromApi(true, mProductDtoList, "");
                        }
                    } catch (JSONException e) {
                        homeInteractor.onFeatureAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                    }
                }
            }
        });
    }


    /**
     * Loads banner image URLs from the first "stores" item: it reads that item's "Attachments"
     * array and collects each attachment's "URL" string in order. Unlike the WebServices-based
     * methods, it checks a "status" field in the reply body. "1" means success; any other value
     * reports failure.
     */
    void bannerApiCall() {
        // The mall id here comes from Utils.getMallId, whereas the other requests use
        // Utils.getMallsId.
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters" + "?type=stores" + "&mallId=" + Utils.getMallId(mContext);
        new APICall(null, url, mContext,true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                // An empty or null response produces no callback.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = Utils.checkJsonObjStr(jsonObject, "status");
                        if (status.equalsIgnoreCase("1")) {
                            JSONArray jsonArrayJobs = Utils.checkJsonArray(jsonObject, "jobs");
                            if (jsonArrayJobs != null) {
                                // Only index 0 is read. With an empty "jobs" array, getJSONObject
                                // throws a JSONException, which the catch below reports as
                                // failure.
                                JSONObject singleObject = jsonArrayJobs.getJSONObject(0);
                                JSONArray jsonArray = Utils.checkJsonArray(singleObject, "Attachments");
                                // If the first item has no usable "Attachments", no callback
                                // follows.
                                if (jsonArray != null) {
                                    List<String> bannerDtoList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject singleObjectAttachment = jsonArray.getJSONObject(i);
                                        bannerDtoList.add(Utils.checkJsonObjStr(singleObjectAttachment, "URL"));
                                    }
                                    homeInteractor.onBannersResponseFromApi(true, bannerDtoList, "");
                                }

                            }
                        } else {
                            homeInteractor.onBannersResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        }
                    } catch (JSONException e) {
                        homeInteractor.onBannersResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * Sends a Posts search built from the map's entries. For example, {"Brand":"CAT"} gives
     * "...multiPropSearch=Brand$CAT". Two or more entries follow HashMap iteration order, which is
     * not fixed. Values pass through Uri.encode, so "A B" becomes "A%20B", while keys are appended
     * as given.
     */
    public void globalSearchApiCall(HashMap<String,String> hashMap){
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters" + "?type=Posts&multiPropSearch=" ;
        StringBuilder stringBuilder = new StringBuilder(url);
        // search terms are sent as key$value pairs separated by "~"
        boolean isFirstValue = true;
        // isFirstValue keeps the "~" out before the first pair, so the first key directly follows
        // "=".
        for(String key : hashMap.keySet()){
            if(isFirstValue) {
                stringBuilder.append(key+"$"+Uri.encode(hashMap.get(key)));
                isFirstValue = false;
            }else {
                stringBuilder.append("~"+key+"$"+Uri.encode(hashMap.get(key)));
            }
        }
        // An empty or null response produces no callback.
        new APICall(null, stringBuilder.toString(), mContext,true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The "status" value is read and discarded, so a reply that parses calls
                        // no interactor method. A reply that is not JSON reports failure through
                        // onBannersResponseFromApi.
                        Utils.checkJsonObjStr(jsonObject, "status");
                    } catch (JSONException e) {
                        homeInteractor.onBannersResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }


    /**
     * Contract shared by every callback: on success isSuccess is true, the list holds the parsed
     * items and msg is "". On failure isSuccess is false, the list is null and msg is the
     * something_went_wrong string.
     */
    public interface HomeInteractor {
        void onRecentAdsResponseFromApi(boolean isSuccess,List<ProductDto> dtoList,String msg);
        void onFeatureAdsResponseFromApi(boolean isSuccess,List<ProductDto> productDtos,String msg);
        void onCategoryAdsResponseFromApi(boolean isSuccess,List<CategoryDto> categoryDtos,String msg);
        void onBannersResponseFromApi(boolean isSuccess,List<String> bannerDtos,String msg);
    }



}
