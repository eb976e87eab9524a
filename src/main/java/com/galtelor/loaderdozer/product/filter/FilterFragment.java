/*
 * Shows a filter screen of four cascading spinners (category, type, brand and model) whose lists
 * come from FilterPresenter callbacks. onCreateView reads an earlier filter JSON from the
 * arguments into the previous* name and id strings, shows a progress dialog and asks the presenter
 * for data using the saved ids. onDataResponse fills all four spinners, reselects the saved names
 * and, after a delay, attaches selection listeners. Picking a category, type or brand clears the
 * levels below it, detaches every listener and requests fresh data; the next onDataResponse
 * attaches them again. Apply merges the chosen names and ids into the original JSON and hands it
 * to SearchActivity.searchItem.
 */
package com.galtelor.loaderdozer.product.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.filter.FilterPresenter;
import com.galtelor.loaderdozer.activitities.search.SearchActivity;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends BaseFragment implements FilterPresenter.FilterPresenterListener {

  AppBarLayout app_bar_layout;
  private Context mContext;
  private LinearLayout backIV;
  private Spinner categorySpinner, brandSpinner, typeSpinner, modelSpinner;
  /**
   * Each DTO list is filled in the same order as its name list and adapter, so a spinner position
   * is also an index into the matching DTO list.
   */
  private List<CategoryDto> categoryDtoList, brandDtoList, typeDtoList, modelDtoList, locationDtoList;
  private List<String> categoryList, brandList, typeList, modelList, locationList, mfgYearList;
  /**
   * Raw JSON from the arguments, kept so that apply can start from it and keep keys other than the
   * four filter levels.
   */
  private String paramObj;
  private RelativeLayout categoryRL;
  /**
   * Request code that onActivityResult compares against.
   */
  private static final int SEARCH_CODE = 1111;
  private TextView applyTV, resetTV;

  /**
   * Display name of the current or restored choice at each level, used to reselect by exact name
   * after an adapter is replaced; an empty string means no choice at that level.
   */
  String previousCategories = "";
  String previousBrands = "";
  String previousType = "";
  String previousModels = "";
  /**
   * Ids of the current choices, sent to the presenter and written into the JSON on apply;
   * listeners update them and reset the levels below.
   */
  String previousCategoriesId = "";
  String previousTypeId = "";
  String previousBrandsId = "";
  String previousModelsId = "";
  FilterPresenter filterPresenter;
  /**
   * At most one progress dialog is held here; null means none has been built since the last hide.
   */
  private ACProgressFlower dialog = null;

  @Nullable
  @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.activity_filter, container, false);

    mContext = getActivity();

    initView(rootView);

    initListeners();

    filterPresenter = new FilterPresenter(this);

    // Cleared so showProgress builds a dialog for this new view rather than reusing one from an
    // earlier view.
    dialog = null;
    showProgress();

    // With no arguments, every previous* field stays empty and the request below is unfiltered.
    Bundle bundle = getArguments();
    if (bundle != null) {
      paramObj = bundle.getString(OnGoConstants.paramObj);
      // A null or malformed string ends up in the catch, leaving only the fields read before the
      // failure.
      try {
        JSONObject jsonObject = new JSONObject(paramObj);

        previousCategories = Utils.checkJsonObjStr(jsonObject, "Category");
        previousBrands = Utils.checkJsonObjStr(jsonObject, "Brand");
        previousType = Utils.checkJsonObjStr(jsonObject, "Type");
        previousModels = Utils.checkJsonObjStr(jsonObject, "Model");

        previousCategoriesId = Utils.checkJsonObjStr(jsonObject, "CategoryId");
        previousTypeId = Utils.checkJsonObjStr(jsonObject, "TypeId");
        previousBrandsId = Utils.checkJsonObjStr(jsonObject, "BrandId");
        previousModelsId = Utils.checkJsonObjStr(jsonObject, "ModelId");

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Saved type and brand ids are used only when a category id exists. For example,
    // {"CategoryId":"3","TypeId":"7"} gives getAllTypeData(ctx, "3", "7", ""). Without a category
    // id all three arguments are blank.
    if (!TextUtils.isEmpty(previousCategoriesId)) {
      filterPresenter.getAllTypeData(mContext, previousCategoriesId, previousTypeId, previousBrandsId);
    } else {
      filterPresenter.getAllTypeData(mContext, "", "", "");
    }

    return rootView;
  }

  @Override public void initView(View rootView) {

    app_bar_layout = rootView.findViewById(R.id.app_bar_layout);

    app_bar_layout.setVisibility(View.GONE);
    backIV = rootView.findViewById(R.id.backIV);
    categorySpinner = rootView.findViewById(R.id.categorySpinner);
    categoryRL = rootView.findViewById(R.id.categoryRL);
    brandSpinner = rootView.findViewById(R.id.brandSpinner);
    typeSpinner = rootView.findViewById(R.id.typeSpinner);
    modelSpinner = rootView.findViewById(R.id.modelSpinner);
    applyTV = rootView.findViewById(R.id.applyTV);
    resetTV = rootView.findViewById(R.id.resetTV);
  }

  @Override public void initListeners() {

    backIV.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
      }
    });

    // Reset empties every level and reloads unfiltered data. Listeners are removed first so that
    // swapping in the new adapters cannot start another request; onDataResponse attaches them
    // again.
    resetTV.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        previousCategories = previousBrands = previousType = previousModels = "";
        previousCategoriesId = previousTypeId = previousBrandsId = previousModelsId = "";
        filterPresenter.getAllTypeData(mContext, "", "", "");
        removeListener();
      }
    });

    applyTV.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {


        // Starts from the incoming JSON when there is one, so apply only overwrites the eight
        // filter keys.
        JSONObject jsonObject = new JSONObject();
        try {
          if (!TextUtils.isEmpty(paramObj)) {
            jsonObject = new JSONObject(paramObj);
          }
          // getSelectedItem is null when a spinner has no adapter or an empty list. The keys for
          // that level then keep whatever paramObj already held.
          if (categorySpinner.getSelectedItem() != null) {
            jsonObject.put("Category", categorySpinner.getSelectedItem().toString());
            // The id comes from the tracked field, not from the spinner position. The two match
            // only after the listeners have recorded the current choice.
            jsonObject.put("CategoryId", previousCategoriesId);
          }

          if (brandSpinner.getSelectedItem() != null) {
            jsonObject.put("Brand", brandSpinner.getSelectedItem().toString());
            jsonObject.put("BrandId", previousBrandsId);
          }
          if (typeSpinner.getSelectedItem() != null) {
            jsonObject.put("Type", typeSpinner.getSelectedItem().toString());
            jsonObject.put("TypeId", previousTypeId);
          }
          if (modelSpinner.getSelectedItem() != null) {
            jsonObject.put("Model", modelSpinner.getSelectedItem().toString());
            jsonObject.put("ModelId", previousModelsId);
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra(OnGoConstants.paramObj, jsonObject.toString());

        // The merged JSON is delivered only when the host is a SearchActivity; in any other host,
        // apply changes nothing outside this fragment.
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
          ((SearchActivity) getActivity()).searchItem(jsonObject.toString());
        }
      }
    });
  }

  /**
   * Replaces only the category list. An empty result hides progress and clears the three dependent
   * spinners; a non-empty one leaves the dialog showing.
   */
  @Override public void onCategoryResponse(List<CategoryDto> categoryDtoList) {
    this.categoryDtoList = categoryDtoList;
    categoryList = new ArrayList<>();
    for (CategoryDto categoryDto : categoryDtoList) {
      categoryList.add(categoryDto.getName());
    }

    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, categoryList);
    categorySpinner.setAdapter(categoryAdapter);

    if (!TextUtils.isEmpty(previousCategories)) {
      // indexOf needs an exact, case-sensitive name match; if nothing matches, the spinner stays
      // on its default position.
      int index = categoryList.indexOf(previousCategories);
      if (index >= 0) {
        categorySpinner.setSelection(index);
      }
    }
    if (categoryDtoList.size() == 0) {

      hideProgress();

      typeSpinner.setAdapter(null);

      brandSpinner.setAdapter(null);

      modelSpinner.setAdapter(null);
    }
  }

  // if user selected item from search activity
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results returned for SEARCH_CODE are read.
    if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_CODE) {
      if (null != data) {
        // Blank defaults let the comparison below run even when the extras are absent.
        String searchType = "";
        String searchItem = "";

        if (data.hasExtra("SEARCH_TYPE")) {
          searchType = data.getStringExtra("SEARCH_TYPE");
        }
        if (data.hasExtra("SEARCH_SELECTED_ITEM")) {
          searchItem = data.getStringExtra("SEARCH_SELECTED_ITEM");
        }
        if (searchType.equalsIgnoreCase("SEARCH_TYPE_LOCATIONS")) {

        }
      }
    }
  }

  /**
   * An empty brand list hides progress and clears only the model spinner, the one level below
   * brand.
   */
  @Override public void onBrandResponse(List<CategoryDto> brandDtoList) {

    this.brandDtoList = brandDtoList;
    brandList = new ArrayList<>();
    for (CategoryDto categoryDto : brandDtoList) {
      brandList.add(categoryDto.getName());
    }
    ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, brandList);
    brandSpinner.setAdapter(brandAdapter);

    if (!TextUtils.isEmpty(previousBrands)) {
      int index = brandList.indexOf(previousBrands);
      if (index >= 0) {
        brandSpinner.setSelection(index);
      }
    }
    if (brandDtoList.size() == 0) {

      hideProgress();

      modelSpinner.setAdapter(null);
    }
  }

  /**
   * An empty type list hides progress and clears brand and model, the levels below type.
   */
  @Override public void onTypeResponse(List<CategoryDto> typeDtoList) {
    this.typeDtoList = typeDtoList;
    typeList = new ArrayList<>();
    for (CategoryDto categoryDto : typeDtoList) {
      typeList.add(categoryDto.getName());
    }
    ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, typeList);
    typeSpinner.setAdapter(typeAdapter);

    if (!TextUtils.isEmpty(previousType)) {
      int index = typeList.indexOf(previousType);
      if (index >= 0) {
        typeSpinner.setSelection(index);
      }
    }
    if (typeDtoList.size() == 0) {

      hideProgress();

      brandSpinner.setAdapter(null);

      modelSpinner.setAdapter(null);
    }
  }

  /**
   * Model is the last level, so this callback hides progress whether or not the list is empty.
   */
  @Override public void onModelResponse(List<CategoryDto> modelDtoList) {
    this.modelDtoList = modelDtoList;
    modelList = new ArrayList<>();
    for (CategoryDto categoryDto : modelDtoList) {
      modelList.add(categoryDto.getName());
    }
    ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, modelList);
    modelSpinner.setAdapter(modelAdapter);

    if (!TextUtils.isEmpty(previousModels)) {
      int index = modelList.indexOf(previousModels);
      if (index >= 0) {
        modelSpinner.setSelection(index);
      }
    }

    hideProgress();
  }

  /**
   * Fills all four levels from a single response, category first and model last, and reselects
   * each saved name.
   */
  @Override public void onDataResponse(List<CategoryDto> categoryDtoList, List<CategoryDto> typeDtoList, List<CategoryDto> brandDtoList,
      List<CategoryDto> modelDtoList) {

    hideProgress();

    this.categoryDtoList = categoryDtoList;
    categoryList = new ArrayList<>();
    for (CategoryDto categoryDto : categoryDtoList) {
      categoryList.add(categoryDto.getName());
    }
    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, categoryList);
    categorySpinner.setAdapter(categoryAdapter);

    if (!TextUtils.isEmpty(previousCategories)) {
      int index = categoryList.indexOf(previousCategories);
      if (index >= 0) {
        categorySpinner.setSelection(index);
      }
    }

    this.typeDtoList = typeDtoList;
    typeList = new ArrayList<>();
    for (CategoryDto categoryDto : this.typeDtoList) {
      typeList.add(categoryDto.getName());
    }
    ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, typeList);
    typeSpinner.setAdapter(typeAdapter);

    if (!TextUtils.isEmpty(previousType) && !TextUtils.isEmpty(previousType)) {
      int index = typeList.indexOf(previousType);
      if (index >= 0) {
        typeSpinner.setSelection(index);
      }
    }

    this.brandDtoList = brandDtoList;
    brandList = new ArrayList<>();
    for (CategoryDto categoryDto : this.brandDtoList) {
      brandList.add(categoryDto.getName());
    }
    ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, brandList);
    brandSpinner.setAdapter(brandAdapter);

    if (!TextUtils.isEmpty(previousBrands)) {
      int index = brandList.indexOf(previousBrands);
      if (index >= 0) {
        brandSpinner.setSelection(index);
      }
    }

    this.modelDtoList = modelDtoList;
    modelList = new ArrayList<>();
    for (CategoryDto categoryDto : this.modelDtoList) {
      modelList.add(categoryDto.getName());
    }
    ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, modelList);
    modelSpinner.setAdapter(modelAdapter);

    if (!TextUtils.isEmpty(previousModels)) {
      int index = modelList.indexOf(previousModels);
      if (index >= 0) {
        modelSpinner.setSelection(index);
      }
    }

    // A missing category listener means the listeners were never attached or were removed by a
    // selection or a reset. The 500 ms delay lets the selection events a Spinner raises after a
    // new adapter or setSelection pass by before listeners exist, so those events do not start
    // another load.
    if (categorySpinner.getOnItemSelectedListener() == null) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          setSpinnerListeners();
        }
      }, 500);
    }
  }

  /**
   * Each listener except model's records the chosen level, blanks the names and ids of the levels
   * below, shows progress, requests data narrowed to the chosen path and detaches all listeners.
   */
  private void setSpinnerListeners() {
    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d("FilterActivity", "" + position);
        // The position maps straight into categoryDtoList because the adapter was built from that
        // list's names in order.
        CategoryDto categoryDto = categoryDtoList.get(position);

        previousCategories = categoryDto.getName();

        previousType = "";
        previousBrands = "";
        previousModels = "";

        String categoryId = String.valueOf(categoryDto.getId());

        previousCategoriesId = categoryId;

        previousTypeId = "";
        previousBrandsId = "";
        previousModelsId = "";
        String jobTypeName = categoryDto.getJobTypeName();

        showProgress();
        // Only the category id is sent, so the response carries types, brands and models for that
        // category without narrowing by type or brand.
        filterPresenter.getAllTypeData(mContext, categoryId, "", "");
        // Detaching here stops the adapters replaced by the coming response from calling these
        // handlers again.
        removeListener();
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // With no type list loaded yet, the selection only hides progress and requests nothing.
        if (typeDtoList != null) {
          CategoryDto categoryDto = typeDtoList.get(position);

          previousType = categoryDto.getName();

          previousBrands = "";
          previousModels = "";

          String typeId = String.valueOf(categoryDto.getId());
          String jobTypeName = categoryDto.getJobTypeName();

          // The category id is taken from the type's own dependency through Utils.getBracketId,
          // not from previousCategoriesId, so it always matches the chosen type.
          String categoryId = String.valueOf(Utils.getBracketId(categoryDto.getTypeDependency()));
          jobTypeName = categoryDto.getJobTypeName();

          previousCategoriesId = categoryId;
          previousTypeId = typeId;

          previousBrandsId = "";
          previousModelsId = "";

          showProgress();
          filterPresenter.getAllTypeData(mContext, categoryId, typeId, "");
          removeListener();
        } else {
          hideProgress();
        }
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CategoryDto categoryDto = brandDtoList.get(position);

        previousBrands = categoryDto.getName();
        previousModels = "";

        String brandId = String.valueOf(categoryDto.getId());
        String jobTypeName = categoryDto.getJobTypeName();

        // Brand derives its parent type id from its brand dependency and the category id from its
        // type dependency. The three ids in the request therefore describe one consistent path.
        String typeId = String.valueOf(Utils.getBracketId(categoryDto.getBrandDependency()));
        jobTypeName = categoryDto.getJobTypeName();
        String categoryId = String.valueOf(Utils.getBracketId(categoryDto.getTypeDependency()));
        jobTypeName = categoryDto.getJobTypeName();

        showProgress();
        previousCategoriesId = categoryId;
        previousTypeId = typeId;
        previousBrandsId = brandId;
        previousModelsId = "";

        filterPresenter.getAllTypeData(mContext, categoryId, typeId, brandId);
        removeListener();
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a model only records the four ids taken from the model's dependencies. It
        // requests nothing and keeps the listeners, and previousModels is not updated, so apply
        // reads the model name from the spinner.
        CategoryDto categoryDto = modelDtoList.get(position);

        String modelId = String.valueOf(categoryDto.getId());

        String brandId = String.valueOf(Utils.getBracketId(categoryDto.getModelDependency()));

        String typeId = String.valueOf(Utils.getBracketId(categoryDto.getBrandDependency()));

        String categoryId = String.valueOf(Utils.getBracketId(categoryDto.getTypeDependency()));

        previousCategoriesId = categoryId;
        previousTypeId = typeId;
        previousBrandsId = brandId;
        previousModelsId = modelId;
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  /**
   * Detaches all four listeners together, so one programmatic change cannot trigger a handler at
   * another level. Only setSpinnerListeners attaches them again.
   */
  void removeListener() {
    categorySpinner.setOnItemSelectedListener(null);
    typeSpinner.setOnItemSelectedListener(null);
    brandSpinner.setOnItemSelectedListener(null);
    modelSpinner.setOnItemSelectedListener(null);
  }

  /**
   * The failure label picks which dependent spinners to clear: Categories clears three, Type two
   * and Brands one. Any other label clears none, but progress is always hidden and a toast always
   * shown.
   */
  @Override public void onFailure(String failureFor) {

    hideProgress();

    if (failureFor.equalsIgnoreCase("Categories")) {
      typeSpinner.setAdapter(null);
      brandSpinner.setAdapter(null);
      modelSpinner.setAdapter(null);
    } else if (failureFor.equalsIgnoreCase("Type")) {
      brandSpinner.setAdapter(null);
      modelSpinner.setAdapter(null);
    } else if (failureFor.equalsIgnoreCase("Brands")) {
      modelSpinner.setAdapter(null);
    }
    Utils.toast("Please try again.", mContext);
  }

  /**
   * The field is cleared only when a showing dialog was dismissed. A dialog that was built but not
   * showing stays stored and is reused by the next showProgress.
   */
  void hideProgress() {
    if (dialog != null && dialog.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
      dialog = null;
    }
  }

  /**
   * A new dialog is built on every call but kept only when none is stored. It is shown only if not
   * already showing, so repeated calls never stack dialogs.
   */
  void showProgress() {
    try {
      ACProgressFlower newDialog =
          new ACProgressFlower.Builder(mContext).direction(ACProgressConstant.DIRECT_CLOCKWISE).themeColor(Color.WHITE).text("Loading...")
              .fadeColor(Color.DKGRAY)
              .build();

      if (dialog == null) {
        dialog = newDialog;
      }

      if (dialog != null && !dialog.isShowing()) {
        dialog.show();
      }
    } catch (Exception ex) {
      // A failure here is logged, and loading goes on without a visible dialog.
      Log.e("WebService", "" + ex.getLocalizedMessage());
      ex.printStackTrace();
    }
  }
}
