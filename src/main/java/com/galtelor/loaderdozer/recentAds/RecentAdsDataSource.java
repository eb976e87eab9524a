/*
 * Fetches active listings and categories from the backend's getMasters service and turns each JSON
 * "jobs" record into ProductDto or CategoryDto objects for one RecentAdsInteractor listener. Four
 * methods send parameters through WebServices, while globalSearchApiCall builds a full
 * query-string URL and runs it through APICall. Each response is handled in an anonymous callback
 * that parses the whole jobs array and then makes exactly one listener call: either the parsed
 * list with an empty message, or a null list with the something_went_wrong string. The context and
 * listener are set once in the constructor and shared by every call, and nothing in the class
 * orders the calls.
 */
package com.galtelor.loaderdozer.recentAds;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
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

public class RecentAdsDataSource {
    /**
     * Used to read the base URL and mall id, to build each request helper and to resolve the error
     * string inside callbacks that run after the calling method has returned.
     */
    private Context mContext;
    /**
     * Single receiver of every result; the callback that fires depends on the method, not on the
     * request type, so categoryBasedAdsApiCall reports through onFeatureAdsResponseFromApi just as
     * featuredAdsApiCall does.
     */
    private RecentAdsInteractor recentAdsInteractor;

    /**
     * Stores both references without checks; a null listener would only surface as an exception
     * inside a response callback.
     */
    public RecentAdsDataSource(Context context, RecentAdsInteractor recentAdsInteractor) {
        mContext = context;
        this.recentAdsInteractor = recentAdsInteractor;
    }

    /**
     * Loads active records of a caller-chosen type for the current mall and reports them through
     * onRecentAdsResponseFromApi. Because the type is a parameter, the same parsing serves
     * whatever record kind the caller asks for. Every failure path here passes isSuccess false.
     */
    public void recentAdsApiCall(final String type) {
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters";
        RequestParams requestParams = new RequestParams();
        // type selects the record kind, mallId scopes results to the mall stored for this context,
        // and status limits them to active records.
        requestParams.put("type", type);
        requestParams.put("mallId", Utils.getMallsId(mContext));
        requestParams.put("status", "Active");
        new WebServices(mContext).invokeWebService(requestParams, url,
                true, new WebServices.WSResponse() {
                    @Override
                    public void onResponse(boolean isSuccess, String response) {
                        // The WebServices success flag is ignored; only a non-empty body decides
                        // between parsing and the error path, so a failed call that still returns
                        // a body is parsed.
                        if (!TextUtils.isEmpty(response)) {
                            // Built fresh for each response, so results never mix between calls.
                            List<ProductDto> productList = new ArrayList<>();
                            try {
                                JSONObject jObj = new JSONObject(response);
                                JSONArray jobsArray = Utils.checkJsonArray(jObj,
                                        "jobs");
                                // When the jobs array is missing (null) or empty, the loop is
                                // skipped and an empty list is still reported as success.
                                if (jobsArray != null && jobsArray.length() > 0) {
                                    // One ProductDto per array element, in server order. The catch
                                    // sits outside the loop, so one bad record discards the whole
                                    // list instead of skipping only that record.
                                    for (int i = 0; i < jobsArray.length(); i++) {
                                        ProductDto productItems = new ProductDto();
                                        JSONObject jobsObject = jobsArray.getJSONObject(i);
                                        // A missing id or creator id falls back to 0 through the
                                        // default argument.
                                        productItems.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                        productItems.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                        productItems.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                        productItems.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                        productItems.setCreatedByName(Utils.checkJsonObjStr(jobsObject, "createdByFullName"));
                                        String productName = "";
                                        // The display name comes from a different key per job
                                        // type. Matching is whole-string and case-insensitive, so
                                        // jobTypeName "spare parts" reads "Spare part Name", while
                                        // "Spare Parts Supplier" reads "Business Name" and never
                                        // reaches the "Spare Parts" branch.
                                        String strJobTypeName = Utils.checkJsonObjStr(jobsObject, "jobTypeName");
                                        if (strJobTypeName.equalsIgnoreCase("Posts")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Equipment Name");
                                        } else if (strJobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Business Name");
                                        } else if (strJobTypeName.equalsIgnoreCase("Spare Parts")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Spare part Name");
                                        } else {
                                            // productName is still empty at this point, so this
                                            // test always passes and every other job type reads
                                            // the plain "Name" key.
                                            if (TextUtils.isEmpty(productName)) {
                                                productName = Utils.checkJsonObjStr(jobsObject, "Name");
                                            }
                                        }
                                        productItems.setProductName(productName);
                                        productItems.setJobTypeName(strJobTypeName);
                                        // When Image_URL is empty, the first image found in the
                                        // record's own JSON is used instead; HashMap.get returns
                                        // null when there is no key 0, so the stored URL may be
                                        // null.
                                        String productImageURL = Utils.checkJsonObjStr(jobsObject, "Image_URL");
                                        if (TextUtils.isEmpty(productImageURL)) {
                                            HashMap<Integer, String> imagesHash = Utils.getImagesHashMap(jobsObject.toString());
                                            productImageURL = imagesHash.get(0);
                                        }
                                        productItems.setImageUrl(productImageURL);
                                        productItems.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                        productItems.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                        productItems.setEquipmentFor(Utils.checkJsonObjStr(jobsObject, "EquipmentFor"));
                                        productItems.setCaetegory(Utils.checkJsonObjStr(jobsObject, "Category"));
                                        productItems.setBrand(Utils.checkJsonObjStr(jobsObject, "Brand"));
                                        productItems.setModel(Utils.checkJsonObjStr(jobsObject, "Model"));
                                        // featuredAdsApiCall stores the raw record JSON too; products
                                        // from the other calls carry no JSON.
                                        productItems.setJsonObj(jobsObject.toString());
                                        // Products from this method and from featuredAdsApiCall
                                        // keep the raw record JSON, while categoryBasedAdsApiCall
                                        // and globalSearchApiCall never call setJsonObj.
                                        productList.add(productItems);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception, including a JSONException from a malformed body,
                                // ends here with isSuccess false and a null list; the return skips
                                // the success report below.
                                recentAdsInteractor.onRecentAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                                return;
                            }
                            // Reached only when parsing finished for every record; the empty
                            // message means there is no error text.
                            recentAdsInteractor.onRecentAdsResponseFromApi(true, productList, "");
                        } else {
                            // An empty or null body gets the same failure report as a parse error.
                            recentAdsInteractor.onRecentAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        }
                    }
                });
    }

    /**
     * Loads active Categories for the mall and reports CategoryDto objects through
     * onCategoryAdsResponseFromApi. Every report passes isSuccess true, the failure paths
     * included, so the listener can tell a failure only by the null list and the non-empty
     * message.
     */
    protected void categoryAdsApiCall() {
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters";
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "Categories");
        requestParams.put("mallId", Utils.getMallsId(mContext));
        requestParams.put("status", "Active");
        new WebServices(mContext).invokeWebService(requestParams, url,
                true, new WebServices.WSResponse() {
                    @Override
                    public void onResponse(boolean isSuccess, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            List<CategoryDto> categoryList = new ArrayList<>();
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // A missing or empty jobs array is handled as in the product
                                // loaders, and an empty list is reported.
                                JSONArray jobsArray = Utils.checkJsonArray(jObj, "jobs");
                                if (jobsArray != null && jobsArray.length() > 0) {
                                    // As in the other loaders, the exception handlers sit outside
                                    // this loop, so one unreadable element drops the entire
                                    // category list.
                                    for (int i = 0; i < jobsArray.length(); i++) {
                                        CategoryDto categoryItems = new CategoryDto();
                                        JSONObject jobsObject = jobsArray.getJSONObject(i);
                                        categoryItems.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                        categoryItems.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                        categoryItems.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                        categoryItems.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                        categoryItems.setJobTypeName(Utils.checkJsonObjStr(jobsObject, "jobTypeName"));
                                        // Categories take their label straight from "Name" and
                                        // their image from Image_URL, with no job-type name rules
                                        // and no fallback to embedded images.
                                        categoryItems.setName(Utils.checkJsonObjStr(jobsObject, "Name"));
                                        categoryItems.setImageUrl(Utils.checkJsonObjStr(jobsObject, "Image_URL"));
                                        categoryItems.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                        categoryItems.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                        categoryList.add(categoryItems);
                                    }
                                }
                            } catch (JSONException e) {
                                recentAdsInteractor.onCategoryAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                                return;
                            } catch (Exception e) {
                                recentAdsInteractor.onCategoryAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                                return;
                            }
                            recentAdsInteractor.onCategoryAdsResponseFromApi(true, categoryList, "");
                        } else {
                            // An empty body is reported with isSuccess true and a null list,
                            // matching the catch paths.
                            recentAdsInteractor.onCategoryAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                        }
                    }
                });
    }

    /**
     * Loads active Posts for the mall and reports through onFeatureAdsResponseFromApi. It fills
     * the fullest ProductDto of all the loaders: the base fields plus location, rental dates, day,
     * week and month prices, the "Price" value as mrp, and the raw record JSON.
     */
    protected void featuredAdsApiCall() {
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters";
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "Posts");
        requestParams.put("mallId", Utils.getMallsId(mContext));
        requestParams.put("status", "Active");
        new WebServices(mContext).invokeWebService(requestParams, url,
                true, new WebServices.WSResponse() {
                    @Override
                    public void onResponse(boolean isSuccess, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            List<ProductDto> productList = new ArrayList<>();
                            try {
                                JSONObject jObj = new JSONObject(response);
                                JSONArray jobsArray = Utils.checkJsonArray(jObj, "jobs");
                                if (jobsArray != null && jobsArray.length() > 0) {
                                    for (int i = 0; i < jobsArray.length(); i++) {
                                        ProductDto productItems = new ProductDto();
                                        JSONObject jobsObject = jobsArray.getJSONObject(i);
                                        productItems.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                        productItems.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                        productItems.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                        productItems.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                        productItems.setCreatedByName(Utils.checkJsonObjStr(jobsObject, "createdByFullName"));
                                        String productName = "";
                                        String strJobTypeName = Utils.checkJsonObjStr(jobsObject, "jobTypeName");
                                        // Same name rules as recentAdsApiCall, written as a flat
                                        // else-if; the last branch again always runs for unmatched
                                        // types because productName is still empty.
                                        if (strJobTypeName.equalsIgnoreCase("Posts")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Equipment Name");
                                        } else if (strJobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Business Name");
                                        } else if (strJobTypeName.equalsIgnoreCase("Spare Parts")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Spare part Name");
                                        } else if (TextUtils.isEmpty(productName)) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Name");
                                        }
                                        productItems.setProductName(productName);
                                        productItems.setJobTypeName(strJobTypeName);
                                        // Same image fallback as recentAdsApiCall: the first
                                        // embedded image when Image_URL is empty, possibly null.
                                        String productImageURL = Utils.checkJsonObjStr(jobsObject, "Image_URL");
                                        if (TextUtils.isEmpty(productImageURL)) {
                                            HashMap<Integer, String> imagesHash = Utils.getImagesHashMap(jobsObject.toString());
                                            productImageURL = imagesHash.get(0);
                                        }
                                        productItems.setImageUrl(productImageURL);
                                        productItems.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                        productItems.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                        productItems.setEquipmentFor(Utils.checkJsonObjStr(jobsObject, "EquipmentFor"));
                                        productItems.setCaetegory(Utils.checkJsonObjStr(jobsObject, "Category"));
                                        productItems.setBrand(Utils.checkJsonObjStr(jobsObject, "Brand"));
                                        productItems.setModel(Utils.checkJsonObjStr(jobsObject, "Model"));
                                        productItems.setLocation(Utils.checkJsonObjStr(jobsObject, "Location"));
                                        productItems.setStartDate(Utils.checkJsonObjStr(jobsObject, "StartDate"));
                                        productItems.setEndDate(Utils.checkJsonObjStr(jobsObject, "EndDate"));
                                        // Prices are stored as the strings the server sends, and
                                        // nothing here parses them into numbers.
                                        productItems.setPricePerDay(Utils.checkJsonObjStr(jobsObject, "Price Per Day"));
                                        productItems.setPricePerWeek(Utils.checkJsonObjStr(jobsObject, "Price Per Week"));
                                        productItems.setPricePerMonth(Utils.checkJsonObjStr(jobsObject, "Price Per Month"));
                                        // The "Price" key feeds the mrp field, not a field named
                                        // price.
                                        productItems.setMrp(Utils.checkJsonObjStr(jobsObject, "Price"));
                                        productItems.setJsonObj(jobsObject.toString());
                                        productList.add(productItems);
                                    }
                                }
                            } catch (JSONException e) {
                                // As in categoryAdsApiCall, failures still pass isSuccess true;
                                // only the null list and the message mark them.
                                recentAdsInteractor.onFeatureAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                                return;
                            } catch (Exception e) {
                                recentAdsInteractor.onFeatureAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                                return;
                            }
                            recentAdsInteractor.onFeatureAdsResponseFromApi(true, productList, "");
                        } else {
                            // An empty body is reported like a parse failure, still with isSuccess
                            // true.
                            recentAdsInteractor.onFeatureAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                        }
                    }
                });
    }

    /**
     * Loads active Posts filtered to one category: refId carries the category id and
     * refTypeProperty names the property it is matched against. Results arrive through
     * onFeatureAdsResponseFromApi, the same callback as featuredAdsApiCall, so a listener that
     * starts both cannot tell their responses apart by callback.
     */
    public void categoryBasedAdsApiCall(String categoryId) {
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters";
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "Posts");
        requestParams.put("mallId", Utils.getMallsId(mContext));
        // categoryId is sent unchanged; no check for null or empty is made here.
        requestParams.put("refId", categoryId);
        requestParams.put("refTypeProperty", "Category");
        requestParams.put("status", "Active");
        new WebServices(mContext).invokeWebService(requestParams, url,
                true, new WebServices.WSResponse() {
                    @Override
                    public void onResponse(boolean isSuccess, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            List<ProductDto> productList = new ArrayList<>();
                            try {
                                JSONObject jObj = new JSONObject(response);
                                JSONArray jobsArray = Utils.checkJsonArray(jObj,
                                        "jobs");
                                if (jobsArray != null && jobsArray.length() > 0) {
                                    for (int i = 0; i < jobsArray.length(); i++) {
                                        ProductDto productItems = new ProductDto();
                                        JSONObject jobsObject = jobsArray.getJSONObject(i);
                                        // Maps the same base fields as recentAdsApiCall but stops
                                        // at Model, so location, dates, prices, mrp and the raw
                                        // JSON stay unset on these products.
                                        productItems.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                        productItems.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                        productItems.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                        productItems.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                        productItems.setCreatedByName(Utils.checkJsonObjStr(jobsObject, "createdByFullName"));
                                        String productName = "";
                                        String strJobTypeName = Utils.checkJsonObjStr(jobsObject, "jobTypeName");
                                        // Same job-type name rules as the other product loaders,
                                        // with "Name" read for any unmatched type.
                                        if (strJobTypeName.equalsIgnoreCase("Posts")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Equipment Name");
                                        } else if (strJobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Business Name");
                                        } else if (strJobTypeName.equalsIgnoreCase("Spare Parts")) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Spare part Name");
                                        } else if (TextUtils.isEmpty(productName)) {
                                            productName = Utils.checkJsonObjStr(jobsObject, "Name");
                                        }
                                        productItems.setProductName(productName);
                                        productItems.setJobTypeName(strJobTypeName);
                                        String productImageURL = Utils.checkJsonObjStr(jobsObject, "Image_URL");
                                        if (TextUtils.isEmpty(productImageURL)) {
                                            HashMap<Integer, String> imagesHash = Utils.getImagesHashMap(jobsObject.toString());
                                            productImageURL = imagesHash.get(0);
                                        }
                                        productItems.setImageUrl(productImageURL);
                                        productItems.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                        productItems.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                        productItems.setEquipmentFor(Utils.checkJsonObjStr(jobsObject, "EquipmentFor"));
                                        productItems.setCaetegory(Utils.checkJsonObjStr(jobsObject, "Category"));
                                        productItems.setBrand(Utils.checkJsonObjStr(jobsObject, "Brand"));
                                        productItems.setModel(Utils.checkJsonObjStr(jobsObject, "Model"));
                                        productList.add(productItems);
                                    }
                                }
                            } catch (JSONException e) {
                                // Every path in this callback passes isSuccess true; a null list
                                // with the error text marks failure.
                                recentAdsInteractor.onFeatureAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                                return;
                            } catch (Exception e) {
                                recentAdsInteractor.onFeatureAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                                return;
                            }
                            recentAdsInteractor.onFeatureAdsResponseFromApi(true, productList, "");
                        } else {
                            recentAdsInteractor.onFeatureAdsResponseFromApi(true, null, mContext.getString(R.string.something_went_wrong));
                        }
                    }
                });
    }

    /**
     * Searches active records of the given type by several properties at once and reports through
     * onSearchedAdsResponseFromApi. Unlike the other calls it sends no mallId and puts the whole
     * query into the URL instead of using RequestParams.
     */
    public void globalSearchApiCall(HashMap<String, String> searchMap, String type) {
        // type is appended without encoding, so it must already be URL-safe.
        StringBuilder searchUrl = new StringBuilder(Utils.getBaseUrl(mContext)
                + "/Services/getMasters?type=" + type + "&status=Active" + "&multiPropSearch=");
        // Builds multiPropSearch as key$value pairs joined by ~, with only the values passed
        // through Uri.encode and the keys appended as given. For example {Brand=CAT, Location=New
        // Town} becomes Brand$CAT~Location$New%20Town, or the reverse, since pair order follows
        // HashMap iteration; an empty map leaves multiPropSearch with no value.
        boolean isFirstPass = true;
        // A null map throws here, before any request is built.
        for (String key : searchMap.keySet()) {
            if (isFirstPass) {
                searchUrl.append(key + "$" + Uri.encode(searchMap.get(key)));
                isFirstPass = false;
            } else {
                searchUrl.append("~" + key + "$" + Uri.encode(searchMap.get(key)));
            }
        }
        // This callback receives only the body and no success flag, so emptiness alone picks the
        // error path.
        APICall apiCall = new APICall(null, searchUrl.toString(), mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                // An empty body reports isSuccess false, like a parse failure.
                if (!TextUtils.isEmpty(response)) {
                    List<ProductDto> productList = new ArrayList<>();
                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONArray jobsArray = Utils.checkJsonArray(jObj,
                                "jobs");
                        if (jobsArray != null && jobsArray.length() > 0) {
                            // One product per record, with the same abort-all behaviour on any
                            // exception inside the loop.
                            for (int i = 0; i < jobsArray.length(); i++) {
                                ProductDto productItems = new ProductDto();
                                JSONObject jobsObject = jobsArray.getJSONObject(i);
                                productItems.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                productItems.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                productItems.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                productItems.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                productItems.setCreatedByName(Utils.checkJsonObjStr(jobsObject, "createdByFullName"));
                                String productName = "";
                                String strJobTypeName = Utils.checkJsonObjStr(jobsObject, "jobTypeName");
                                if (strJobTypeName.equalsIgnoreCase("Posts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Equipment Name");
                                } else if (strJobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Business Name");
                                } else if (strJobTypeName.equalsIgnoreCase("Spare Parts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Spare part Name");
                                } else if (TextUtils.isEmpty(productName)) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Name");
                                }
                                productItems.setProductName(productName);
                                productItems.setJobTypeName(strJobTypeName);
                                String productImageURL = Utils.checkJsonObjStr(jobsObject, "Image_URL");
                                if (TextUtils.isEmpty(productImageURL)) {
                                    HashMap<Integer, String> imagesHash = Utils.getImagesHashMap(jobsObject.toString());
                                    productImageURL = imagesHash.get(0);
                                }
                                productItems.setImageUrl(productImageURL);
                                productItems.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                productItems.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                // Search results also carry dates, prices, location and equipment
                                // fields, but no mrp and no raw JSON.
                                productItems.setStartDate(Utils.checkJsonObjStr(jobsObject, "StartDate"));
                                productItems.setEndDate(Utils.checkJsonObjStr(jobsObject, "EndDate"));
                                productItems.setPricePerDay(Utils.checkJsonObjStr(jobsObject, "Price Per Day"));
                                productItems.setPricePerWeek(Utils.checkJsonObjStr(jobsObject, "Price Per Week"));
                                productItems.setPricePerMonth(Utils.checkJsonObjStr(jobsObject, "Price Per Month"));
                                productItems.setLocation(Utils.checkJsonObjStr(jobsObject, "Location"));
                                productItems.setEquipmentFor(Utils.checkJsonObjStr(jobsObject, "EquipmentFor"));
                                productItems.setCaetegory(Utils.checkJsonObjStr(jobsObject, "Category"));
                                productItems.setBrand(Utils.checkJsonObjStr(jobsObject, "Brand"));
                                productItems.setModel(Utils.checkJsonObjStr(jobsObject, "Model"));
                                productList.add(productItems);
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures report isSuccess false and a null list, then return
                        // before the success report.
                        recentAdsInteractor.onSearchedAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        return;
                    }
                    recentAdsInteractor.onSearchedAdsResponseFromApi(true, productList, "");
                } else {
                    recentAdsInteractor.onSearchedAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                }
            }
        });
        apiCall.execute();
    }

    /**
     * Receives every result of this class; each onResponse makes exactly one of these calls, with
     * a null list and the something_went_wrong text on failure, or a list (possibly empty) and an
     * empty message on success. The category, featured and category-based calls pass true on every
     * path, so for them the null list is the failure marker.
     */
    public interface RecentAdsInteractor {
        void onRecentAdsResponseFromApi(boolean isSuccess, List<ProductDto> productList, String strMsg);
        /**
         * Fed by both featuredAdsApiCall and categoryBasedAdsApiCall.
         */
        void onFeatureAdsResponseFromApi(boolean isSuccess, List<ProductDto> productList, String strMsg);
        /**
         * Fed only by categoryAdsApiCall, always with isSuccess true.
         */
        void onCategoryAdsResponseFromApi(boolean isSuccess, List<CategoryDto> categoryList, String strMsg);
        /**
         * Fed only by globalSearchApiCall, which passes false on every failure path.
         */
        void onSearchedAdsResponseFromApi(boolean isSuccess, List<ProductDto> searchedList, String strMsg);
    }
}
