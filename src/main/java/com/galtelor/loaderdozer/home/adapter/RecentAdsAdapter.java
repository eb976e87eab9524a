/*
 * Binds product cards for a RecyclerView in two shapes. The constructor flags choose the row
 * layout, and they decide whether the equipment-for, model and brand rows and a category title are
 * shown in place of the plain product name. Every bind sets the visibility of all three optional
 * rows in both branches, so a recycled holder does not keep the previous item's state. A tap opens
 * ProductDetailsPreviewActivity with the product's JSON and name. The list is held by reference,
 * and updateData appends to it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.product.sale.ProductDetailsPreviewActivity;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.List;

public class RecentAdsAdapter extends RecyclerView.Adapter<RecentAdsAdapter.MyViewHolder> {

    private List<ProductDto> productDtos;
    private Context mContext;
    /**
     * True selects product_row_item2, the layout FeauredAdsAdapter also uses; false selects
     * product_row_item.
     */
    private boolean isFromHomeFrag;
    /**
     * When false, the three detail rows stay hidden and the title is always the product name,
     * whatever data the item carries.
     */
    private boolean isShowNameAsCategory;

    public RecentAdsAdapter(Context mContext, List<ProductDto> productDtos, boolean isFromHomeFrag, boolean isShowNameAsCategory) {
        this.mContext = mContext;
        this.productDtos = productDtos;
        this.isFromHomeFrag = isFromHomeFrag;
        this.isShowNameAsCategory = isShowNameAsCategory;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // viewType is ignored, so every holder of one adapter gets the same layout.
        if (isFromHomeFrag) {
            view = LayoutInflater.from(mContext).inflate(R.layout.product_row_item2, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.product_row_item, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final ProductDto productDto = productDtos.get(position);

        String equipmentFor = productDto.getEquipmentFor();
        // The row shows only when a value exists and the flag is set; otherwise it is hidden
        // again, which matters when the holder last showed another item's value.
        if (!TextUtils.isEmpty(equipmentFor) && isShowNameAsCategory) {
            holder.equipmentForLL.setVisibility(View.VISIBLE);
            String text = equipmentFor;
            // Every comma becomes a slash, so Loader,Dozer becomes Loader/Dozer; without a comma
            // the text is used as it is.
            if (equipmentFor.contains(",")) {
                text = equipmentFor.replaceAll(",", "/");
            }
            holder.equipmentForTV.setText(text);
        } else {
            holder.equipmentForLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(productDto.getModel()) && isShowNameAsCategory) {
            holder.modelLL.setVisibility(View.VISIBLE);
            holder.modelTV.setText(Utils.getFormattedText(productDto.getModel()));
        } else {
            holder.modelLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(productDto.getBrand()) && isShowNameAsCategory) {
            holder.brandLL.setVisibility(View.VISIBLE);
            holder.brandTV.setText(Utils.getFormattedText(productDto.getBrand()));
        } else {
            holder.brandLL.setVisibility(View.GONE);
        }

        // The title is the formatted category when the flag is set and a category exists;
        // otherwise it falls back to the raw product name.
        if (!TextUtils.isEmpty(productDto.getCaetegory()) && isShowNameAsCategory) {
            holder.productNameTV.setText(Utils.getFormattedText(productDto.getCaetegory()));
        } else {
            holder.productNameTV.setText(productDto.getProductName());
        }

        // The image loader is called on every bind, with an empty string when there is no URL, so
        // that call decides what a recycled ImageView shows instead of leaving the previous
        // picture.
        if (!TextUtils.isEmpty(productDto.getImageUrl())) {
            Utils.loadProductImage(holder.productIV, productDto.getImageUrl(), mContext);
        } else {
            Utils.loadProductImage(holder.productIV, "", mContext);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailsPreviewActivity.class);
                // The preview screen gets the item's JSON and name under the keys jsonObj and
                // productName, not the DTO itself.
                intent.putExtra("jsonObj", productDto.getJsonObj());
                intent.putExtra("productName", productDto.getProductName());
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
        private TextView equipmentForTV;
        LinearLayout equipmentForLL;
        LinearLayout modelLL;
        LinearLayout brandLL;
        private TextView brandTV;
        private TextView modelTV;


        /**
         * Both layouts must define every id looked up here, since the detail rows are used at
         * once; they start hidden until onBindViewHolder decides.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productIV = itemView.findViewById(R.id.productIV);
            productNameTV = itemView.findViewById(R.id.productNameTV);
            equipmentForTV = itemView.findViewById(R.id.equipmentForTV);
            equipmentForLL = itemView.findViewById(R.id.equipmentForLL);
            modelLL = itemView.findViewById(R.id.modelLL);
            brandLL = itemView.findViewById(R.id.brandLL);
            brandTV = itemView.findViewById(R.id.brandTV);
            modelTV = itemView.findViewById(R.id.modelTV);
            equipmentForLL.setVisibility(View.GONE);
            modelLL.setVisibility(View.GONE);
            brandLL.setVisibility(View.GONE);
        }
    }

    /**
     * Appends result after the current items, so existing positions stay the same.
     */
    public void updateData(List<ProductDto> result) {

        productDtos.addAll(result);
    }
}
