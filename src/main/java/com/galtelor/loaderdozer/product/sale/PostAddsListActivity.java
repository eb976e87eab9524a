/*
 * Lists post types in a two-column grid and opens the list of posts for the one that is tapped. It
 * asks the presenter with an empty type, so the data source queries by the stored user id. The
 * result comes back through onResponse, and the adapter routes taps to getForm, which starts
 * PostTypeListActivity with the chosen name.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;

import java.util.ArrayList;

public class PostAddsListActivity extends BaseActivity implements PostAddsListPresenter.PostAddsListener{

    Context mContext;
    RecyclerView recycler_view;
    PostAddsListAdapter postAddsListAdapter;
    PostAddsListPresenter postAddsListPresenter;
    Toolbar toolbar;
    TextView noDataTV,titleTV;
    LinearLayout backLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and titleTV is used right afterwards. That use
        // depends on initViews having already assigned it from this layout.
        setContentView(R.layout.post_adds_frag);
        super.onCreate(savedInstanceState);
        mContext = this;

        titleTV.setText("Post Types");

        postAddsListPresenter = new PostAddsListPresenter(this);
        postAddsListPresenter.getPostTypesList(mContext,"");

    }


    @Override
    public void onResponse(ArrayList<PostAddsDto> postAdds) {
     //if ads containing atleast one value then show add to list
        if (postAdds != null && postAdds.size() > 0){
            recycler_view.setVisibility(View.VISIBLE);
            noDataTV.setVisibility(View.GONE);
            // The activity is passed as the adapter's listener, so taps on a cell come back to
            // getForm below.
            postAddsListAdapter = new PostAddsListAdapter(mContext,postAdds,this);
            recycler_view.setAdapter(postAddsListAdapter);
        }else{
            recycler_view.setVisibility(View.GONE);
            noDataTV.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void getForm(PostAddsDto postAddsDto) {
        // The type's Name, not its display name, is sent under "typeName". PostTypeListActivity
        // uses it as the title and as the fragment tag.
        String categoryName = postAddsDto.getName();
     //open the list of posts for the chosen type
        Intent intent = new Intent(mContext, PostTypeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("typeName", categoryName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        recycler_view = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        backLL = findViewById(R.id.backLL);
        titleTV = findViewById(R.id.titleTV);
        noDataTV = findViewById(R.id.noDataTV);
        // The no-data text starts hidden and is shown only when onResponse receives nothing.
        noDataTV.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);

        // The span count of 2 places two post types in each row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        recycler_view.setLayoutManager(layoutManager);
    }

    @Override
    protected void registerListeners() {
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
