/*
 * Reads a URI string from the share_path extra and shows it in an ImageView. The share button
 * sends the same URI as an image stream through a system chooser.
 */
package com.sytenia.PhotoLabPictureEditor.share_classes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sytenia.PhotoLabPictureEditor.R;

/**
 * Shows a saved picture, given as a URI string in the "share_path" extra, and shares it.
 */
public class GalleryShare2 extends AppCompatActivity
{
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_share2);

        // The share_path extra must be present, because Uri.parse throws on null.
        imageUri = Uri.parse(getIntent().getStringExtra("share_path"));
        ((ImageView) findViewById(R.id.share_image)).setImageURI(imageUri);

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The wildcard image type lets any app that accepts images appear in the chooser.
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Lets the receiving app read a content URI it has no permission of its own for.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
