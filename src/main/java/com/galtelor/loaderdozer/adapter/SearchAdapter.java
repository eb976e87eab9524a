/*
 * Lists plain strings as clickable rows and reports the clicked string to the ItemClickListener
 * given at construction. The adapter reads the list it was handed directly, so changes the caller
 * makes to that list show once the adapter is notified.
 */
package com.galtelor.loaderdozer.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    private List<String> searchItems;

    public interface ItemClickListener{
        void onItemClickListener(String clickedItem);
    }

    private ItemClickListener itemClickListener;

    public SearchAdapter(List<String> searchItems, ItemClickListener itemClickListener) {
        this.searchItems = searchItems;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.itemNameTV.setText(searchItems.get(position));
        // A new click listener replaces the old one on each bind, so a recycled row reports only
        // the item it currently shows.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the string at click time using the position captured at bind; for
                // example, with items [a, b] a tap on the second row passes "b".
                itemClickListener.onItemClickListener(searchItems.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView itemNameTV;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNameTV = itemView.findViewById(R.id.itemNameTV);
        }
    }
}
