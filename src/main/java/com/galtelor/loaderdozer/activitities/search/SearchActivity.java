/*
 * Shows a paged two-column grid of listings fetched from the getMasters service, seeded from
 * optional launch extras (ad type, title, category, search text, location and a saved query
 * string). Typing in either field asks SearchDialogPreseneter for suggestions, which come back
 * through showSearchItemList and showLocationsList. The search button, the keyboard search action
 * and searchItem store a JSON snapshot of the inputs in paramObj and reset pagination. For each
 * page the pagination listener passes paramObj, or JSON built from the current inputs, to
 * mainGlobalSearch, and globalSearchApiCall turns it into a URL and parses the reply into
 * ProductDto rows for showSearchedProducts. The previous* fields hold the category, brand, type
 * and model filter between searches, and a null recentAdsAdapter marks a new result set.
 */
package com.galtelor.loaderdozer.activitities.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.Pagination;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.home.adapter.RecentAdsAdapter;
import com.galtelor.loaderdozer.product.filter.FilterFragment;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the search and clear buttons, as the presenter's callback
 * for suggestion lists, and as the listener for the three equipment checkboxes.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchDialogPreseneter.SearchActivityInterface,CompoundButton.OnCheckedChangeListener{


    private FrameLayout container;
    private RecyclerView productRV;
    private static final int FILTER_REQUEST_CODE = 123;
    private Context mContext;
    private Button searchBTN;
    private LinearLayout filterTV;
    private LinearLayout backIV;
    private TextView titleTV;
    private TextView noDataTV;
    private static final int SEARCH_CODE = 1111;
    AutoCompleteTextView autoCompleteTextView, autoCompleteTextViewLoc;
    ArrayAdapter<String> nameAdapter = null, locAdapter=null;
    /**
     * Set when a suggestion is picked so that the text change caused by the pick starts no new
     * lookup and no adapter update; each text change clears it again.
     */
    boolean isItemClicked, isLocItemClicked;
    Pagination pagination;
    CheckBox checkbox_sale, checkbox_rent, checkbox_scrap;
    /**
     * True while the filter container is shown; the filter button toggles it and searchItem clears
     * it.
     */
    boolean isFragVisible = false;
    SearchDialogPreseneter searchDialogPreseneter;
    RecentAdsAdapter recentAdsAdapter;
    ImageView homeIV,searchClearTV,locationClearIV;
    boolean isSale = false, isRent = false, isScrap = false;
    /**
     * The previous* fields hold the current filter; the names go into both JSON builders, the ids
     * only into getJsonObj, and searchItem overwrites all eight from the filter result.
     */
    String previousCategories="";
    String previousBrands="";
    String previousType="";
    String previousModels="";
    String previousCategoriesId="";
    String previousTypeId="";
    String previousBrandsId="";
    String previousModelsId="";
    /**
     * Chooses the title, which controls are visible, the type parameter sent to the service and
     * the adapter mode; stays empty when the extra is absent.
     */
    private String adType = "";
    private String displayName="";
    /**
     * Serialized search JSON used for every page request; while it is empty, each page is built
     * from the widgets as they are at that moment.
     */
    private String paramObj ="";
    /**
     * While set, every request forces the Category key to "name(id)"; searchItem clears it once
     * the user applies a filter.
     */
    private CategoryDto categoryDto =null;
    private LinearLayout postsBoxesLL;
    private LinearLayout searchItemLL;
    private String itemKey = "";
    private String location = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        // Everything after this reads the view fields that initViews fills, so they must already
        // be bound when super.onCreate returns.
        super.onCreate(savedInstanceState);
        mContext = SearchActivity.this;
        searchDialogPreseneter = new SearchDialogPreseneter(mContext, this);


        // Each extra is optional; a missing one leaves the field at its empty default.
        if (getIntent().hasExtra("AdType")) {
            adType = getIntent().getStringExtra("AdType");
        }

        if (getIntent().hasExtra("displayName")) {
            displayName = getIntent().getStringExtra("displayName");
        }


        if(getIntent().hasExtra(OnGoConstants.paramObj)){
            paramObj = getIntent().getStringExtra(OnGoConstants.paramObj);
        }


        // A category passed at launch seeds the category name and id, so the first request and the
        // filter panel both start from it.
        if(getIntent().hasExtra("CategoryDto")){
            categoryDto = getIntent().getParcelableExtra("CategoryDto");
            if(categoryDto != null) {
                previousCategories = categoryDto.getName();
                previousCategoriesId = String.valueOf(categoryDto.getId());
            }
        }


        if(getIntent().hasExtra("Name")){
            itemKey = getIntent().getStringExtra("Name");
        }

        if(getIntent().hasExtra("Location")){
            location = getIntent().getStringExtra("Location");
        }

        // Prefills the name field from the "Name" extra; its clear icon is shown only when that
        // text is not empty.
        autoCompleteTextView.setText(itemKey);

        if(!TextUtils.isEmpty(itemKey)) {
            searchClearTV.setVisibility(View.VISIBLE);
        }
        else{
            searchClearTV.setVisibility(View.GONE);
        }

        // Prefills the location field the same way, with its own clear icon.
        autoCompleteTextViewLoc.setText(location);
        if(!TextUtils.isEmpty(location)) {
            locationClearIV.setVisibility(View.VISIBLE);
        }
        else {
            locationClearIV.setVisibility(View.GONE);
        }



        // "Posts" gets a fixed title and the sale/rent/scrap boxes; any other type uses
        // displayName unless it is empty or the literal text "null", and otherwise falls back to
        // the type itself.
        if (adType.equalsIgnoreCase("Posts")) {
            titleTV.setText("All Products");
            postsBoxesLL.setVisibility(View.VISIBLE);
            filterTV.setVisibility(View.VISIBLE);
        }
        else {
            if (!TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase("null")) {
                titleTV.setText(displayName);
                postsBoxesLL.setVisibility(View.GONE);
            }
            else {

                titleTV.setText(adType);
                postsBoxesLL.setVisibility(View.GONE);

            }
        }


        // With no saved query, a "Posts" screen starts with all three boxes checked, so
        // EquipmentFor starts as "Sell,Rent,Scrap"; other types keep the filter button's layout
        // default unless listed here.
        if (adType.equalsIgnoreCase("Posts")) {
            postsBoxesLL.setVisibility(View.VISIBLE);
            filterTV.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(paramObj)) {
                checkbox_sale.setChecked(true);
                checkbox_rent.setChecked(true);
                checkbox_scrap.setChecked(true);
            }
        } else if (adType.equalsIgnoreCase("Rent")) {
            filterTV.setVisibility(View.VISIBLE);
        }
        else if (adType.equalsIgnoreCase("Spare Parts Supplier") || adType.equalsIgnoreCase("Service Provider")) {
            filterTV.setVisibility(View.GONE);
            searchItemLL.setVisibility(View.GONE);
        }

        if (adType.equalsIgnoreCase("Posts")) {
            // Pages of 10 starting at page 1; each page uses the saved query when there is one,
            // otherwise the current inputs.
            pagination =new Pagination(1, 10, productRV, new Pagination.PaginationListener() {
                @Override
                public void pageToCall(int pageNumber, int pageSize) {
                    if(!TextUtils.isEmpty(paramObj)){
                        mainGlobalSearch(paramObj, adType, pageNumber, pageSize);
                    }
                    else {
                        mainGlobalSearch(getSearchJsonObj().toString(), adType, pageNumber, pageSize);
                    }
                }
            });
        }
        else{

            pagination =new Pagination(1, 10, productRV, new Pagination.PaginationListener() {
                @Override
                public void pageToCall(int pageNumber, int pageSize) {
                    // "Category Ads" is queried with service type "Posts", while adType itself
                    // stays "Category Ads" so that showSearchedProducts still picks the matching
                    // adapter mode.
                    if (adType.equalsIgnoreCase("Category Ads")){
                        if(!TextUtils.isEmpty(paramObj)) {
                            mainGlobalSearch(paramObj, "Posts", pageNumber, pageSize);
                        }
                        else {
                            mainGlobalSearch(getSearchJsonObj().toString(), "Posts", pageNumber, pageSize);
                        }
                    }
                    else {
                        if(!TextUtils.isEmpty(paramObj)) {
                            mainGlobalSearch(paramObj, adType, pageNumber, pageSize);
                        }
                        else {
                            mainGlobalSearch(getSearchJsonObj().toString(), adType, pageNumber, pageSize);
                        }
                    }

                }
            });
        }
        // The same reset is used by the search button and searchItem to restart the listing from
        // page 1.
        pagination.setDefaultValues();
    }

    @Override
    protected void initViews() {

        // Binds every view field; the grid and the filter container start hidden and the no-data
        // text stays visible until a non-empty page arrives.
        postsBoxesLL = findViewById(R.id.postsBoxesLL);
        searchItemLL = findViewById(R.id.searchItemLL);
        container = findViewById(R.id.container);
        container.setVisibility(View.GONE);
        productRV = findViewById(R.id.productRV);
        productRV.setVisibility(View.GONE);
        backIV = findViewById(R.id.backIV);
        titleTV = findViewById(R.id.titleTV);
        filterTV = findViewById(R.id.filterTV);
        searchBTN = findViewById(R.id.searchBTN);
        noDataTV=findViewById(R.id.noDataTV);
        noDataTV.setVisibility(View.VISIBLE);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView1);
        autoCompleteTextViewLoc = findViewById(R.id.autoCompleteTextView2);
        searchClearTV  = findViewById(R.id.searchClearTV);
        locationClearIV = findViewById(R.id.locationClearIV);
        checkbox_sale = findViewById(R.id.checkbox_sale);
        checkbox_rent = findViewById(R.id.checkbox_rent);
        checkbox_scrap = findViewById(R.id.checkbox_scrap);
        homeIV = findViewById(R.id.homeIV);

    }

    @Override
    protected void registerListeners() {


        // The search button and both clear icons are handled in onClick; the checkboxes go to
        // onCheckedChanged.
        searchBTN.setOnClickListener(this);

        checkbox_sale.setOnCheckedChangeListener(this);
        checkbox_rent.setOnCheckedChangeListener(this);
        checkbox_scrap.setOnCheckedChangeListener(this);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        filterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap opens a new FilterFragment in the container, seeded with
                // getJsonObj so that the ids are included; the next tap only hides the container
                // and leaves the fragment in place.
                if (!isFragVisible) {
                    container.setVisibility(View.VISIBLE);
                    isFragVisible = true;
                    FilterFragment filterFragment = new FilterFragment();
                    Bundle bundle = new Bundle();
                    // Opening the filter also replaces paramObj, so pages loaded while the panel
                    // is open use the inputs as they are now, without the ids; the panel gets the ids.
                    paramObj = getSearchJsonObj().toString();
                    bundle.putString(OnGoConstants.paramObj, getJsonObj().toString());
                    filterFragment.setArguments(bundle);
                    startTransaction(true, R.id.container, filterFragment, "filter");
                } else {
                    isFragVisible = false;
                    container.setVisibility(View.GONE);
                }
            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptied text clears the pick flag, hides the clear icon and drops the adapter,
                // so the next suggestion list builds a new one.
                if(s.length() ==0){
                    isItemClicked = false;
                    searchClearTV.setVisibility(View.GONE);
                    nameAdapter =null;
                }

                else {
                    searchClearTV.setVisibility(View.VISIBLE);

                    // Suggestions are requested only for 2 to 5 characters and not for the change
                    // caused by a pick; for example "exc" triggers a lookup but "excavator" (9
                    // characters) does not, and the dropdown keeps its last list.
                    if (s.length() >= 2 && s.length() <= 5 && !isItemClicked) {
                        searchDialogPreseneter.getSearchedList(s.toString(), adType, Utils.getMallId(mContext));
                    }
                    // The pick flag lasts for one change only, and the adapter is dropped so the
                    // next reply creates a fresh adapter.
                    isItemClicked = false;
                    nameAdapter = null;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        autoCompleteTextViewLoc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the name field's watcher for location, using isLocItemClicked,
                // locationClearIV and locAdapter.
                if(s.length() ==0){
                    isLocItemClicked = false;
                    locationClearIV.setVisibility(View.GONE);
                    locAdapter =null;
                }

                else {
                    locationClearIV.setVisibility(View.VISIBLE);

                    // Same 2 to 5 character window as the name field, using the presenter's
                    // location lookup.
                    if (s.length() >= 2 && s.length() <= 5 && !isLocItemClicked) {
                        searchDialogPreseneter.getLocationsList(false, s.toString(), adType);
                    }
                    isLocItemClicked = false;
                    locAdapter = null;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchClearTV.setOnClickListener(this);
        locationClearIV.setOnClickListener(this);



        // The keyboard's search action runs the same path as tapping the search button; returning
        // true consumes the action.
        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBTN.callOnClick();
                    return true;
                }
                return false;
            }
        });


        // The location field's search action also triggers the search button.
        autoCompleteTextViewLoc.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBTN.callOnClick();
                    return true;
                }
                return false;
            }
        });


        // Opens HomeActivity and then finishes every activity in this task, so Back does not
        // return here.
        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HomeActivity.class));
                finishAffinity();
            }
        });

        // Marks the pick so that the text set by the selection starts no new lookup.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteTextView.dismissDropDown();
                isItemClicked = true;
            }
        });


        autoCompleteTextViewLoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteTextViewLoc.dismissDropDown();
                isLocItemClicked = true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text also runs the watcher's empty branch; the flag and adapter are
            // reset here as well so the field is fully reset even before that.
            case R.id.searchClearTV:
                isItemClicked = false;
                autoCompleteTextView.setText("");
                nameAdapter = null;
                searchClearTV.setVisibility(View.GONE);
                break;


            // The location pick flag is reset by the watcher's empty-text branch when the text is
            // cleared here.
            case R.id.locationClearIV:
                autoCompleteTextViewLoc.setText("");
                locAdapter = null;
                locationClearIV.setVisibility(View.GONE);
                break;



            // Starts a new search from the visible inputs: the category name is kept only on
            // "Category Ads" screens so the screen stays limited to that category, while the
            // brand, type and model names are always cleared.
            case R.id.searchBTN:
                isItemClicked = false;
                if(!adType.equalsIgnoreCase("Category Ads")) {
                    previousCategories = "";
                }
                previousBrands = "";
                previousType = "";
                previousModels = "";
                // The snapshot is stored in paramObj so that later pages repeat the same query
                // even if the fields are edited afterwards; the null adapter makes the first page
                // rebuild the grid.
                paramObj = getSearchJsonObj().toString();
                recentAdsAdapter = null;
                pagination.setDefaultValues();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the full filter JSON, including the four ids, for the filter panel; the checked boxes
     * are joined in sale, rent, scrap order, so sale plus scrap gives "Sell,Scrap".
     */
    private JSONObject getJsonObj(){
        String name =autoCompleteTextView.getText().toString().trim();
        String location = autoCompleteTextViewLoc.getText().toString().trim();
        String equipmentFor = "";
        if(checkbox_sale.isChecked()){
            equipmentFor = "Sell";
        }
        if(checkbox_rent.isChecked()){
            if(!TextUtils.isEmpty(equipmentFor)){
                equipmentFor=equipmentFor+ ","+ "Rent";
            }
            else {
                equipmentFor= "Rent";
            }
        }
        if(checkbox_scrap.isChecked()){
            if(!TextUtils.isEmpty(equipmentFor)){
                equipmentFor=equipmentFor+ ","+ "Scrap";
            }
            else {
                equipmentFor= "Scrap";
            }
        }

        if(!TextUtils.isEmpty(equipmentFor)&&equipmentFor.substring(equipmentFor.length() - 2).equalsIgnoreCase(",")){
            equipmentFor = equipmentFor.substring(0, equipmentFor.length() - 2);
        }
        // These key names are the ones globalSearchApiCall reads back after Utils.getHashMap
        // converts the JSON.
        JSONObject obj = new JSONObject();

        try {
            obj.put("Name", name);
            obj.put("Location", location);
            obj.put("EquipmentFor", equipmentFor);

            obj.put("Category", previousCategories);
            obj.put("Brand", previousBrands);
            obj.put("Type", previousType);
            obj.put("Model", previousModels);

            obj.put("CategoryId", previousCategoriesId);
            obj.put("BrandId", previousBrandsId);
            obj.put("TypeId", previousTypeId);
            obj.put("ModelId", previousModelsId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Same JSON as getJsonObj without the id keys; this is the form stored in paramObj and sent
     * with page requests.
     */
    private JSONObject getSearchJsonObj(){
        String name =autoCompleteTextView.getText().toString().trim();
        String location = autoCompleteTextViewLoc.getText().toString().trim();
        String equipmentFor = "";
        if(checkbox_sale.isChecked()){
            equipmentFor = "Sell";
        }
        if(checkbox_rent.isChecked()){
            if(!TextUtils.isEmpty(equipmentFor)){
                equipmentFor=equipmentFor+ ","+ "Rent";
            }
            else {
                equipmentFor= "Rent";
            }
        }
        if(checkbox_scrap.isChecked()){
            if(!TextUtils.isEmpty(equipmentFor)){
                equipmentFor=equipmentFor+ ","+ "Scrap";
            }
            else {
                equipmentFor= "Scrap";
            }
        }

        if(!TextUtils.isEmpty(equipmentFor)&&equipmentFor.substring(equipmentFor.length() - 2).equalsIgnoreCase(",")){
            equipmentFor = equipmentFor.substring(0, equipmentFor.length() - 2);
        }
        JSONObject obj = new JSONObject();

        try {
            obj.put("Name", name);
            obj.put("Location", location);
            obj.put("EquipmentFor", equipmentFor);

            obj.put("Category", previousCategories);
            obj.put("Brand", previousBrands);
            obj.put("Type", previousType);
            obj.put("Model", previousModels);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }



    /**
     * Applies a filter result given as a JSON string: it closes the panel, drops the launch
     * category, copies the eight filter keys into the previous* fields and restarts from page 1
     * with the new snapshot.
     */
    public void searchItem(String jsonObjStr) {

        if (isFragVisible) {
            isFragVisible = false;
            container.setVisibility(View.GONE);
        }
        // With categoryDto cleared, globalSearchApiCall stops forcing the launch category, so the
        // category chosen in the filter takes effect.
        if(categoryDto != null){
            categoryDto = null;
        }
        // If parsing fails partway, the keys already read keep their new values and the rest keep
        // their old ones.
        try {
            JSONObject object =new JSONObject(jsonObjStr);
            previousCategories = Utils.checkJsonObjStr(object, "Category");
            previousBrands = Utils.checkJsonObjStr(object, "Brand");
            previousType = Utils.checkJsonObjStr(object, "Type");
            previousModels = Utils.checkJsonObjStr(object, "Model");
            previousCategoriesId = Utils.checkJsonObjStr(object, "CategoryId");
            previousBrandsId = Utils.checkJsonObjStr(object, "BrandId");
            previousTypeId = Utils.checkJsonObjStr(object, "TypeId");
            previousModelsId = Utils.checkJsonObjStr(object, "ModelId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        recentAdsAdapter = null;
        paramObj =getSearchJsonObj().toString();
        pagination.setDefaultValues();
    }


    @Override
    public void showSearchItemList(List<String> list) {
        // Removes duplicates after Utils.removeBracket and keeps first-seen order; a null list
        // produces an empty dropdown.
        List<String> groupList = new ArrayList<>();
        if(list != null) {
            for (String item : list) {
                if(!groupList.contains(Utils.removeBracket(item))) {
                    groupList.add(Utils.removeBracket(item));
                }
            }
        }
        setAutoCompleteTextViewAdapter(groupList);
    }

    @Override
    public void showLocationsList(List<String> list) {
        // Unlike name suggestions, location entries are not de-duplicated.
        List<String> groupList = new ArrayList<>();
        if(list != null) {
            for (String item : list) {
                groupList.add(Utils.removeBracket(item));
            }
        }
        setAutoCompleteTextLocViewAdapter(groupList);
    }

    /**
     * Ignored right after a pick; otherwise it creates the adapter once and refills it in place
     * afterwards, and threshold 0 with showDropDown shows the list at once whatever the text
     * length.
     */
    private void setAutoCompleteTextLocViewAdapter(List<String> mLocationList) {
        try {
            if (!isLocItemClicked) {
                if (locAdapter == null) {
                    locAdapter = new ArrayAdapter<>(SearchActivity.this, R.layout.select_dialog_item, mLocationList);
                    autoCompleteTextViewLoc.setAdapter(locAdapter);
                    autoCompleteTextViewLoc.setThreshold(0);
                    autoCompleteTextViewLoc.showDropDown();

                } else {
                    locAdapter.clear();
                    locAdapter.addAll(mLocationList);
                    locAdapter.notifyDataSetChanged();
                    autoCompleteTextViewLoc.setThreshold(0);
                    autoCompleteTextViewLoc.showDropDown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showMessage(String msg) {
        // Used by the presenter and for response parse errors.
        Utils.toast(msg, mContext);
    }

    /**
     * Converts the JSON string to a key/value map; when offline it shows a toast and sends no
     * request.
     */
    void mainGlobalSearch(String jsonObjStr, String adType,int pageNumber, int pageSize) {
        HashMap<String, String> hashMap = Utils.getHashMap(jsonObjStr);
        if (Utils.isNetworkAvailable(mContext)) {
            globalSearchApiCall(hashMap,adType, pageNumber, pageSize);
        } else {
            Utils.toast(mContext.getString(R.string.no_network), mContext);
        }
    }



    /**
     * Builds the getMasters URL by hand and loads one page. Keys:
     * "Category"/"Brand"/"Type"/"Model" go into multiPropSearch, "Name" into
     * keywordAndBasedSearch, "Location" into multiPropORSearch and "EquipmentFor" into
     * multiPropDUPORSearch. The names, places and filter values are URL-encoded.
     */
    public void globalSearchApiCall(final HashMap<String, String> hashMap, String adType,int pageNumber, int pageSize) {
        // The launch category overrides any Category value from the query, sent as name followed
        // by the id in parentheses.
        if(categoryDto != null ){
            hashMap.put("Category", categoryDto.getName()+"("+ categoryDto.getId()+")");
        }

        boolean isFirstParam = true;
        // Fixed part of the request: service type, mall id and Active status.
        StringBuilder builder = new StringBuilder(Utils.getBaseUrl(mContext) + "/Services/getMasters?type=" + adType + "" + "&mallId=" + Utils.getMallId(mContext) + "" + "&status=Active");


        // Every key except Name, Location and EquipmentFor becomes a key$value pair joined by "~";
        // for example Category "Loader" and Brand "X" give "Category$Loader~Brand$X", in HashMap
        // iteration order, which is unspecified.
        if (hashMap != null && hashMap.size() > 0) {
            builder.append("&multiPropSearch=");
            for (String key : hashMap.keySet()) {
                if(!key.equalsIgnoreCase("Name") && !key.equalsIgnoreCase("Location") && !key.equalsIgnoreCase("EquipmentFor")) {
                    if (isFirstParam) {
                        builder.append(key);
                        builder.append("$");
                        builder.append(Uri.encode(hashMap.get(key)));
                        isFirstParam = false;
                    } else {
                        builder.append("~");
                        builder.append(key);
                        builder.append("$");
                        builder.append(Uri.encode(hashMap.get(key)));
                    }
                }
            }
        }



        // The name is split on spaces and then on commas, so "jcb 3dx,backhoe" becomes
        // "jcb~3dx~backhoe".
        String name = hashMap.get("Name");

        List<String > nameList = new ArrayList<>();
        List<String> nameGroup = new ArrayList<>();

        if (name != null) {
            nameList.addAll(Arrays.asList(name.split(" ").clone()));
            if(nameList.size()>0) {
                for (String item : nameList) {
                    if(item.contains(",")){
                        String[] arr= item.split(",");
                        if(arr.length>0) {
                            nameGroup.addAll(Arrays.asList(arr.clone()));
                        }
                    }
                    else{
                        nameGroup.add(item);
                    }
                }
            }
        }
        String names = TextUtils.join("~", nameGroup);
        String locs  = hashMap.get("Location");


        // An empty result or the literal text "null" adds no keyword clause.
        if (!TextUtils.isEmpty(names) && !names.equalsIgnoreCase("null")) {
            builder.append("&keywordAndBasedSearch=");
            builder.append(Uri.encode(names));
        }

        // Placeholder values that mean the whole country or all states or districts add no
        // location clause; any other value is matched against three location fields at once.
        if( !TextUtils.isEmpty(locs) && !Objects.requireNonNull(locs).equalsIgnoreCase("null") && !locs.equalsIgnoreCase("All India")
                && !locs.equalsIgnoreCase("AllIndia") && !locs.equalsIgnoreCase("All Districts") && !locs.equalsIgnoreCase("AllDistricts")
                && !locs.equalsIgnoreCase("All States") && !locs.equalsIgnoreCase("AllStates")) {
            builder.append("&multiPropORSearch=");
            builder.append("Existing Location$");
            builder.append(Uri.encode(locs));
            builder.append("~States$");
            builder.append(Uri.encode(locs));
            builder.append("~Districts$");
            builder.append(Uri.encode(locs));

        }


        // The checkbox text is tested with contains, so "Sell,Scrap" gives
        // "EquipmentFor$Sell~EquipmentFor$Scrap", with a "~" only between entries.
        String  equipmentFor  = hashMap.get("EquipmentFor");
        if(equipmentFor != null ) {
            String  sell ="";
            String  rent ="";
            String  scrap ="";

            if (equipmentFor.contains("Sell")) {
                sell = "Sell";
            }

            if (equipmentFor.contains("Rent")) {
                rent = "Rent";
            }

            if (equipmentFor.contains("Scrap")) {
                scrap = "Scrap";
            }

            builder.append("&multiPropDUPORSearch=");

            if (!TextUtils.isEmpty(sell)) {
                builder.append("EquipmentFor$");
                builder.append(sell);
            }

            if (!TextUtils.isEmpty(rent)) {
                if (!TextUtils.isEmpty(sell)) {
                    builder.append("~EquipmentFor$");
                    builder.append(rent);
                } else {
                    builder.append("EquipmentFor$");
                    builder.append(rent);
                }
            }

            if (!TextUtils.isEmpty(scrap)) {
                if (!TextUtils.isEmpty(sell) || !TextUtils.isEmpty(rent)) {
                    builder.append("~EquipmentFor$");
                    builder.append(scrap);
                } else {
                    builder.append("EquipmentFor$");
                    builder.append(scrap);
                }
            }
        }

        // Page number and size come from the pagination listener.
        builder.append("&pageNumber=" + pageNumber + "&pageSize="+pageSize);


            String url = builder.toString();
            APICall call = new APICall(null, url, mContext, true, new APICall.APIResponse() {
                @Override
                public void onResponse(String response) {
                    // An empty response body changes nothing on screen and leaves pagination
                    // untouched.
                    if(!TextUtils.isEmpty(response)) {
                        List<ProductDto> list = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(response);
                            // Each entry of the "jobs" array becomes one ProductDto; a missing or
                            // empty array yields an empty list.
                            JSONArray results = Utils.checkJsonArray(object, "jobs");
                            if (results != null && results.length() > 0) {
                                for (int i = 0; i < results.length(); i++) {
                                    ProductDto productDto = new ProductDto();
                                    JSONObject obj = results.getJSONObject(i);
                                    productDto.setId(Utils.checkJsonObjInt(obj, "id", 0));
                                    productDto.setItemCode(Utils.checkJsonObjStr(obj, "ItemCode"));
                                    productDto.setCreatedOn(Utils.checkJsonObjStr(obj, "createdOn"));
                                    productDto.setCreatedById(Utils.checkJsonObjInt(obj, "createdById", 0));
                                    productDto.setCreatedByName(Utils.checkJsonObjStr(obj, "createdByFullName"));
                                    String name = "";
                                    // The display name is taken from a field that depends on
                                    // jobTypeName, with "Name" used for the other types.
                                    String jobtype = Utils.checkJsonObjStr(obj, "jobTypeName");
                                    if (jobtype.equalsIgnoreCase("Posts")) {
                                        name = Utils.checkJsonObjStr(obj, "Equipment Name");
                                    } else if (jobtype.equalsIgnoreCase("Spare Parts Supplier")) {
                                        name = Utils.checkJsonObjStr(obj, "Business Name");
                                    } else if (jobtype.equalsIgnoreCase("Spare Parts")) {
                                        name = Utils.checkJsonObjStr(obj, "Spare part Name");
                                    } else if (TextUtils.isEmpty(name)) {
                                        name = Utils.checkJsonObjStr(obj, "Name");
                                    }
                                    productDto.setProductName(name);
                                    productDto.setJobTypeName(jobtype);
                                    // When there is no Image_URL, the image at key 0 from
                                    // Utils.getImagesHashMap is used instead.
                                    String imgUrl = Utils.checkJsonObjStr(obj, "Image_URL");
                                    if (TextUtils.isEmpty(imgUrl)) {
                                        HashMap<Integer, String> imgHashMap = Utils.getImagesHashMap(obj.toString());
                                        imgUrl = imgHashMap.get(0);
                                    }
                                    productDto.setImageUrl(imgUrl);
                                    productDto.setDescription(Utils.checkJsonObjStr(obj, "Description"));
                                    productDto.setCurrentJobStatus(Utils.checkJsonObjStr(obj, "Current_Job_Status"));
                                    productDto.setStartDate(Utils.checkJsonObjStr(obj, "StartDate"));
                                    productDto.setEndDate(Utils.checkJsonObjStr(obj, "EndDate"));
                                    productDto.setPricePerDay(Utils.checkJsonObjStr(obj, "Price Per Day"));
                                    productDto.setPricePerWeek(Utils.checkJsonObjStr(obj, "Price Per Week"));
                                    productDto.setPricePerMonth(Utils.checkJsonObjStr(obj, "Price Per Month"));
                                    productDto.setLocation(Utils.checkJsonObjStr(obj, "Location"));
                                    productDto.setEquipmentFor(Utils.checkJsonObjStr(obj,"EquipmentFor"));
                                    productDto.setCaetegory(Utils.checkJsonObjStr(obj, "Category"));
                                    productDto.setBrand(Utils.checkJsonObjStr(obj, "Brand"));
                                    productDto.setModel(Utils.checkJsonObjStr(obj, "Model"));
                                    // The raw JSON of each entry is stored alongside the parsed
                                    // fields.
                                    productDto.setJsonObj(obj.toString());

                                    list.add(productDto);
                                }
                            }
                            // totalNumRecords tells pagination how many records exist in total;
                            // when it is absent the total is 0.
                            int count = Utils.checkJsonObjInt(object, "totalNumRecords", 0);
                            if (pagination != null) {
                                pagination.setTotalRecords(count);
                            }
                        } catch (Exception e) {
                            // On a parse error the message is shown, but the rows parsed before
                            // the error are still passed on below.
                            showMessage(mContext.getString(R.string.something_went_wrong));
                        }
                        showSearchedProducts(list);
                    }
                }
            });
            call.execute();
        }

    public void showSearchedProducts(List<ProductDto> list) {
        // Clears the scrolled state and reports how many rows this page returned before the grid
        // is updated.
        pagination.setIsScrolled(false);
        if (list != null) {
            pagination.stopPagination(list.size());
        } else {
            pagination.stopPagination(0);
        }

        // A non-empty page builds the adapter the first time, in a 2-column grid whose last flag
        // is true only for "Posts" and "Category Ads", and later pages go through updateData.
        if (list != null && list.size() > 0 ) {
            productRV.setVisibility(View.VISIBLE);
            noDataTV.setVisibility(View.GONE);
            if (recentAdsAdapter == null) {

                if (adType.equalsIgnoreCase("Posts") || adType.equalsIgnoreCase("Category Ads")) {
                    recentAdsAdapter = new RecentAdsAdapter(mContext, list, false, true);
                } else {
                    recentAdsAdapter = new RecentAdsAdapter(mContext, list, false, false);
                }

                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
                productRV.setLayoutManager(layoutManager);
                productRV.setAdapter(recentAdsAdapter);
            } else {
                recentAdsAdapter.updateData(list);
                recentAdsAdapter.notifyDataSetChanged();
            }
        }
        else if(recentAdsAdapter == null){
            productRV.setVisibility(View.GONE);
            noDataTV.setVisibility(View.VISIBLE);
        }
        else{
            pagination.setIsScrolled(true);
            pagination.stopPagination(0);
        }
    }


    /**
     * Name counterpart of the location adapter setter: skipped right after a pick, created once
     * and refilled after that.
     */
    void setAutoCompleteTextViewAdapter(List<String> mItemList) {
        try {
            if (!isItemClicked) {
                if (nameAdapter == null) {
                    nameAdapter = new ArrayAdapter<>(SearchActivity.this, R.layout.select_dialog_item, mItemList);
                    autoCompleteTextView.setAdapter(nameAdapter);
                    autoCompleteTextView.setThreshold(0);
                    autoCompleteTextView.showDropDown();

                } else {
                    nameAdapter.clear();
                    nameAdapter.addAll(mItemList);
                    nameAdapter.notifyDataSetChanged();
                    autoCompleteTextView.setThreshold(0);
                    autoCompleteTextView.showDropDown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Records each box's state in its own flag; the JSON builders read the checkboxes
        // directly.
        switch (buttonView.getId()) {
            case R.id.checkbox_sale:
                isSale = isChecked;
                break;

            case R.id.checkbox_rent:
                isRent  = isChecked;
                break;

            case R.id.checkbox_scrap:
                isScrap = isChecked;
                break;

        }

    }
}
