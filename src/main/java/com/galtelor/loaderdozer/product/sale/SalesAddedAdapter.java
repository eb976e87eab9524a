/*
 * Shows sale posts as RecyclerView rows of name and image, and opens SellDetailsPreviewActivity
 * for a tapped row. The intent carries the post's raw JSON under "jsonObj" and a "postType" extra.
 * For a "myAds" list, that extra is each post's own jobTypeName. For any other list, the adapter's
 * postType is passed on unchanged. updateData appends a further page to the list the adapter holds
 * and refreshes every row.
 */
package com.galtelor.loaderdozer.product.sale;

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
import com.galtelor.loaderdozer.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesAddedAdapter extends RecyclerView.Adapter<SalesAddedAdapter.MyViewHolder> {
    private Context mContext;
    private List<SalePostDTO> salePostDTOS;
    private String postType;

    SalesAddedAdapter(Context mContext, List<SalePostDTO> salePostDTOS, String postType) {
        this.mContext = mContext;
        this.salePostDTOS = salePostDTOS;
        this.postType = postType;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.product_row_item2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The stored JSON string is parsed once per bind. If parsing fails, jsonObject stays null
        // and the click handler below receives that null.
        final SalePostDTO salePostDTO = salePostDTOS.get(position);
        final String jsonObj = salePostDTO.getJsonObj();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.productNameTV.setText(salePostDTO.getName());

        // The image load is skipped when the post has no image URL, so no request is made for an
        // empty string.
        if (!TextUtils.isEmpty(salePostDTO.getImageURL())) {
            Utils.loadProductImage(holder.productIV, salePostDTO.getImageURL(), mContext);
        }

        final JSONObject finalJsonObject = jsonObject;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SellDetailsPreviewActivity.class);
                // The comparison ignores case, so "MyAds" also takes the per-post jobTypeName
                // branch.
                if (postType.equalsIgnoreCase("myAds")) {
                    intent.putExtra("postType", Utils.checkJsonObjStr(finalJsonObject, "jobTypeName"));
                } else
                    intent.putExtra("postType", postType);
                // The unparsed string is forwarded rather than finalJsonObject, so the detail
                // screen gets the post exactly as it was stored in the DTO.
                intent.putExtra("jsonObj", salePostDTO.getJsonObj());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return salePostDTOS.size();
    }

    /**
     * The incoming page is added to the same list object given to the constructor, so the caller's
     * list grows too. Every row is rebound, not only the new ones.
     */
    public void updateData(List<SalePostDTO> list) {
        salePostDTOS.addAll(list);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView productIV;
        private TextView productNameTV;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productIV = itemView.findViewById(R.id.productIV);
            productNameTV = itemView.findViewById(R.id.productNameTV);
        }
    }
}
