/*
 * An exit screen that shows six promoted-app tiles, each with an icon and a title. onCreate binds
 * the six slots from the id arrays, then fills exitAds from a JSON file on external storage, or
 * from the built-in arrays when the file is empty or absent. loadAdImages then loads each slot's
 * icon with Glide. Whenever an icon fails to load, that slot is swapped to the built-in entry at
 * the same index. A handler polls StartActivity.isAdsDismissed() every 2 seconds; once it is true,
 * it rereads the file after 500 ms and rebinds the slots if content was found. The back arrow
 * finishes without setting a result, while the close button and the back key set RESULT_OK.
 */
package com.sytenia.PhotoLabPictureEditor.exit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sytenia.PhotoLabPictureEditor.R;
import com.sytenia.PhotoLabPictureEditor.StartActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity1 extends Activity {
   Handler handler=new Handler();
    String cachedJson;
    /**
     * Built once per instance from the external storage root, so the path is fixed for the
     * activity's lifetime.
     */
    String cacheFilePath = Environment.getExternalStorageDirectory() + "/.Glauncherads/exitAds.txt";
/**
 * Index i of this list feeds slot i; loadAdImages may replace entries in place with fallback ads.
 */
private ArrayList<ExitAd> exitAds;
/**
 * iconIds, nameIds, appUrls, appNames and appIcons are parallel arrays and must keep the same
 * length. The fallback reads appIcons, appNames and appUrls by slot index.
 */
int[] iconIds={  R.id.img1o,  R.id.img2o,
				R.id.img3o,R.id.img4o,R.id.img5o,R.id.img6o};
int[] nameIds={R.id.name1o, R.id.name2o,
		R.id.name3o, R.id.name4o,R.id.name5o,R.id.name6o};

String appUrls[]={"market://details?id=com.example.exitapp1",
		      "market://details?id=com.example.exitapp2",
			  "market://details?id=com.example.exitapp3",
				  "market://details?id=com.example.exitapp4&hl=en",
			  "market://details?id=com.example.exitapp5",
                  "market://details?id=com.example.exitapp6"};
String appNames[]={"Name On Anniversary Cake",
		"Name Editor In Style-Name Art",
		"Photo Audio Album Creater",
		"Love Photo Greetings",
		"Live Wallpaper Unlimited",
					   "Blur Background-DSLR Effect,After Focus,pro Camera"

};
int[] appIcons={  R.drawable.app7, R.drawable.app8,
		R.drawable.app9,R.drawable.app10,R.drawable.app11,R.drawable.app12};
/**
 * One holder per entry in iconIds, in the same order, so slot k shows iconIds[k] and nameIds[k].
 */
ArrayList<AdSlotHolder> adSlots = new ArrayList<AdSlotHolder>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_new);


		Animation tiltAnimation = AnimationUtils.loadAnimation(this, R.anim.tilt);

		ImageView backButton = (ImageView) findViewById(R.id.back_exit);
		ImageView closeButton = (ImageView) findViewById(R.id.close_exit);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				finish();
			}

		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				setResult(RESULT_OK);
				finish();
			}

		});

    for(int k=0;k<iconIds.length;k++){


        AdSlotHolder holder = new AdSlotHolder();
        holder.icon = (ImageView)findViewById(iconIds[k]);
        holder.title = (TextView) findViewById(nameIds[k]);
        // The same Animation instance is started on all six icons, so they tilt in step.
        holder.icon.startAnimation(tiltAnimation);
        adSlots.add(holder);

    }

		exitAds=new ArrayList< ExitAd >();
		// read the ads file from external storage
		try {
			cachedJson= readAdsFile();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// use the file's ads if present, otherwise fall back to the built-in list
		if (cachedJson != null && cachedJson.length() > 0) {
			// A malformed file parses to an empty or partial list; no fallback is applied then, so
			// slots beyond its size stay unbound.
			exitAds = parseAds(cachedJson);
		} else {
			for (int i=0;i<appUrls.length;i++){
				ExitAd localAd=new ExitAd();
				localAd.setUrl(appUrls[i]);
		
				localAd.setName(appNames[i]);
				exitAds.add(localAd);
			}

			
		}
		
		// Must run after exitAds is set, because slots are bound only while i < exitAds.size().
		loadAdImages();
		
		 handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				try {
					// Once the flag is true, the runnable stops reposting itself, so the reload
					// happens at most once per poll chain.
					if (StartActivity.isAdsDismissed()) {
						ExitActivity1.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										String adsJson = null;
										try {
											adsJson = readAdsFile();
										} catch (Exception e) {
											e.printStackTrace();
										}

										if (adsJson != null && adsJson.length() > 0) {
											exitAds = parseAds(adsJson);
											loadAdImages();

										}

									}
								}, 500);

							}
						});
					} else {
						// Reposts itself on the same handler, which onDestroy clears.
						handler.postDelayed(this, 2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0);
    }

	/**
	 * Binds slot i to exitAds[i] for each slot that has an ad. Titles and click handlers are set
	 * only inside the Glide callbacks, so a slot is interactive only once its load completes.
	 */
	private void loadAdImages() {

		for (int i = 0; i < adSlots.size(); i++) {

			final AdSlotHolder slot = adSlots.get(i);
			if (i < exitAds.size()) {
				try {
                    final int position=i;
					
					Glide.with(getApplicationContext()).load("file://" + exitAds.get(i).getImagePath()).crossFade()
							.diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<String, GlideDrawable>() {

								@Override
								public boolean onException(Exception e, String model,
										Target<GlideDrawable> target,
										boolean isFirstResource) {
								
									ExitAd exitAd = new ExitAd();
									slot.icon
											.setImageResource(appIcons[position]);
									exitAd.setName(appNames[position]);
									exitAd.setUrl(appUrls[position]);
									// Replaces the entry at the failed index, so a later click
									// opens the built-in app's URL. The index always stays below
									// 6, because there are only six slots.
									exitAds.set(position,exitAd);
								
									
									slot.title.setText(exitAds.get(position).getName());
									slot.icon.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											try {

												Uri uri = Uri.parse(exitAds.get(position).getUrl());
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(uri);
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									// Returning true tells Glide the failure was handled, so it
									// does not set its own error drawable over the bundled icon.
									return true;
								}

								@Override
								public boolean onResourceReady(GlideDrawable resource,
										String model, Target<GlideDrawable> target,
										boolean isFirstResource,
										boolean isFromMemoryCache) {

                                    System.out.println("SUCCESS"+position);
									
									slot.title.setText(exitAds.get(position).getName());
									

									slot.icon.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											try {

												// The URL is looked up when clicked, so a later
												// reload or fallback swap changes where the tile
												// leads.
												Uri uri = Uri.parse(exitAds.get(position).getUrl());
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(uri);
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									// Returning false lets Glide put the loaded drawable into the
									// icon view.
									return false;
								}
							}).into(slot.icon);
				
				} catch (Exception e) {
				}
			}

		}

	}
	   private class AdSlotHolder
	{
				ImageView icon;
				TextView title;
		
	}

    @Override
    public void onBackPressed() {
    	System.gc();
		Runtime.getRuntime().gc();
        setResult(RESULT_OK);
        finish();
    }

    
    
    /**
     * Reads the file line by line and joins the lines with no separators. It returns an empty
     * string when the file does not exist or a read fails partway, because the partial text is
     * cleared.
     */
    public String readAdsFile() {
		StringBuilder stringBuilder = new StringBuilder();

		File adsFile = new File(cacheFilePath);
		if (adsFile.exists()) {
			String receiveString = "";
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new FileReader(adsFile));

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

			} catch (IOException e) {
				e.printStackTrace();
				if(stringBuilder.length()>0){
					stringBuilder.delete(0, stringBuilder.length());
				}
				
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return stringBuilder.toString();
	}


	/**
	 * Expects an object whose "exit_ads" array holds objects with name, description, url and
	 * priority. A missing required key throws, which ends parsing and returns only the ads built
	 * before it.
	 */
	private ArrayList<ExitAd> parseAds(String adsJson) {

		ArrayList<ExitAd> exitAds=new ArrayList<ExitAd>();
		JSONObject jsonObject;
		
		try {
			jsonObject = new JSONObject(adsJson);
			if (jsonObject != JSONObject.NULL) {
				JSONArray adsArray = jsonObject
						.getJSONArray("exit_ads");

				if (adsArray != null && adsArray.length() > 0)
					for (int i = 0; i < adsArray.length(); i++) {
						JSONObject object = adsArray.getJSONObject(i);
						if (object != JSONObject.NULL) {

							ExitAd exitAd = new ExitAd();
							exitAd.setName(object.getString(StartActivity.NAME));
							exitAd.setDescription(object.getString(StartActivity.DESCRIPTION));
							// not all slots have images
							try {
								// The image path is optional; its absence is caught here, so the
								// ad is still added without an image.
								String imagePath = object.getString(StartActivity.PRIMARY_IMAGE_PATH);
								if (imagePath != null)
									exitAd.setImagePath(imagePath);
							} catch (Exception e) {
								e.printStackTrace();
							}
							exitAd.setUrl(object.getString(StartActivity.URL));
							exitAd.setPriority(object.getInt(StartActivity.PRIORITY));
							exitAds.add(exitAd);
						}
					}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return exitAds;
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending polls from this handler so none run after the activity is gone.
		if(handler!=null)
			handler.removeCallbacksAndMessages(null);
	}

}
