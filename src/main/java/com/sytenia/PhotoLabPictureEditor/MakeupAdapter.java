/*
 * Fills a horizontal list with makeup image resources and forwards taps to the hosting
 * Activity3_Main. RecyclerView's create and bind callbacks delegate to createItemHolder and
 * bindItem. Each row's click listener reports the row view and its adapter position at tap time.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sytenia.PhotoLabPictureEditor.PhotoEffects.Activity3_Main;

public class MakeupAdapter extends RecyclerView.Adapter
{
    int selectedIndex;
    int[] items;
    Context context;
    private MakeupAdapter.OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return this.createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        this.bindItem((ItemHolder) viewHolder, position);
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    /**
     * The activity is both the Context used for inflation and loading and the click listener, so
     * Activity3_Main must implement MakeupAdapter.OnItemClickListener.
     */
    public MakeupAdapter(Activity3_Main activity, int[] items)
    {
        this.context = activity;
        itemClickListener = activity;
        this.items = items;
        selectedIndex = 0;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType)
    {
        // Inflated with a null parent, so the row root's XML layout_ attributes are not applied.
        View v = LayoutInflater.from(this.context).inflate(R.layout.makeup_item_reclayout, null);
        final ItemHolder h = new ItemHolder(v);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // getAdapterPosition is read at click time; it returns RecyclerView.NO_POSITION
                // (-1) if the row is no longer bound.
                itemClickListener.onItemClick(v, h.getAdapterPosition());
            }
        });
        return h;
    }

    public void bindItem(final ItemHolder h, final int i)
    {
        // Tag is position minus one, so row 0 is tagged -1 and row 5 is tagged 4.
        h.container.setTag(i - 1);
        // Glide decodes the drawable id at this position to 180 by 150 pixels.
        Glide.with(this.context).load(items[i]).override(180,150).into(h.image);
        // Clearing the background on each bind keeps a recycled row from showing a background set
        // for another position.
        h.container.setBackgroundResource(0);
    }

    @Override
    public int getItemCount()
    {
        return items.length;
    }

    class ItemHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        RelativeLayout container;

        public ItemHolder(View itemView)
        {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rec_rel_layout);
            image = (ImageView) itemView.findViewById(R.id.rec_img);
        }
    }
}
