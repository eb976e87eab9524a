/*
 * Shows PostAddsDto items as rows with a display name and a check-box image. A tap on the image
 * changes nothing here: it passes the row position, the item's current isChecked value and the
 * image view to the listener. updateCheck writes a new flag onto the item and redraws all rows,
 * which is how the result of a tap becomes visible.
 */
package com.galtelor.loaderdozer.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.product.sale.PostAddsDto;

import java.util.ArrayList;

public class UserTypesAdapter extends RecyclerView.Adapter<UserTypesAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list; the adapter keeps that reference, so flags set by
     * updateCheck are also seen by the caller.
     */
    private ArrayList<PostAddsDto> postAddsDtoList = new ArrayList<>();

    public interface ItemClickListener{
        void onItemClickListener(int position, boolean isChecked, ImageView checkBox);
    }

    private ItemClickListener itemClickListener;

    public UserTypesAdapter(ArrayList<PostAddsDto> postAddsDtoList, ItemClickListener itemClickListener) {
        this.postAddsDtoList = postAddsDtoList;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_type_view, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        myViewHolder.textView.setText(postAddsDtoList.get(position).getDisplayName());

        // The image follows the item's flag and is set on every bind, so a recycled row never
        // shows a previous item's state.
        if (postAddsDtoList.get(position).isChecked)
            myViewHolder.imageView.setImageResource(R.drawable.ic_check_box_sel);
        else
            myViewHolder.imageView.setImageResource(R.drawable.ic_check_box_unsel);

        myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView checkBox = (ImageView) view;
                 // Sends the flag as it was before the tap; for example, an unchecked row reports
                 // false, and the listener decides the new value.
                 itemClickListener.onItemClickListener(position, postAddsDtoList.get(position).isChecked, checkBox);
            }
        });
    }

    @Override
    public int getItemCount() {
        return postAddsDtoList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        private ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.checkbox);
        }
    }

    public void updateCheck(boolean isChecked, int position, ImageView checkBox){
        // notifyDataSetChanged rebinds every row, which redraws the tapped check box from the
        // stored flag.
        postAddsDtoList.get(position).isChecked = isChecked;
        notifyDataSetChanged();
    }


}
