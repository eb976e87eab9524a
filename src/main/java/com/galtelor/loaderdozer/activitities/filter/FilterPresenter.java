/*
 * Sits between FilterActivity and FilterDataSource. Its request methods turn selections into
 * query-string suffixes for the data source, and the data source's callbacks are routed to the
 * listener by the typeName they echo back. The constructor creates its own FilterDataSource wired
 * back to this presenter, so each presenter has one data source of its own.
 */
package com.galtelor.loaderdozer.activitities.filter;

import android.content.Context;

import com.galtelor.loaderdozer.dtos.CategoryDto;

import java.util.List;

public class FilterPresenter implements FilterDataSource.FilterDataSourceListener {

    /**
     * The view that receives every routed result and failure; it is set once in the constructor.
     */
    private FilterPresenterListener filterPresenterListener;
    private FilterDataSource filterDataSource;

    public interface FilterPresenterListener {
        void onCategoryResponse(List<CategoryDto> categoryDtoList);

        void onDataResponse(List<CategoryDto> categoryDtoList, List<CategoryDto> locationDtoList, List<CategoryDto> typeDtoList, List<CategoryDto> brandDtoList);

        void onTypeResponse(List<CategoryDto> typeDtoList);

        void onBrandResponse(List<CategoryDto> brandDtoList);

        void onModelResponse(List<CategoryDto> modelDtos);

        void onFailure(String message);
    }

    public FilterPresenter(FilterPresenterListener filterPresenterListener) {
        this.filterPresenterListener = filterPresenterListener;
        filterDataSource = new FilterDataSource(this);
    }

    public void getAllTypeData(Context mContext, String categoryJobId, String typeJobId, String brandJobId) {
        filterDataSource.getDataFromAPI(mContext, categoryJobId, typeJobId, brandJobId);
    }

    public void getData(Context mContext, String typeName) {
        // An empty suffix leaves only the type, status and mall filters in the URL.
        filterDataSource.getDataFromAPI(mContext, typeName, "");
    }

    public void getTypeData(Context mContext, String typeName, String refId, String refTypeProperty) {
        // refTypeProperty is not used: the suffix always says Categories. For refId "5" it becomes
        // "&refId=5&refTypeProperty=Categories".
        filterDataSource.getDataFromAPI(mContext, typeName, "&refId=" + refId + "&refTypeProperty=" + "Categories");
    }

    public void getBrandData(Context mContext, String typeName, String refId1, String refTypePropertyName1, String refId2, String refTypePropertyName2) {
        // The property-name arguments are not used; the labels are fixed, so refId1 is always sent
        // as Type and refId2 as Categories.
        filterDataSource.getDataFromAPI(mContext, typeName, "&refId1=" + refId1 + "&refTypeProperty1=" + "Type" + "&refId2=" + refId2 + "&refTypeProperty2=" + "Categories");
    }

    public void getModelData(Context mContext, String typeName, String refId1, String refTypePropertyName1, String refId2, String refTypePropertyName2, String refId3, String refTypePropertyName3) {
        // Same pattern with three references, labelled Brand, Type and Category in that fixed
        // order, whatever names are passed in.
        filterDataSource.getDataFromAPI(mContext, typeName, "&refId1=" + refId1 + "&refTypeProperty1=" + "Brand" + "&refId2=" + refId2 + "&refTypeProperty2=" + "Type" + "&refId3=" + refId3 + "&refTypeProperty3=" + "Category");
    }

    @Override
    public void onResponse(String typeName, List<CategoryDto> categoryDtoList) {
        // Matching ignores case and expects the exact words used in the requests, such as "Type"
        // rather than "Types". Any other typeName, including "", reaches no listener method.
        if (typeName.equalsIgnoreCase("Categories")) {
            filterPresenterListener.onCategoryResponse(categoryDtoList);
        } else if (typeName.equalsIgnoreCase("Brands")) {
            filterPresenterListener.onBrandResponse(categoryDtoList);
        } else if (typeName.equalsIgnoreCase("Type")) {
            filterPresenterListener.onTypeResponse(categoryDtoList);
        } else if (typeName.equalsIgnoreCase("Models")) {
            filterPresenterListener.onModelResponse(categoryDtoList);
        }
    }

    @Override
    public void onResponse(String typeName, List<CategoryDto> categoryDtoList, List<CategoryDto> locationDtoList, List<CategoryDto> typeDtoList, List<CategoryDto> brandDtoList) {
        // The four lists are forwarded in position order; typeName plays no part here.
        filterPresenterListener.onDataResponse(categoryDtoList, locationDtoList, typeDtoList, brandDtoList);
    }

    @Override
    public void onFailure(String message) {
        // The message is the typeName of the failed request, or "" when the combined request
        // failed.
        filterPresenterListener.onFailure(message);
    }

}
