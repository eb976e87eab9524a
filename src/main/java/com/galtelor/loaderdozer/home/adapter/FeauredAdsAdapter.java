/*
 * Feeds a RecyclerView with product cards that show a name and, when a URL is present, an image.
 * Tapping a card opens ProductDetailActivity with the tapped ProductDto under the key Product. The
 * list passed to the constructor is kept by reference, so its current contents decide the row
 * count and what each position binds.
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
import com.galtelor.loaderdozer.activitities.product_detail.ProductDetailActivity;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.List;

public class FeauredAdsAdapter extends RecyclerView.Adapter<FeauredAdsAdapter.MyViewHolder> {

    private List<ProductDto> productDtos;
    private Context mContext;

    public FeauredAdsAdapter(Context mContext, List<ProductDto> productDtos) {
        this.mContext = mContext;
        this.productDtos = productDtos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the same row layout as the home variant of RecentAdsAdapter; attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_row_item2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Final so the click listener can capture this bind's product; every bind sets a new
        // listener, so a recycled row opens the item it shows now.
        final ProductDto productDto = productDtos.get(position);
        holder.productNameTV.setText(productDto.getProductName());
        // With a null or empty URL, no image load is started for this row.
        if (!TextUtils.isEmpty(productDto.getImageUrl())) {
            Utils.loadProductImage(holder.productIV, productDto.getImageUrl(), mContext);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // ProductDetailActivity must read the product back under this same key.
                intent.putExtra("Product", productDto);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productDtos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView productIV;
        private TextView productNameTV;

        /**
         * Looks the views up once per holder, so binding only sets text and loads images.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productIV = itemView.findViewById(R.id.productIV);
            productNameTV = itemView.findViewById(R.id.productNameTV);
        }
    }
}
