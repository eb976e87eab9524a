/*
 * Lets the user pick a category, brand, type and model from cascading spinners that are filled
 * from the server, then returns those picks as a JSON string result. On creation it asks the
 * presenter for "Categories". Selecting a category requests "Brands", selecting a brand requests
 * "Models", and the models response in turn requests "Type". Each presenter callback stores its
 * DTO list and binds the names to the matching spinner, so a spinner position indexes the stored
 * list. Apply merges the selections into the incoming paramObj JSON, strips "Location" and
 * finishes with RESULT_OK.
 */
package com.galtelor.loaderdozer.activitities.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity implements FilterPresenter.FilterPresenterListener {

    /**
     * Request code that onActivityResult requires before it reads any search extras.
     */
    private static final int SEARCH_CODE = 1111;

    private LinearLayout backIV;
    private RelativeLayout categoryRL;
    private Spinner categorySpinner, brandSpinner, modelSpinner, typeSpinner;

    private TextView applyTV, resetTV;

    FilterPresenter filterPresenter;
    private Context mContext;
    /**
     * Each DTO list is kept in the same order as the name list given to its spinner adapter, so a
     * selected position can be used directly as an index here.
     */
    private List<CategoryDto> categoryDtoList, locationDtoList, typeDtoList, brandDtoList, modelDtoList;
    private List<String> categoryList, locationList, typeList, brandList, modelList, mfgYearList;

    /**
     * JSON string of parameters passed in by the caller; Apply starts from it so keys this screen
     * doesn't set are carried through.
     */
    private String paramObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because BaseActivity.onCreate calls initViews and
        // registerListeners, and without the layout the lookups would return null and adding
        // listeners would throw.
        setContentView(R.layout.activity_filter);
        super.onCreate(savedInstanceState);
        mContext = this;

        filterPresenter = new FilterPresenter(this);
        // The result arrives later through onCategoryResponse; the spinners stay empty until then.
        filterPresenter.getData(mContext, "Categories");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paramObj = bundle.getString(OnGoConstants.paramObj);
        }
    }

    @Override
    protected void initViews() {
        backIV = findViewById(R.id.backIV);
        categorySpinner = findViewById(R.id.categorySpinner);
        categoryRL = findViewById(R.id.categoryRL);
        brandSpinner = findViewById(R.id.brandSpinner);
        typeSpinner = findViewById(R.id.typeSpinner);
        modelSpinner = findViewById(R.id.modelSpinner);

        applyTV = findViewById(R.id.applyTV);
        resetTV = findViewById(R.id.resetTV);

    }

    @Override
    protected void registerListeners() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset doesn't clear each spinner directly; it fetches the categories again, and
                // onCategoryResponse installs a fresh category adapter.
                filterPresenter.getData(mContext, "Categories");
            }
        });

        applyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject paramsJson = new JSONObject();
                try {
                    // If paramObj isn't valid JSON the constructor throws, paramsJson stays the
                    // empty object created above, and the result carries "{}".
                    if (!TextUtils.isEmpty(paramObj)) {
                        paramsJson = new JSONObject(paramObj);
                    }
                    // Only spinners that have a selection write their key; with an empty adapter
                    // getSelectedItem is null, so any value for that key in paramObj is kept.
                    if (categorySpinner.getSelectedItem() != null) {
                        paramsJson.put("Category", categorySpinner.getSelectedItem().toString());
                    }
                    if (brandSpinner.getSelectedItem() != null) {
                        paramsJson.put("Brand", brandSpinner.getSelectedItem().toString());
                    }
                    if (typeSpinner.getSelectedItem() != null) {
                        paramsJson.put("Type", typeSpinner.getSelectedItem().toString());
                    }
                    if (modelSpinner.getSelectedItem() != null) {
                        paramsJson.put("Model", modelSpinner.getSelectedItem().toString());
                    }
                    if (paramsJson.has("Location")) {
                        paramsJson.remove("Location");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is returned even after a JSONException, carrying whatever paramsJson
                // held when it was thrown.
                Intent intent = new Intent();
                intent.putExtra(OnGoConstants.paramObj, paramsJson.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("FilterActivity", "" + position);
                // The position matches categoryDtoList because onCategoryResponse built the
                // adapter from this list in the same order.
                CategoryDto categoryDto = categoryDtoList.get(position);
                String refId = String.valueOf(categoryDto.getId());
                String jobTypeName = categoryDto.getJobTypeName();
                // getTypeData sends refTypeProperty=Categories whatever is passed as the last
                // argument, so jobTypeName doesn't reach the request.
                filterPresenter.getTypeData(mContext, "Brands", refId, jobTypeName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CategoryDto brandDto = brandDtoList.get(position);
                String refId1 = String.valueOf(brandDto.getId());
                String jobTypeName1 = brandDto.getJobTypeName();
                // The second reference id is parsed by Utils.getBracketId from the brand's
                // dependency string, which FilterDataSource fills from the record's "Type" field.
                // For brand id 7 with a dependency that yields 3, the request suffix is
                // "&refId1=7&refTypeProperty1=Type&refId2=3&refTypeProperty2=Categories".
                String refId2 = String.valueOf(Utils.getBracketId(brandDto.getBrandDependency()));
                String jobTypeName2 = brandDto.getJobTypeName();
                filterPresenter.getBrandData(mContext, "Models", refId1, jobTypeName1, refId2, jobTypeName2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Type and model selections start no further requests; they are read only when Apply is
        // clicked.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onCategoryResponse(List<CategoryDto> categoryDtoList) {
        // The list is stored before the adapter is set, so the category listener can index it as
        // soon as a selection event fires.
        this.categoryDtoList = categoryDtoList;
        this.categoryList = new ArrayList<>();
        for (CategoryDto categoryDto : categoryDtoList) {
            categoryList.add(categoryDto.getName());
        }
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, categoryList);
        categorySpinner.setAdapter(adapter);
    }

    @Override
    public void onDataResponse(List<CategoryDto> categoryDtoList, List<CategoryDto> typeDtoList, List<CategoryDto> brandDtoList, List<CategoryDto> modelDtoList) {

    }

    @Override
    public void onBrandResponse(List<CategoryDto> brandDtoList) {
        // Arrives after a category selection; the models and types that follow depend on a
        // selection in this spinner.
        this.brandDtoList = brandDtoList;
        this.brandList = new ArrayList<>();
        for (CategoryDto categoryDto : brandDtoList) {
            brandList.add(categoryDto.getName());
        }
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, brandList);
        brandSpinner.setAdapter(adapter);
    }

    @Override
    public void onTypeResponse(List<CategoryDto> typeDtoList) {
        this.typeDtoList = typeDtoList;
        this.typeList = new ArrayList<>();
        for (CategoryDto categoryDto : typeDtoList) {
            typeList.add(categoryDto.getName());
        }
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, typeList);
        typeSpinner.setAdapter(adapter);
    }

    @Override
    public void onModelResponse(List<CategoryDto> modelDtos) {
        this.modelDtoList = modelDtos;
        this.modelList = new ArrayList<>();
        for (CategoryDto categoryDto : modelDtos) {
            modelList.add(categoryDto.getName());
        }
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, modelList);
        modelSpinner.setAdapter(adapter);
        filterPresenter.getData(mContext, "Type");
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both extras default to empty strings when they are absent, so equalsIgnoreCase below
        // isn't called on a missing value.
        if (resultCode == RESULT_OK && requestCode == SEARCH_CODE && data != null) {
            String title = "";
            if (data.hasExtra("SEARCH_TYPE"))
                title = data.getStringExtra("SEARCH_TYPE");
            String selectedItem = "";
            if (data.hasExtra("SEARCH_SELECTED_ITEM"))
                selectedItem = data.getStringExtra("SEARCH_SELECTED_ITEM");
            if (title.equalsIgnoreCase("SEARCH_TYPE_LOCATIONS")) {
            }
        }
    }
}
