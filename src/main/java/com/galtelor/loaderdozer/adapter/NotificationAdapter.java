/*
 * Shows notification entries in a RecyclerView, one row each with its title and message text. The
 * adapter keeps a reference to the list it is given, and updateData appends to that same list.
 */
package com.galtelor.loaderdozer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.notifications.NotificationsActivity;
import com.galtelor.loaderdozer.notifications.NotificationsDto;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context mContext;
    List<NotificationsDto> notificationsDtoList;

    public NotificationAdapter(Context mContext, List<NotificationsDto> notificationsDtoList, NotificationsActivity notificationsActivity) {
        this.mContext = mContext;
        this.notificationsDtoList = notificationsDtoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notifications, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Both texts are set on every bind because row views are recycled and would otherwise keep
        // an earlier entry's text.
        NotificationsDto notificationsDto = notificationsDtoList.get(position);
        viewHolder.tvTitel.setText(notificationsDto.getTitle());
        viewHolder.tvMessage.setText(notificationsDto.getMessage());
    }

    @Override
    public int getItemCount() {
        // Row count is the live list size, so appending through updateData grows it once the
        // adapter is notified.
        return notificationsDtoList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitel;
        TextView tvMessage;

        public ViewHolder(View view) {
            super(view);
            tvTitel = view.findViewById(R.id.tvTitle);
            tvMessage = view.findViewById(R.id.tvMessage);
        }
    }

    /**
     * Appends without clearing, so passing entries already shown duplicates them. No change
     * notification is fired here, so the caller must notify the adapter before the new rows
     * appear.
     */
    public void updateData(List<NotificationsDto> notificationsDtoList) {
        this.notificationsDtoList.addAll(notificationsDtoList);
    }
}
