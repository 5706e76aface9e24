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

/**
 * Exit screen with six promoted-app slots. Entries come from a JSON file on external storage, or
 * from the built-in arrays when that file is missing or empty.
 */
public class ExitActivity1 extends Activity {
   Handler handler=new Handler();
    String cachedJson;
    String cacheFilePath = Environment.getExternalStorageDirectory() + "/.Glauncherads/exitAds.txt";
private ArrayList<ExitAd> exitAds;
/**
 * imgRes, nameRes, app_url, app_name and img are parallel arrays and must keep the same length.
 * The fallback reads img, app_name and app_url by slot index.
 */
int[] imgRes={  R.id.img1o,  R.id.img2o,
				R.id.img3o,R.id.img4o,R.id.img5o,R.id.img6o};
int[] nameRes={R.id.name1o, R.id.name2o,
		R.id.name3o, R.id.name4o,R.id.name5o,R.id.name6o};

String app_url[]={"market://details?id=com.example.exitapp1",
		      "market://details?id=com.example.exitapp2",
			  "market://details?id=com.example.exitapp3",
				  "market://details?id=com.example.exitapp4&hl=en",
			  "market://details?id=com.example.exitapp5",
                  "market://details?id=com.example.exitapp6"};
String app_name[]={"Name On Anniversary Cake",
		"Name Editor In Style-Name Art",
		"Photo Audio Album Creater",
		"Love Photo Greetings",
		"Live Wallpaper Unlimited",
					   "Blur Background-DSLR Effect,After Focus,pro Camera"

};
int[] img={  R.drawable.app7, R.drawable.app8,
		R.drawable.app9,R.drawable.app10,R.drawable.app11,R.drawable.app12};
ArrayList<AdSlotHolder> adSlots = new ArrayList<AdSlotHolder>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_new);


		Animation zoom = AnimationUtils.loadAnimation(this, R.anim.tilt);

		ImageView img1 = (ImageView) findViewById(R.id.back_exit);
		// The back arrow finishes without a result, so the caller gets RESULT_CANCELED. The close
		// button reports RESULT_OK.
		ImageView img2 = (ImageView) findViewById(R.id.close_exit);
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				finish();
			}

		});
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				setResult(RESULT_OK);
				finish();
			}

		});

    // All six icons share one Animation instance.
    for(int k=0;k<imgRes.length;k++){


        AdSlotHolder _holder = new AdSlotHolder();
        _holder.icon = (ImageView)findViewById(imgRes[k]);
        _holder.title = (TextView) findViewById(nameRes[k]);
        _holder.icon.startAnimation(zoom);
        adSlots.add(_holder);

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
			// Bad JSON gives an empty list, and then no slot is filled.
			exitAds = parseAds(cachedJson);
		} else {
			for (int i=0;i<app_url.length;i++){
				ExitAd localAd=new ExitAd();
				localAd.setUrl(app_url[i]);
		
				localAd.setName(app_name[i]);
				exitAds.add(localAd);
			}

			
		}
		
		loadAdImages();
		
		 // Polls every 2000 ms until StartActivity.isAdsDismissed() is true. It then stops
		 // reposting, waits 500 ms, rereads the file and refreshes the slots.
		 handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				try {
					if (StartActivity.isAdsDismissed()) {
						ExitActivity1.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										String readFileRes = null;
										try {
											readFileRes = readAdsFile();
										} catch (Exception e) {
											e.printStackTrace();
										}

										if (readFileRes != null && readFileRes.length() > 0) {
											exitAds = parseAds(readFileRes);
											loadAdImages();

										}

									}
								}, 500);

							}
						});
					} else {
						// onDestroy removes this pending repost through handler.
						handler.postDelayed(this, 2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0);
    }

	private void loadAdImages() {

		// Slots beyond exitAds.size() are left unchanged, and entries beyond the sixth are
		// ignored.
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
								
									// The callback that receives an Exception replaces this slot's
									// entry with the built-in name and link at the same index, so
									// the click opens that link.
									ExitAd bookAd = new ExitAd();
									slot.icon
											.setImageResource(img[position]);
									bookAd.setName(app_name[position]);
									bookAd.setUrl(app_url[position]);
									exitAds.set(position,bookAd);
								
									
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

												Uri uri = Uri.parse(exitAds.get(position).getUrl());
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(uri);
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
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
     * Never returns null. It returns an empty string when the file does not exist, and lines are
     * joined with their line breaks dropped.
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
	 * Expects an object holding an "exit_ads" array. A missing name, description, url or priority
	 * throws, which ends parsing and keeps only the entries already added. A missing image path is
	 * caught per entry.
	 */
	private ArrayList<ExitAd> parseAds(String readFileRes) {

		ArrayList<ExitAd> exitAds=new ArrayList();
		JSONObject jsonObject;
		
		try {
			jsonObject = new JSONObject(readFileRes);
			if (jsonObject != JSONObject.NULL) {
				JSONArray jArrayUnProcessed = jsonObject
						.getJSONArray("exit_ads");

				if (jArrayUnProcessed != null && jArrayUnProcessed.length() > 0)
					for (int i = 0; i < jArrayUnProcessed.length(); i++) {
						JSONObject object = jArrayUnProcessed.getJSONObject(i);
						if (object != JSONObject.NULL) {

							ExitAd bookAd = new ExitAd();
							bookAd.setName(object.getString(StartActivity.NAME));
							bookAd.setDescription(object.getString(StartActivity.DESCRIPTION));
							// not all slots have images
							try {
								String pathURL = object.getString(StartActivity.PRIMARY_IMAGE_PATH);
								if (pathURL != null)
									bookAd.setImagePath(pathURL);
							} catch (Exception e) {
								e.printStackTrace();
							}
							bookAd.setUrl(object.getString(StartActivity.URL));
							bookAd.setPriority(object.getInt(StartActivity.PRIORITY));
							exitAds.add(bookAd);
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
		if(handler!=null)
			handler.removeCallbacksAndMessages(null);
	}

}
