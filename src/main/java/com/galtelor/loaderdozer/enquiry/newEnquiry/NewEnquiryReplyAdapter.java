/*
 * Binds an enquiry's comments to chat rows in a RecyclerView. Each row inflates both a sent card
 * and a received card. onBindViewHolder shows one of them, depending on whether the comment's
 * poster id matches the USER_ID read once in the constructor. The adapter uses the list the caller
 * passes in, and updateArray prepends to it, leaving the caller to notify the change.
 */
package com.galtelor.loaderdozer.enquiry.newEnquiry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryDto;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

class NewEnquiryReplyAdapter extends RecyclerView.Adapter<NewEnquiryReplyAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument and keeps it as given, so the
     * caller and the adapter work on the same list.
     */
    private ArrayList<EnquiryDto> jobCommentsArray = new ArrayList<>();
    private String userId = "";

    NewEnquiryReplyAdapter(Context mContext, ArrayList<EnquiryDto> jobCommentsArray) {
        this.mContext = mContext;
        this.jobCommentsArray = jobCommentsArray;
        // The id is read once here, so a later change to the stored id does not reach this
        // adapter's rows.
        userId = SharedPref.read("USER_ID", "");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_received_reply_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EnquiryDto enquiryDto = jobCommentsArray.get(position);

        String strDateFormated = Utils.getFormattedDate(enquiryDto.getCreatedOn(), "MM/dd/yyyy hh:mm:ss aa", "dd/MM/yy");

        // The match ignores case. With stored id "42", a comment posted by "42" uses the sender
        // card and one posted by "7" uses the received card.
        if (enquiryDto.getCreatedById().equalsIgnoreCase(userId)) {
            // Both visibilities are set on every bind, so a recycled holder never keeps the card
            // shown for its previous item.
            holder.senderCV.setVisibility(View.VISIBLE);
            holder.receivedCV.setVisibility(View.GONE);

            Utils.loadImage(holder.senderIV, enquiryDto.getProfileImage(), mContext);
            holder.senderName.setText(enquiryDto.getName());
            holder.senderMsg.setText(enquiryDto.getMessage());
            holder.senderDate.setText(strDateFormated);
        } else {
            holder.receivedCV.setVisibility(View.VISIBLE);
            holder.senderCV.setVisibility(View.GONE);

            Utils.loadImage(holder.receivedIV, enquiryDto.getProfileImage(), mContext);
            holder.receivedName.setText(enquiryDto.getName());
            holder.receivedMsg.setText(enquiryDto.getMessage());
            holder.receivedDate.setText(strDateFormated);
        }
    }

    @Override
    public int getItemCount() {
        return jobCommentsArray.size();
    }

    void updateArray(EnquiryDto enquiryDto) {
        // Index 0 is the bottom row under the activity's reversed layout; no notify happens here.
        jobCommentsArray.add(0, enquiryDto);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        CardView receivedCV, senderCV;
        CircleImageView receivedIV, senderIV;
        TextView receivedName, senderName;
        TextView receivedMsg, senderMsg;
        TextView receivedDate, senderDate;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Received
            receivedCV = itemView.findViewById(R.id.receivedCV);
            receivedIV = itemView.findViewById(R.id.receivedIV);
            receivedName = itemView.findViewById(R.id.receivedName);
            receivedMsg = itemView.findViewById(R.id.receivedMsg);
            receivedDate = itemView.findViewById(R.id.receivedDate);

            // Sender
            senderCV = itemView.findViewById(R.id.senderCV);
            senderName = itemView.findViewById(R.id.senderName);
            senderMsg = itemView.findViewById(R.id.senderMsg);
            senderDate = itemView.findViewById(R.id.senderDate);
            senderIV = itemView.findViewById(R.id.senderIV);

            // Both cards start hidden, and the bind picks which one appears.
            receivedCV.setVisibility(View.GONE);
            senderCV.setVisibility(View.GONE);

        }

    }

}
