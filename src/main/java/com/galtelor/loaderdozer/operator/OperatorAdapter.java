/*
 * Lists operators as RecyclerView rows, each showing a name and a photo from a ProfileDTO. Tapping
 * a row opens OperatorDetailsPreviewActivity, passing the operator's raw JSON and the displayed
 * name as extras. The adapter keeps the list reference given to its constructor, and updateData
 * appends to that same list.
 */
package com.galtelor.loaderdozer.operator;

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

import com.bumptech.glide.Glide;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.profile.ProfileDTO;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;

class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.OperatorViewHolder> {
    private ArrayList<ProfileDTO> profileDTOList;
    private final Context mContext;

    public OperatorAdapter(Context context, ArrayList<ProfileDTO> profileDTOList) {
        this.mContext = context;
        this.profileDTOList = profileDTOList;
    }

    @NonNull
    @Override
    public OperatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The product row layout is reused, and its equipment section is hidden in the view
        // holder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_row_item2, parent, false);
        return new OperatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorViewHolder holder, int position) {
        final ProfileDTO profileDTO = profileDTOList.get(position);
        // Builds "first last", falling back to getName when that joins to nothing but whitespace.
        // For example, both parts empty gives " ", which trims to empty.
        String name = profileDTO.getFirstName() + " " + profileDTO.getLastName();
        if (TextUtils.isEmpty(name.trim()))
            name = profileDTO.getName();
        holder.productNameTV.setText(name);
        // Recycled rows clear any earlier Glide load when there is no image, so a previous
        // operator's photo is not left showing.
        if (!TextUtils.isEmpty(profileDTO.getImage()))
            Utils.loadProductImage(holder.productIV, profileDTO.getImage(), mContext);
        else
            Glide.with(mContext).clear(holder.productIV);
        // The final copy lets the click listener pass the same name the row displays.
        final String finalName = name;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OperatorDetailsPreviewActivity.class);
                intent.putExtra("jsonObj", profileDTO.getJsonObj());
                intent.putExtra("productName", finalName);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return profileDTOList.size();
    }

    class OperatorViewHolder extends RecyclerView.ViewHolder {
        private ImageView productIV;
        private TextView productNameTV, equipmentForTV;
        LinearLayout equipmentForLL;

        public OperatorViewHolder(@NonNull View itemView) {
            super(itemView);
            productIV = itemView.findViewById(R.id.productIV);
            productNameTV = itemView.findViewById(R.id.productNameTV);
            equipmentForTV = itemView.findViewById(R.id.equipmentForTV);
            equipmentForLL = itemView.findViewById(R.id.equipmentForLL);
            // This row layout is shared with products, and its equipment block is always hidden
            // for operators.
            equipmentForLL.setVisibility(View.GONE);
        }
    }

    /**
     * Appends in place without notifying. The caller must call a notify method afterwards, or the
     * RecyclerView will not show the new rows.
     */
    void updateData(ArrayList<ProfileDTO> profileDTOS) {
        profileDTOList.addAll(profileDTOS);
    }
}
