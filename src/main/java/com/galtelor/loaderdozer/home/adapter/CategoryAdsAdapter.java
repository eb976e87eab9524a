/*
 * Feeds a RecyclerView with category cards. Each row shows the category name, and shows its image
 * when a URL is present. Tapping a row opens ProductListActivity with the tapped CategoryDto and a
 * fixed products-type label. The list given to the constructor is kept by reference, so the row
 * count and what each position binds come from that list as it is now, including items that
 * updateData appends.
 */
package com.galtelor.loaderdozer.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.product_list.ProductListActivity;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.List;

public class CategoryAdsAdapter extends RecyclerView.Adapter<CategoryAdsAdapter.MyViewHolder> {

    /**
     * Rows are read by position from this list, so its size limits the positions RecyclerView may
     * bind.
     */
    private List<CategoryDto> categoryDtos;
    /**
     * Used to inflate rows, to load images and to start the next activity on a tap.
     */
    private Context mContext;

    public CategoryAdsAdapter(Context mContext, List<CategoryDto> categoryDtos) {
        this.mContext = mContext;
        this.categoryDtos = categoryDtos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_row_item_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Final so the click listener below can capture this item; a recycled holder gets a new
        // listener on every bind, so a tap always opens the item that is shown.
        final CategoryDto categoryDto = categoryDtos.get(position);
        holder.productNameTV.setText(categoryDto.getName());
        // The image loads only when a URL exists; with a null or empty URL the ImageView is not
        // touched.
        if (!TextUtils.isEmpty(categoryDto.getImageUrl())) {
            Utils.loadProductImage(holder.productIV, categoryDto.getImageUrl(), mContext);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                // The receiving screen must read the DTO under the key CategoryDto and the label
                // under ProductsType.
                intent.putExtra("CategoryDto", categoryDto);
                intent.putExtra("ProductsType", "Category Ads");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryDtos.size();
    }

    /**
     * Looks the views up once per holder, so binding only sets text and loads images.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView productIV;
        private TextView productNameTV;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productIV = itemView.findViewById(R.id.productIV);
            productNameTV = itemView.findViewById(R.id.productNameTV);
        }
    }

    /**
     * Appends result to the end of the shared list, so existing items keep their positions.
     */
    public void updateData(List<CategoryDto> result) {

        categoryDtos.addAll(result);
    }
}
