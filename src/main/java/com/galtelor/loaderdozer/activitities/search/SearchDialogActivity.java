/*
 * Full-screen picker that lets the user find one string, either a location or an item, and returns
 * it to the caller as the activity result. The SEARCH_TYPE extra selects the mode. Locations are
 * filtered on the device from the shared OnGoConstants.locations list, while items are looked up
 * through SearchDialogPreseneter, which answers via showSearchItemList. Both modes write into
 * filteredDataList, the list given to SearchAdapter, and then refresh the adapter. Tapping a row
 * finishes with RESULT_OK, while the back control finishes without setting a result.
 */
package com.galtelor.loaderdozer.activitities.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.adapter.SearchAdapter;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchDialogActivity extends BaseActivity implements SearchDialogPreseneter.SearchActivityInterface {

    private Context mContext;
    private RecyclerView searchRV;
    /**
     * dataList is the source for local location filtering. filteredDataList is what the adapter
     * shows; after setSearchAdapter it is only cleared and refilled, never reassigned.
     */
    private List<String> dataList = new ArrayList<>(), filteredDataList;
    private SearchAdapter searchAdapter;
    private EditText searchET;
    private TextView noDataTV, titleTV;
    private SearchDialogPreseneter searchDialogPreseneter;
    private LinearLayout backIV;
    /**
     * Empty unless the SEARCH_TYPE extra is given. With neither known mode, typing does nothing
     * and no title is set.
     */
    private String searchType = "";
    /**
     * Ad type sent with item searches; the Type extra overrides it.
     */
    private String adType = "Posts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_dialog);
        super.onCreate(savedInstanceState);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = this;
        searchDialogPreseneter = new SearchDialogPreseneter(mContext, this);
        if (getIntent().hasExtra("SEARCH_TYPE")) {
            searchType = getIntent().getStringExtra("SEARCH_TYPE");
        }
        if (getIntent().hasExtra("Type")) {
            adType = getIntent().getStringExtra("Type");
        }
        // setSearchAdapter uses searchRV, and titleTV is used right after, so initViews must
        // already have bound both views at this point.
        setSearchAdapter();
        if (searchType.equalsIgnoreCase("SEARCH_TYPE_LOCATIONS")) {
            titleTV.setText(getString(R.string.search_location));
            // dataList refers to the shared location cache itself, not a copy. It is only assigned
            // when the cache has entries; otherwise it stays empty and typing matches nothing.
            if (OnGoConstants.locations != null && OnGoConstants.locations.size() > 0) {
                dataList = OnGoConstants.locations;
            }
        } else if (searchType.equalsIgnoreCase("SEARCH_TYPE_ITEMS")) {
            titleTV.setText(getString(R.string.search));
        }
    }

    /**
     * Creates a fresh filteredDataList and a fresh adapter, so calling it again replaces both.
     */
    private void setSearchAdapter() {
        filteredDataList = new ArrayList<>();
        searchAdapter = new SearchAdapter(filteredDataList, new SearchAdapter.ItemClickListener() {
            @Override
            public void onItemClickListener(String name) {
                // The result carries the search type alongside the chosen name.
                Intent intent = new Intent();
                intent.putExtra("SEARCH_TYPE", searchType);
                intent.putExtra("SEARCH_SELECTED_ITEM", name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, linearLayoutManager.getOrientation());
        searchRV.setLayoutManager(linearLayoutManager);
        searchRV.addItemDecoration(dividerItemDecoration);
        searchRV.setAdapter(searchAdapter);
    }

    @Override
    protected void initViews() {
        searchET = findViewById(R.id.searchET);
        noDataTV = findViewById(R.id.noDataTV);
        searchRV = findViewById(R.id.searchRV);
        backIV = findViewById(R.id.backIV);
        titleTV = findViewById(R.id.titleTV);
    }

    @Override
    protected void registerListeners() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
                // Each keystroke rebuilds the matches from scratch using a case-insensitive
                // substring test, so typing "pun" keeps "Pune". Empty text leaves the list empty.
                if (searchType.equalsIgnoreCase("SEARCH_TYPE_LOCATIONS")) {
                    // Locations are filtered locally against the cached list
                    filteredDataList.clear();
                    if (!TextUtils.isEmpty(charSequence.toString())) {
                        for (String data : dataList) {
                            if (data.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredDataList.add(data);
                            }
                        }
                    }
                    // The list is made visible in every case here, even when nothing matched.
                    searchRV.setVisibility(View.VISIBLE);
                    noDataTV.setVisibility(View.GONE);
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        setSearchAdapter();
                    }

                } else if (searchType.equalsIgnoreCase("SEARCH_TYPE_ITEMS")) {
                    // Items are searched on the server once more than three characters are typed
                    if (charSequence.toString().length() > 3) {
                        searchDialogPreseneter.getSearchedList(charSequence.toString(),adType, Utils.getMallId(mContext));
                    } else {
                        filteredDataList.clear();
                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            setSearchAdapter();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void showSearchItemList(List<String> dataList) {
        // null arrives for any failed request, because the presenter turns every failure into
        // null, and it is shown the same way as an empty result, with the no_data text.
        if (dataList != null) {
            filteredDataList.clear();
            filteredDataList.addAll(dataList);
            if (dataList.size() > 0) {
                searchRV.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                } else {
                    setSearchAdapter();
                }

            } else {
                searchRV.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
                noDataTV.setText(R.string.no_data);
            }
        } else {
            searchRV.setVisibility(View.GONE);
            noDataTV.setVisibility(View.VISIBLE);
            noDataTV.setText(R.string.no_data);
        }
    }

    @Override
    public void showLocationsList(List<String> locations) {
        if (locations != null && locations.size() > 0) {
            OnGoConstants.locations.clear();
            OnGoConstants.locations.addAll(locations);
            dataList = locations;
        }
    }

    @Override
    public void showMessage(String message) {

    }
}
