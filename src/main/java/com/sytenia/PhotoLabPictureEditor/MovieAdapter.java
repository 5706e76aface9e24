/*
 * Shows image resources in a list and reports taps through ItemClickListener. RecyclerView's
 * create and bind callbacks delegate to createItemHolder and bindItem. Unlike the other adapters,
 * the listener and context are passed in separately instead of taken from one activity.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MovieAdapter extends RecyclerView.Adapter
{

    private int[] imageResIds;
    private final Context context;
    ItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        this.bindItem((ItemHolder) viewHolder, i);
    }

    /**
     * The listener and context need not be the same object; the array length is logged, so a null
     * array fails here with a NullPointerException.
     */
    public MovieAdapter(final int[] imageResIds, ItemClickListener itemClickListener, Context context)
    {
        this.imageResIds = imageResIds;
        this.context = context;
        this.itemClickListener=itemClickListener;
        System.out.println("aaaaaaaaaaaaaaaaaaaa         "+imageResIds.length);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType)
    {
        // Inflating against the parent with attachToRoot false keeps the XML layout params without
        // adding the row twice.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_list_row, parent,false);
        final ItemHolder h=new ItemHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lambda's own view parameter is the tapped row; the position comes from the
                // holder when the tap happens.
                itemClickListener.onItemClick(view,h.getAdapterPosition());
            }
        });
        return h;
    }

    public void bindItem(ItemHolder holder, int position)
    {
        final int resId = imageResIds[position];
        // The resource is set directly on the main thread at full size, with no resizing or
        // caching library.
        holder.image.setImageResource(resId);
    }

    @Override
    public int getItemCount()
    {
        return imageResIds.length;
    }

    public class ItemHolder extends RecyclerView.ViewHolder
    {

        private final ImageView image;
        public ItemHolder(View itemView)
        {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_main);
        }
    }
}
