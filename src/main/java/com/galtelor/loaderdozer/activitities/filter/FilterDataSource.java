/*
 * Builds request URLs for two server endpoints, runs them through APICall, parses the JSON replies
 * into CategoryDto lists and passes the results back to the owning FilterPresenter. The
 * three-argument getDataFromAPI fetches one master list and echoes typeName back so the presenter
 * can route it. The four-argument overload fetches categories, types, brands and models in one
 * call and reports with an empty typeName. When the body is empty, or anything throws while
 * parsing, onFailure is called instead of onResponse.
 */
package com.galtelor.loaderdozer.activitities.filter;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterDataSource {

    /**
     * Callbacks go straight to this concrete presenter, which implements FilterDataSourceListener
     * below.
     */
    private FilterPresenter filterPresenter;

    public interface FilterDataSourceListener {
        void onResponse(String typeName, List<CategoryDto> categoryDtoList);

        void onResponse(String typeName, List<CategoryDto> categoryDtoList, List<CategoryDto> locationDtoList, List<CategoryDto> typeDtoList, List<CategoryDto> brandDtoList);

        void onFailure(String typeName);
    }

    public FilterDataSource(FilterPresenter filterPresenter) {
        this.filterPresenter = filterPresenter;
    }

    public void getDataFromAPI(Context mContext, String typeName, String apiParams) {
        // With typeName "Brands" and apiParams "&refId=5&refTypeProperty=Categories" this yields
        // base + "/Services/getMasters?type=Brands&status=Active&mallId=" + mall id +
        // "&refId=5&refTypeProperty=Categories". An empty apiParams adds nothing after the mall
        // id.
        String API_URL = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=" + typeName + "&status=Active" + "&mallId=" + Utils.getMallsId(mContext) + apiParams;
        // execute starts the request; the callback below handles the reply once it completes.
        new APICall(null, API_URL, mContext, false, new APICall.APIResponse() {
            @Override
            public void onResponse(String responseStr) {
                if (!TextUtils.isEmpty(responseStr)) {
                    List<CategoryDto> categoriesList = new ArrayList<>();
                    try {
                        JSONObject dataObj = new JSONObject(responseStr);
                        // A missing or empty "jobs" array is not a failure: an empty list is still
                        // passed to onResponse.
                        JSONArray categoryArray = Utils.checkJsonArray(dataObj, "jobs");
                        if (categoryArray != null && categoryArray.length() > 0) {
                            for (int i = 0; i < categoryArray.length(); i++) {
                                CategoryDto dto = new CategoryDto();
                                JSONObject jobsObj = categoryArray.getJSONObject(i);
                                // An absent integer field falls back to 0, so a record without an
                                // id gets id 0.
                                dto.setId(Utils.checkJsonObjInt(jobsObj, "id", 0));
                                dto.setItemCode(Utils.checkJsonObjStr(jobsObj, "ItemCode"));
                                dto.setCreatedOn(Utils.checkJsonObjStr(jobsObj, "createdOn"));
                                dto.setCreatedById(Utils.checkJsonObjInt(jobsObj, "createdById", 0));
                                dto.setJobTypeName(Utils.checkJsonObjStr(jobsObj, "jobTypeName"));
                                dto.setName(Utils.checkJsonObjStr(jobsObj, "Name"));
                                dto.setImageUrl(Utils.checkJsonObjStr(jobsObj, "Image_URL"));
                                dto.setDescription(Utils.checkJsonObjStr(jobsObj, "Description"));
                                dto.setCurrentJobStatus(Utils.checkJsonObjStr(jobsObj, "Current_Job_Status"));
                                // The three dependency fields are filled from the record's
                                // "Categories", "Type" and "Brand" keys. FilterActivity later
                                // reads a brand's brandDependency for its second reference id.
                                dto.setTypeDependency(Utils.checkJsonObjStr(jobsObj, "Categories"));
                                dto.setBrandDependency(Utils.checkJsonObjStr(jobsObj, "Type"));
                                dto.setModelDependency(Utils.checkJsonObjStr(jobsObj, "Brand"));
                                categoriesList.add(dto);
                            }
                        }
                        // typeName is echoed unchanged because the presenter routes the list by
                        // it, for example "Brands" to onBrandResponse.
                        filterPresenter.onResponse(typeName, categoriesList);
                    } catch (Exception e) {
                        filterPresenter.onFailure(typeName);
                        e.printStackTrace();
                    }
                } else {
                    filterPresenter.onFailure(typeName);
                }
            }
        }).execute();
    }

    public void getDataFromAPI(Context mContext, String categoryJobId, String typeJobId, String brandJobId) {
        // Only non-empty ids are appended. With categoryJobId "4" and the others empty, the URL
        // ends in "getCategories?mallId=" + mall id + "&categoryJobId=4".
        String API_URL = Utils.getBaseUrl(mContext) + "/CustomAPIs/getCategories" + "?mallId=" + Utils.getMallsId(mContext);
        if (!TextUtils.isEmpty(categoryJobId)) {
            API_URL = API_URL + "&categoryJobId=" + categoryJobId;
        }
        if (!TextUtils.isEmpty(typeJobId)) {
            API_URL = API_URL + "&typeJobId=" + typeJobId;
        }
        if (!TextUtils.isEmpty(brandJobId)) {
            API_URL = API_URL + "&brandJobId=" + brandJobId;
        }
        new APICall(null, API_URL, mContext, false, new APICall.APIResponse() {
            @Override
            public void onResponse(String responseStr) {
                if (!TextUtils.isEmpty(responseStr)) {
                    List<CategoryDto> categoryDtoList = new ArrayList<>();
                    // The lists are filled one step off from their names: "types" goes into
                    // locationDtoList, "brands" into typeDtoList and "models" into brandDtoList,
                    // and they are passed on in that position order.
                    List<CategoryDto> locationDtoList = new ArrayList<>();
                    List<CategoryDto> typeDtoList = new ArrayList<>();
                    List<CategoryDto> brandDtoList = new ArrayList<>();
                    try {
                        JSONObject dataObj = new JSONObject(responseStr);
                        JSONArray categoryArray = Utils.checkJsonArray(dataObj, "categories");
                        if (categoryArray != null && categoryArray.length() > 0) {
                            for (int i = 0; i < categoryArray.length(); i++) {
                                CategoryDto dto = new CategoryDto();
                                JSONObject jobsObj = categoryArray.getJSONObject(i);
                                dto.setId(Utils.checkJsonObjInt(jobsObj, "id", 0));
                                dto.setName(Utils.checkJsonObjStr(jobsObj, "Name"));
                                dto.setImageUrl(Utils.checkJsonObjStr(jobsObj, "Image"));
                                dto.setDescription(Utils.checkJsonObjStr(jobsObj, "Description"));
                                categoryDtoList.add(dto);
                            }
                        }

                        JSONArray locationsArray = Utils.checkJsonArray(dataObj, "types");
                        if (locationsArray != null && locationsArray.length() > 0) {
                            for (int i = 0; i < locationsArray.length(); i++) {
                                CategoryDto dto = new CategoryDto();
                                JSONObject jobsObj = locationsArray.getJSONObject(i);
                                dto.setId(Utils.checkJsonObjInt(jobsObj, "id", 0));
                                dto.setName(Utils.checkJsonObjStr(jobsObj, "Name"));
                                dto.setTypeDependency(Utils.checkJsonObjStr(jobsObj, "Categories"));
                                locationDtoList.add(dto);
                            }
                        }

                        JSONArray brandArray = Utils.checkJsonArray(dataObj, "brands");
                        if (brandArray != null && brandArray.length() > 0) {
                            for (int i = 0; i < brandArray.length(); i++) {
                                CategoryDto dto = new CategoryDto();
                                JSONObject jobsObj = brandArray.getJSONObject(i);
                                dto.setId(Utils.checkJsonObjInt(jobsObj, "id", 0));
                                dto.setName(Utils.checkJsonObjStr(jobsObj, "Name"));
                                dto.setTypeDependency(Utils.checkJsonObjStr(jobsObj, "Categories"));
                                dto.setBrandDependency(Utils.checkJsonObjStr(jobsObj, "Type"));
                                typeDtoList.add(dto);
                            }
                        }

                        JSONArray modelArray = Utils.checkJsonArray(dataObj, "models");
                        if (modelArray != null && modelArray.length() > 0) {
                            for (int i = 0; i < modelArray.length(); i++) {
                                CategoryDto dto = new CategoryDto();
                                JSONObject jobsObj = modelArray.getJSONObject(i);
                                dto.setId(Utils.checkJsonObjInt(jobsObj, "id", 0));
                                dto.setName(Utils.checkJsonObjStr(jobsObj, "Name"));
                                // Model records read their category dependency from the singular
                                // "Category" key, while types and brands read "Categories".
                                dto.setTypeDependency(Utils.checkJsonObjStr(jobsObj, "Category"));
                                dto.setBrandDependency(Utils.checkJsonObjStr(jobsObj, "Type"));
                                dto.setModelDependency(Utils.checkJsonObjStr(jobsObj, "Brand"));
                                brandDtoList.add(dto);
                            }
                        }
                        // The empty typeName is ignored, because the presenter's five-argument
                        // onResponse doesn't route by it.
                        filterPresenter.onResponse("", categoryDtoList, locationDtoList, typeDtoList, brandDtoList);
                    } catch (Exception e) {
                        // Failures of this combined request report "", so the listener can't tell
                        // them apart by message.
                        filterPresenter.onFailure("");
                        e.printStackTrace();
                    }
                } else {
                    filterPresenter.onFailure("");
                }
            }
        }).execute();
    }
}
