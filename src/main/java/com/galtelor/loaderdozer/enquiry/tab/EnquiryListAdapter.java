/*
 * Binds a list of EnquiryDto to enquiry row views. Each row shows the message, the sender's name
 * and phone, and a formatted creation date. Tapping a row opens NewEnquiryActivity with that row's
 * DTO passed as a Parcelable extra.
 */
package com.galtelor.loaderdozer.enquiry.tab;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.enquiry.newEnquiry.NewEnquiryActivity;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;

public class EnquiryListAdapter extends RecyclerView.Adapter<EnquiryListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference and read on every bind and count; it must not be null, because
     * getItemCount calls size on it.
     */
    private ArrayList<EnquiryDto> enquiryDtoList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the inherited itemView field, which it hides.
         */
        View itemView;
        ImageView profile_image;
        TextView enquiryName, status, senderName, senderNum, created_date;

        MyViewHolder(@NonNull View v) {
            super(v);
            itemView=v;

            profile_image = v.findViewById(R.id.profile_image);
            enquiryName = v.findViewById(R.id.enquiryName);
            status = v.findViewById(R.id.status);
            // Hidden once when the holder is created; binding never shows it again.
            status.setVisibility(View.GONE);
            senderName = v.findViewById(R.id.senderName);
            senderNum = v.findViewById(R.id.senderNum);
            created_date = v.findViewById(R.id.created_date);

        }
    }

    public EnquiryListAdapter(Context mContext, ArrayList<EnquiryDto> enquiryDtoList) {
        this.mContext = mContext;
        this.enquiryDtoList = enquiryDtoList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the parent to build layout params but does not attach the view, because
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.enquiry_list_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {

        // Final so that the click listener captures this row's DTO rather than the one at the
        // current position.
        final EnquiryDto enquiryDto = enquiryDtoList.get(position);

        // The row title shows the enquiry's message text.
        viewHolder.enquiryName.setText(enquiryDto.getMessage());
        viewHolder.senderName.setText(enquiryDto.getName());
        viewHolder.senderNum.setText(enquiryDto.getPhone());

        String formattedDate= Utils.getFormattedDate(enquiryDto.getCreatedOn(),"HH:mm MMM dd, yyyy","dd-MM-yy");
        viewHolder.created_date.setText(formattedDate);

        // onclick listener for item view
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NewEnquiryActivity rebuilds the DTO from the "enquiryObj" extra through
                // EnquiryDto.CREATOR.
                Intent intent=new Intent(mContext, NewEnquiryActivity.class);
                intent.putExtra("enquiryObj",enquiryDto);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return enquiryDtoList.size();
    }


}
