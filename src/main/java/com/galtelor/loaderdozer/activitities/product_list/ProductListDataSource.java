/*
 * Builds getMasters request URLs from the configured base URL and mall id, sends them through
 * APICall or WebServices, and turns the returned "jobs" JSON array into ProductDto or CategoryDto
 * lists. Every result, success or failure, goes to the one ProductListInteractor given at
 * construction through one of its four callbacks; no method returns data. Paged calls also write
 * the server's totalNumRecords into the caller's Pagination when one is passed. Featured ads take
 * two requests: the first response yields campaign job id lists, and each list is fetched by a
 * second request whose parsed products are reported. Item names are picked by jobTypeName, and an
 * empty Image_URL falls back to the entry at key 0 of the images map that Utils builds from the
 * item's JSON.
 */
package com.galtelor.loaderdozer.activitities.product_list;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.Pagination;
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
 * Holds no per-request state, so one instance can issue several calls; results still all go to the
 * same interactor, and callers tell them apart only by which callback fires.
 */
public class ProductListDataSource {
    /**
     * Used for the base URL, the mall id, the error string and as the context passed to the
     * network helpers, so it must stay usable until every callback has run.
     */
    private Context mContext;
    /**
     * The single receiver of every parsed list and every failure message from this class.
     */
    private ProductListInteractor productListInteractor;

    /**
     * Package-private, so only code in this package can create a data source; neither argument is
     * checked for null here.
     */
    ProductListDataSource(Context context, ProductListInteractor aProductListInteractor) {
        this.mContext = context;
        this.productListInteractor = aProductListInteractor;
    }

    // for recent ads api call
    void recentAdsApiCall(final String codeTypeName, int pageNumber, int pageSize, final Pagination pagination) {

        // The progress indicator is shown only for the first page: pageNumber 1 (or 0) gives true,
        // pageNumber 2 gives false, so later pages load without it.
        boolean isShowProgress = pageNumber <= 1;
        // codeTypeName, pageNumber and pageSize are appended to the query as given, and
        // status=Active is fixed; an example with codeTypeName "Posts", page 2, size 10 produces
        // ...type=Posts&mallId=<id>&pageNumber=2&pageSize=10&status=Active.
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=" + codeTypeName + "&mallId=" + Utils.getMallsId(mContext) + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize + "&status=Active";
        // The result of this method arrives only through this callback, never as a return value,
        // so callers must wait for onRecentAdsResponseFromApi.
        APICall apiCall = new APICall(null, url, mContext, isShowProgress, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                // A null or empty body skips parsing and goes straight to the failure callback at
                // the else branch.
                if (!TextUtils.isEmpty(response)) {
                    List<ProductDto> list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Read before the items so that the count is known even when "jobs" is
                        // missing or empty; 0 is the fallback when the field is absent.
                        int totalNumRecords = Utils.checkJsonObjInt(jsonObject, "totalNumRecords", 0);
                        // A response with no "jobs" array (null here) or an empty one still counts
                        // as success and yields an empty list.
                        JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                        // An empty array skips the loop, so the interactor gets an empty, non-null
                        // list with success true.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                ProductDto productDto = new ProductDto();
                                JSONObject jobsObject = jsonArray.getJSONObject(j);

                                // Numeric fields default to 0 when absent; string fields are read
                                // through Utils.checkJsonObjStr.
                                productDto.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                productDto.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                productDto.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                productDto.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                productDto.setCreatedByName(Utils.checkJsonObjStr(jobsObject, "createdByFullName"));


                                // The display name comes from a different key per jobTypeName,
                                // compared without regard to case.
                                String productName = "", jobTypeName = Utils.checkJsonObjStr(jobsObject, "jobTypeName");
                                // For example, jobTypeName "posts" matches here and the name is
                                // read from "Equipment Name".
                                if (jobTypeName.equalsIgnoreCase("Posts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Equipment Name");
                                } else if (jobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Business Name");
                                } else if (jobTypeName.equalsIgnoreCase("Spare Parts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Spare part Name");
                                } else if (TextUtils.isEmpty("")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Name");
                                }
                                productDto.setProductName(productName);

                                productDto.setJobTypeName(jobTypeName);

                                // Some items carry their picture in Image_URL; only when that is
                                // empty does the code fall back to the images map.
                                String imageUrl = Utils.checkJsonObjStr(jobsObject, "Image_URL");
                                if (TextUtils.isEmpty(imageUrl)) {
                                    // The map is built from the whole item serialised back to a
                                    // string.
                                    HashMap<Integer, String> imagesHashMap = Utils.getImagesHashMap(jobsObject.toString());
                                    // HashMap.get returns null when key 0 is absent, so imageUrl
                                    // can end up null and is stored as such.
                                    imageUrl = imagesHashMap.get(0);
                                }
                                productDto.setImageUrl(imageUrl);
                                productDto.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                productDto.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                productDto.setStartDate(Utils.checkJsonObjStr(jobsObject, "StartDate"));
                                productDto.setEndDate(Utils.checkJsonObjStr(jobsObject, "EndDate"));
                                productDto.setPricePerDay(Utils.checkJsonObjStr(jobsObject, "Price Per Day"));
                                productDto.setPricePerWeek(Utils.checkJsonObjStr(jobsObject, "Price Per Week"));
                                productDto.setPricePerMonth(Utils.checkJsonObjStr(jobsObject, "Price Per Month"));
                                productDto.setLocation(Utils.checkJsonObjStr(jobsObject, "Location"));
                                productDto.setEquipmentFor(Utils.checkJsonObjStr(jobsObject, "EquipmentFor"));
                                productDto.setCaetegory(Utils.checkJsonObjStr(jobsObject, "Category"));
                                productDto.setBrand(Utils.checkJsonObjStr(jobsObject, "Brand"));
                                productDto.setModel(Utils.checkJsonObjStr(jobsObject, "Model"));
                                // The full item JSON is kept on the DTO alongside the picked
                                // fields.
                                productDto.setJsonObj(jobsObject.toString());
                                list.add(productDto);
                            }
                        }

                        // Pagination is optional; when given, its total is set only after every
                        // item parsed, so a parse failure leaves it unchanged.
                        if (pagination != null) {
                            pagination.setTotalRecords(totalNumRecords);
                        }

                    } catch (Exception e) {
                        // Any exception during parsing, not only JSON errors, ends here; the
                        // partly filled list is dropped and null is sent, and the return keeps the
                        // success callback below from also firing.
                        productListInteractor.onRecentAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        return;
                    }

                    // Reached only when the try block completed, so exactly one callback fires per
                    // response.
                    productListInteractor.onRecentAdsResponseFromApi(true, list, "");
                } else {
                    // Empty responses report the same generic message as parse failures, so the
                    // interactor cannot tell the two apart.
                    productListInteractor.onRecentAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                }
            }
        });
        // The request is only sent by execute; all results come back through the onResponse
        // callback above.
        apiCall.execute();
    }

    // for category ads api call
    void categoryAdsApiCall(int pageNumber, int pageSize, final Pagination pagination) {

        // The type is fixed to Categories here, unlike the recent ads call that takes it as a
        // parameter.
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=Categories&mallId=" + Utils.getMallsId(mContext) + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize + "&status=Active";
        // The progress indicator is requested for every page, since true is passed regardless of
        // pageNumber.
        APICall apiCall = new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {

                    // Built before the try so that it survives to the success callback after the
                    // try block.
                    List<CategoryDto> list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int totalNumRecords = Utils.checkJsonObjInt(jsonObject, "totalNumRecords", 0);
                        JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                CategoryDto categoryDto = new CategoryDto();
                                JSONObject jobsObject = jsonArray.getJSONObject(j);

                                // Only the fields a category needs are copied; there is no
                                // per-type name choice or image fallback here, so an empty
                                // Image_URL stays empty.
                                categoryDto.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                categoryDto.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                categoryDto.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                categoryDto.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                categoryDto.setJobTypeName(Utils.checkJsonObjStr(jobsObject, "jobTypeName"));
                                categoryDto.setName(Utils.checkJsonObjStr(jobsObject, "Name"));
                                categoryDto.setImageUrl(Utils.checkJsonObjStr(jobsObject, "Image_URL"));
                                categoryDto.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                categoryDto.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                list.add(categoryDto);
                            }
                        }

                        // Set only on a full parse, as in the recent ads call.
                        if (pagination != null) {
                            pagination.setTotalRecords(totalNumRecords);
                        }

                    } catch (JSONException e) {
                        // JSON errors and all other exceptions both report the same generic
                        // message and return before the success callback.
                        productListInteractor.onCategoryAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        return;
                    } catch (Exception e) {
                        productListInteractor.onCategoryAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        return;
                    }

                    // Reports the list, possibly empty, with an empty error string.
                    productListInteractor.onCategoryAdsResponseFromApi(true, list, "");
                } else {
                    // A null or empty body is reported as a failure with the generic message.
                    productListInteractor.onCategoryAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                }
            }
        });
        apiCall.execute();
    }

    // for featured ads api call
    void featuredAdsApiCall(final String codeTypeName) {

        // Unlike the paged calls, no page, size or status parameter is sent, so the server decides
        // which records come back.
        String url = Utils.getBaseUrl(mContext) + "/services/getMasters?mallId=" + Utils.getMallsId(mContext) + "&type=" + codeTypeName;
        WebServices webServices = new WebServices(mContext);
        // This path uses WebServices, whose callback supplies its own success flag instead of
        // relying on an empty body check.
        webServices.invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean success, String response) {
                // When success is false nothing is reported to the interactor, so no featured
                // callback fires for that request.
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jobsArray = Utils.checkJsonArray(jsonObject, "jobs");
                        if (jobsArray != null && jobsArray.length() > 0) {
                            for (int i = 0; i < jobsArray.length(); i++) {
                                JSONObject dataObject = jobsArray.getJSONObject(i);
                                // Each item may carry its campaign's job ids; items whose
                                // Campaign_Jobs value is empty are skipped.
                                String campaignJobs = Utils.checkJsonObjStr(dataObject, "Campaign_Jobs");
                                if (!TextUtils.isEmpty(campaignJobs)) {
                                    // Ids joined by underscores become comma-separated, e.g.
                                    // "12_15_20" turns into "12,15,20", the form passed as
                                    // PrefferedJobs.
                                    if (campaignJobs.contains("_"))
                                        campaignJobs = campaignJobs.replaceAll("_", ",");
                                    // A separate request is started for each item with campaign
                                    // jobs, so the interactor may get one featured callback per
                                    // such item, in whatever order the responses come back.
                                    getCampaignJobs(campaignJobs);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Only JSON errors are caught here; a parse error reports failure, while a
                        // response with no campaign jobs reports nothing at all.
                        productListInteractor.onFeatureAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                    }
                }
            }
        });
    }

    // to get campaign jobs
    private void getCampaignJobs(String campaignJobsIds) {

        // The comma-separated ids from featuredAdsApiCall go into PrefferedJobs, and only active
        // records are asked for.
        String url = Utils.getBaseUrl(mContext) + "/services/getMasters?mallId=" + Utils.getMallsId(mContext) + "&PrefferedJobs=" + campaignJobsIds + "&status=Active";
        WebServices webServices = new WebServices(mContext);
        webServices.invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean success, String response) {
                // As in the first featured request, a false success flag produces no callback.
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jobsArray = Utils.checkJsonArray(jsonObject, "jobs");
                        // The list is built and reported only when the array has items, so an
                        // empty or missing "jobs" array sends no callback, not even an empty list.
                        if (jobsArray != null && jobsArray.length() > 0) {
                            List<ProductDto> list = new ArrayList<>();
                            for (int i = 0; i < jobsArray.length(); i++) {
                                ProductDto productDto = new ProductDto();
                                JSONObject jobsObject = jobsArray.getJSONObject(i);

                                // Same field mapping as the recent ads call, except that dates,
                                // prices and location are not copied here.
                                productDto.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                productDto.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                productDto.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                productDto.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                productDto.setCreatedByName(Utils.checkJsonObjStr(jobsObject, "createdByFullName"));


                                String productName = "", jobTypeName = Utils.checkJsonObjStr(jobsObject, "jobTypeName");
                                if (jobTypeName.equalsIgnoreCase("Posts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Equipment Name");
                                } else if (jobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Business Name");
                                } else if (jobTypeName.equalsIgnoreCase("Spare Parts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Spare part Name");
                                } else if (TextUtils.isEmpty("")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Name");
                                }
                                productDto.setProductName(productName);

                                productDto.setJobTypeName(jobTypeName);

                                String imageUrl = Utils.checkJsonObjStr(jobsObject, "Image_URL");
                                if (TextUtils.isEmpty(imageUrl)) {
                                    HashMap<Integer, String> imagesHashMap = Utils.getImagesHashMap(jobsObject.toString());
                                    imageUrl = imagesHashMap.get(0);
                                }
                                productDto.setImageUrl(imageUrl);
                                productDto.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                productDto.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                productDto.setEquipmentFor(Utils.checkJsonObjStr(jobsObject, "EquipmentFor"));
                                productDto.setCaetegory(Utils.checkJsonObjStr(jobsObject, "Category"));
                                productDto.setBrand(Utils.checkJsonObjStr(jobsObject, "Brand"));
                                productDto.setModel(Utils.checkJsonObjStr(jobsObject, "Model"));
                                productDto.setJsonObj(jobsObject.toString());
                                list.add(productDto);
                            }

                            // Reported once per campaign request, after all of its items are
                            // parsed.
                            productListInteractor.onFeatureAdsResponseFromApi(true, list, "");
                        }

                    } catch (JSONException e) {
                        // Only JSONException is caught; a failed parse reports the generic message
                        // with a null list.
                        productListInteractor.onFeatureAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                    }
                }
            }
        });
    }

    // for category_based ads api call
    void categoryBasedAdsApiCall(String categoryName, int pageNumber, int pageSize, final Pagination pagination) {

        // categoryName is added as the value of the Category property in multiPropSearch and the
        // type is fixed to Posts; with categoryName "Cranes" the query holds
        // multiPropSearch=Category$Cranes.
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=Posts&mallId=" + Utils.getMallsId(mContext) + "&status=Active&multiPropSearch=Category$" + categoryName + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize;
        // The progress indicator is requested for every page here.
        APICall apiCall = new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    List<ProductDto> list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int totalNumRecords = Utils.checkJsonObjInt(jsonObject, "totalNumRecords", 0);
                        JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductDto productDto = new ProductDto();
                                JSONObject jobsObject = jsonArray.getJSONObject(i);

                                productDto.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                productDto.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                productDto.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                productDto.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                productDto.setCreatedByName(Utils.checkJsonObjStr(jobsObject, "createdByFullName"));


                                // Name choice follows the same rules as the recent ads call, with
                                // the final branch taken for any unlisted type.
                                String productName = "", jobTypeName = Utils.checkJsonObjStr(jobsObject, "jobTypeName");
                                if (jobTypeName.equalsIgnoreCase("Posts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Equipment Name");
                                } else if (jobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Business Name");
                                } else if (jobTypeName.equalsIgnoreCase("Spare Parts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Spare part Name");
                                } else if (TextUtils.isEmpty("")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Name");
                                }
                                productDto.setProductName(productName);

                                productDto.setJobTypeName(jobTypeName);

                                String imageUrl = Utils.checkJsonObjStr(jobsObject, "Image_URL");
                                if (TextUtils.isEmpty(imageUrl)) {
                                    HashMap<Integer, String> imagesHashMap = Utils.getImagesHashMap(jobsObject.toString());
                                    imageUrl = imagesHashMap.get(0);
                                }
                                productDto.setImageUrl(imageUrl);
                                productDto.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                productDto.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                productDto.setStartDate(Utils.checkJsonObjStr(jobsObject, "StartDate"));
                                productDto.setEndDate(Utils.checkJsonObjStr(jobsObject, "EndDate"));
                                productDto.setPricePerDay(Utils.checkJsonObjStr(jobsObject, "Price Per Day"));
                                productDto.setPricePerWeek(Utils.checkJsonObjStr(jobsObject, "Price Per Week"));
                                productDto.setPricePerMonth(Utils.checkJsonObjStr(jobsObject, "Price Per Month"));
                                productDto.setLocation(Utils.checkJsonObjStr(jobsObject, "Location"));
                                productDto.setEquipmentFor(Utils.checkJsonObjStr(jobsObject, "EquipmentFor"));
                                productDto.setCaetegory(Utils.checkJsonObjStr(jobsObject, "Category"));
                                productDto.setBrand(Utils.checkJsonObjStr(jobsObject, "Brand"));
                                productDto.setModel(Utils.checkJsonObjStr(jobsObject, "Model"));
                                productDto.setJsonObj(jobsObject.toString());
                                // Items whose status is Inactive, in any case, are left out of the
                                // list but still counted in totalNumRecords, so the shown count
                                // can be smaller than the total.
                                if (!productDto.getCurrentJobStatus().equalsIgnoreCase("Inactive")) {
                                    list.add(productDto);
                                }
                            }
                        }

                        // The total comes from the server and is set only after a full parse.
                        if (pagination != null) {
                            pagination.setTotalRecords(totalNumRecords);
                        }

                    } catch (Exception e) {
                        // Results of this call, including failures, go through the featured ads
                        // callback, so the interactor handles category-based lists and featured
                        // lists in one place.
                        productListInteractor.onFeatureAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        return;
                    }

                    // Fires once per response with the filtered list, which may be empty.
                    productListInteractor.onFeatureAdsResponseFromApi(true, list, "");
                } else {
                    // An empty body reports the generic failure message through the same featured
                    // callback.
                    productListInteractor.onFeatureAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                }
            }
        });
        apiCall.execute();
    }

    // for global search api call
    void globalSearchApiCall(String url) {
        // The full URL, query included, is built by the caller; nothing from this class is added
        // to it.
        APICall apiCall = new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    List<ProductDto> list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Search results have no totalNumRecords read and no Pagination update.
                        JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductDto productDto = new ProductDto();
                                JSONObject jobsObject = jsonArray.getJSONObject(i);

                                productDto.setId(Utils.checkJsonObjInt(jobsObject, "id", 0));
                                productDto.setItemCode(Utils.checkJsonObjStr(jobsObject, "ItemCode"));
                                productDto.setCreatedOn(Utils.checkJsonObjStr(jobsObject, "createdOn"));
                                productDto.setCreatedById(Utils.checkJsonObjInt(jobsObject, "createdById", 0));
                                productDto.setCreatedByName(Utils.checkJsonObjStr(jobsObject, "createdByFullName"));


                                String productName = "", jobTypeName = Utils.checkJsonObjStr(jobsObject, "jobTypeName");
                                if (jobTypeName.equalsIgnoreCase("Posts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Equipment Name");
                                } else if (jobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Business Name");
                                } else if (jobTypeName.equalsIgnoreCase("Spare Parts")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Spare part Name");
                                } else if (TextUtils.isEmpty("")) {
                                    productName = Utils.checkJsonObjStr(jobsObject, "Name");
                                }
                                productDto.setProductName(productName);

                                productDto.setJobTypeName(jobTypeName);

                                String imageUrl = Utils.checkJsonObjStr(jobsObject, "Image_URL");
                                if (TextUtils.isEmpty(imageUrl)) {
                                    HashMap<Integer, String> imagesHashMap = Utils.getImagesHashMap(jobsObject.toString());
                                    imageUrl = imagesHashMap.get(0);
                                }
                                productDto.setImageUrl(imageUrl);
                                productDto.setDescription(Utils.checkJsonObjStr(jobsObject, "Description"));
                                productDto.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObject, "Current_Job_Status"));
                                productDto.setStartDate(Utils.checkJsonObjStr(jobsObject, "StartDate"));
                                productDto.setEndDate(Utils.checkJsonObjStr(jobsObject, "EndDate"));
                                productDto.setPricePerDay(Utils.checkJsonObjStr(jobsObject, "Price Per Day"));
                                productDto.setPricePerWeek(Utils.checkJsonObjStr(jobsObject, "Price Per Week"));
                                productDto.setPricePerMonth(Utils.checkJsonObjStr(jobsObject, "Price Per Month"));
                                productDto.setLocation(Utils.checkJsonObjStr(jobsObject, "Location"));
                                productDto.setEquipmentFor(Utils.checkJsonObjStr(jobsObject, "EquipmentFor"));
                                productDto.setCaetegory(Utils.checkJsonObjStr(jobsObject, "Category"));
                                productDto.setBrand(Utils.checkJsonObjStr(jobsObject, "Brand"));
                                productDto.setModel(Utils.checkJsonObjStr(jobsObject, "Model"));
                                productDto.setJsonObj(jobsObject.toString());
                                // Every parsed item is added; no status filter is applied to
                                // search results.
                                list.add(productDto);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception during parsing reports failure with a null list and
                        // returns before the success callback.
                        productListInteractor.onSearchedAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                        return;
                    }

                    // Sent after a full parse, with an empty error string and a list that may be
                    // empty.
                    productListInteractor.onSearchedAdsResponseFromApi(true, list, "");
                } else {
                    // A null or empty body is reported as a failure.
                    productListInteractor.onSearchedAdsResponseFromApi(false, null, mContext.getString(R.string.something_went_wrong));
                }
            }
        });
        apiCall.execute();
    }

    // interface for product list interactor
    public interface ProductListInteractor {
        /**
         * In every callback, success true comes with a non-null list and an empty error, and
         * success false comes with a null list and the localized generic message.
         */
        void onRecentAdsResponseFromApi(boolean success, List<ProductDto> productDtoList, String error);

        /**
         * Called only by categoryAdsApiCall, once per response.
         */
        void onCategoryAdsResponseFromApi(boolean success, List<CategoryDto> categoryDtoList, String error);

        /**
         * Shared by the featured ads chain and categoryBasedAdsApiCall; during the featured chain
         * it may fire several times or not at all for one request.
         */
        void onFeatureAdsResponseFromApi(boolean success, List<ProductDto> productDtoList, String error);

        /**
         * Called only by globalSearchApiCall, once per response.
         */
        void onSearchedAdsResponseFromApi(boolean success, List<ProductDto> productDtoList, String error);
    }
}
