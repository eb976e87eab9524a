/*
 * Shows a two-column grid of product categories. It asks the presenter with type
 * "ProductCategories", so the data source queries by type. onResponse keeps only the items whose
 * isPostList flag is set. A tap opens SaleRegisterActivity with the item's name and display name.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;

import java.util.ArrayList;

public class PostAddsListFragment extends BaseFragment implements PostAddsListPresenter.PostAddsListener {

    Context mContext;
    RecyclerView recycler_view;
    PostAddsListAdapter postAddsListAdapter;
    PostAddsListPresenter postAddsListPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_adds_frag,container,false);
        mContext = getActivity();

        // The RecyclerView and its layout manager are set up before the request starts, so they
        // exist when onResponse attaches the adapter.
        initView(view);
        postAddsListPresenter = new PostAddsListPresenter(this);
        postAddsListPresenter.getPostTypesList(mContext,"ProductCategories");
        return view;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        recycler_view.setLayoutManager(layoutManager);
    }

    @Override
    public void onResponse(ArrayList<PostAddsDto> postAdds) {
        // A null or empty result attaches no adapter and leaves the grid blank, since this screen
        // has no no-data view.
        if (postAdds != null && postAdds.size() > 0){

            // Only items whose description contains "PostAnAdd" are kept. For example, 5
            // categories with 2 flagged give a grid of 2 cells, and none flagged gives an empty
            // grid.
            ArrayList<PostAddsDto> list = new ArrayList<>();
            for (PostAddsDto postAddsDto : postAdds){
                if (postAddsDto.isPostList()){
                    list.add(postAddsDto);
                }
            }

            postAddsListAdapter = new PostAddsListAdapter(mContext,list,this);
            recycler_view.setAdapter(postAddsListAdapter);
        }
    }


    @Override
    public void getForm(PostAddsDto postAddsDto){
        String categoryName = postAddsDto.getName();

        Intent intent = new Intent(mContext, SaleRegisterActivity.class);
        Bundle bundle = new Bundle();
        // Both the internal name and the display name are passed, under "typeName" and
        // "displayName".
        bundle.putString("typeName", categoryName);
        bundle.putString("displayName", postAddsDto.getDisplayName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
