/*
 * Binds a list of image file paths to square grid cells and loads each file's thumbnail with
 * Glide. The adapter keeps the caller's list object, so the item count and binding follow later
 * changes to that list. Every cell uses the one square_frame_item layout, whatever the view type.
 */
package com.sytenia.PhotoLabPictureEditor.appgallery;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytenia.PhotoLabPictureEditor.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter
{
    DisplayMetrics displayMetrics;

    private ArrayList<String> imagePaths;
    private Context context;
     
    public GalleryAdapter(Context context, ArrayList<String> imagePaths)
    {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindImage((ImageHolder) holder, position);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType)
    {
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_frame_item, parent, false);
        return new ImageHolder(photoView);
    }

    /**
     * Loads the file at position through a file URI, center-cropped with a cross-fade, and shows a
     * half-size thumbnail request while the full image loads.
     */
    public void bindImage(ImageHolder holder, int position)
    {
        System.out.println("qqqqqqqqqqqqqqqqqqq              " +  imagePaths.get(position));

        Uri imageUri = Uri.fromFile(new File(imagePaths.get(position)));

        Glide
                .with(context)
                .load(imageUri)
                .centerCrop().
            crossFade().
            thumbnail(0.5f)
                .into(holder.thumbnail);



    }

    @Override
    public int getItemCount()
    {
        return imagePaths.size();
    }
    
    public class ImageHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbnail;

        public ImageHolder(View itemView)
        {
            super(itemView);
            displayMetrics = context.getResources().getDisplayMetrics();
            // Each cell is a square half the screen width to fit two columns; on a 1080-pixel-wide
            // screen that is 540×540. The size comes from the screen, not the parent, and each
            // holder also overwrites the adapter's shared displayMetrics field.
            int height = displayMetrics.widthPixels / 2;
            int width = displayMetrics.widthPixels / 2;
            thumbnail = (ImageView) itemView.findViewById(R.id.theme_img);
            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
    }
}
