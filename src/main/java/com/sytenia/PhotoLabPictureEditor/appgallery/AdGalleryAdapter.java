/*
 * A RecyclerView adapter that interleaves photo thumbnails with native ad cards in one list. The
 * row count comes from adItems, and getItemViewType marks every seventh row (positions 6, 13, 20,
 * …) as an ad row. Photo rows use pathIndexes to map the adapter position to an entry in
 * imagePaths, which Glide loads. Ad rows use adTypes to choose between app-install rendering (0)
 * and content rendering (1); a row typed 200 is not populated. All three position-keyed lists are
 * read by adapter position, so each must hold an entry at every position where it is consulted.
 */
package com.sytenia.PhotoLabPictureEditor.appgallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenia.PhotoLabPictureEditor.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

class AdGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  /**
   * Stored by reference, so later changes the caller makes to this list are what the adapter
   * reads.
   */
  private ArrayList<String> imagePaths;
  /**
   * One entry per row; ad rows hold the ad object or null, and its size is the row count.
   */
  private final List<Object> adItems;
  /**
   * Per-position type code: 0 for app-install, 1 for content, 200 for "leave the card as
   * inflated". It is only read for ad rows.
   */
  private final List<Object> adTypes;
  /**
   * Per-position Integer index into imagePaths. It is only read for photo rows, where it skips
   * past the positions that ads occupy.
   */
  private final List<Object> pathIndexes;

  AdGalleryAdapter(Context context, List<Object> indexes, List<Object> adPositions, List<Object> adTypes, ArrayList<String> imagePaths) {
    this.context = context;
    this.imagePaths = imagePaths;
    adItems = adPositions;
    this.adTypes = adTypes;
    pathIndexes = indexes;
  }

  @Override
  public int getItemCount() {
    return adItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    int itemType = 0;
    if (position == 0) {
      itemType = 0;
    } else if (position <= 6) {
      if (position % 6 == 0) itemType = 1;
      else itemType = 0;
    } else {
      if (getItemCount() % 7 == 0 && position == getItemCount() - 1) {
        itemType = 1;
      } else if ((position + 1) % 7 == 0) itemType = 1;
      else itemType = 0;
    }
    return itemType;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder itemView;
    // Any type other than 0 gets the ad card, which contains both ad view kinds.
    switch (viewType) {
      case 0:
        View photoView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.menu_item_container, parent, false);
        itemView = new PhotoViewHolder(photoView);
        break;
      default:
        View contentLayoutView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.native_express_ad_container1, parent, false);
        itemView = new NativeAdViewHolder(contentLayoutView);
    }
    return itemView;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case 0:
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        // The cast fails if the entry is not an Integer, and get throws if pathIndexes is shorter
        // than the row count.
        int index = (Integer) pathIndexes.get(position);
        System.out.println("Pathhhhh" + imagePaths.get(index));
          Glide.with(context).load(imagePaths.get(index)).into(photoHolder.photoView);
        break;
      case 1: {
        NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
        // Type 200, or an unknown code, or a null ad leaves the card as it was last bound or
        // inflated, which may be a recycled ad.
        if ((Integer) adTypes.get(position) != 200) {
          if ((Integer) adTypes.get(position) == 0 && adItems.get(position) != null)
            populateAppInstallAd((NativeAppInstallAd) adItems.get(position), adHolder.appInstallAdView, adHolder.contentAdView, adHolder.adContainer, adHolder.attributionView);
          if ((Integer) adTypes.get(position) == 1 && adItems.get(position) != null)
            populateContentAd((NativeContentAd) adItems.get(position), adHolder.appInstallAdView, adHolder.contentAdView, adHolder.adContainer, adHolder.attributionView);
        }
        break;
      }

    }
  }

  /**
   * Shows the content-ad view and hides the app-install sibling in the same card. It registers
   * each asset view before filling it, so the getters used below return the views just found.
   * setNativeAd comes last, after every asset view is registered.
   */
  private void populateContentAd(NativeContentAd nativeContentAd, NativeAppInstallAdView adLayout, NativeContentAdView adView, RelativeLayout adcontainer, TextView attribution) {
    adLayout.setVisibility(View.GONE);
    adView.setVisibility(View.VISIBLE);
    // Find the views in your ad layout and set the assets as appropriate.
    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
    adView.setImageView(adView.findViewById(R.id.contentad_image));
    adView.setBodyView(adView.findViewById(R.id.contentad_body));
    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
    adView.setLogoView(adView.findViewById(R.id.contentad_logo));
    adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

    // Populate the ad views.
    ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
    ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
    ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

    List<NativeAd.Image> images = nativeContentAd.getImages();
    // Only the first image is shown; with an empty list the image view keeps whatever a recycled
    // card showed before.
    if (images.size() > 0) {
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
    }

    NativeAd.Image logoImage = nativeContentAd.getLogo();
    if (logoImage == null) {
      // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift between
      // ads with and without a logo.
      adView.getLogoView().setVisibility(View.INVISIBLE);
    } else {
      ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
      adView.getLogoView().setVisibility(View.VISIBLE);
    }

    // Assign native ad object to the native view.
    adView.setNativeAd(nativeContentAd);

    // Once an ad is bound, the placeholder container is hidden and the ad attribution label is
    // shown.
    adcontainer.setVisibility(View.GONE);
    attribution.setVisibility(View.VISIBLE);
  }

  /**
   * Mirror of populateContentAd for app-install ads: it hides the content view and shows the
   * install view. Headline, body, call to action and icon are set unconditionally, while price and
   * star rating are shown only when present.
   */
  private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adLayout, NativeContentAdView adView, RelativeLayout adcontainer, TextView attribution) {
    adView.setVisibility(View.GONE);
    adLayout.setVisibility(View.VISIBLE);
    adLayout.setHeadlineView(adLayout.findViewById(R.id.appinstall_headline));
    adLayout.setImageView(adLayout.findViewById(R.id.appinstall_image));
    adLayout.setBodyView(adLayout.findViewById(R.id.appinstall_body));
    adLayout.setCallToActionView(adLayout.findViewById(R.id.appinstall_call_to_action));
    adLayout.setIconView(adLayout.findViewById(R.id.appinstall_app_icon));
    adLayout.setPriceView(adLayout.findViewById(R.id.appinstall_price));
    adLayout.setStarRatingView(adLayout.findViewById(R.id.appinstall_stars));

    // Some assets are guaranteed to be in every NativeAppInstallAd.
    ((TextView) adLayout.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
    ((TextView) adLayout.getBodyView()).setText(nativeAppInstallAd.getBody());
    ((Button) adLayout.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
    ((ImageView) adLayout.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
    if (images.size() > 0) {
      ((ImageView) adLayout.getImageView()).setImageDrawable(images.get(0).getDrawable());
    }

    // Some aren't guaranteed, however, and should be checked.
    if (nativeAppInstallAd.getPrice() == null) {
      // A missing price hides the text but keeps its space, as the logo does in the content path.
      adLayout.getPriceView().setVisibility(View.INVISIBLE);
    } else {
      adLayout.getPriceView().setVisibility(View.VISIBLE);
      ((TextView) adLayout.getPriceView()).setText(nativeAppInstallAd.getPrice());
    }

    if (nativeAppInstallAd.getStarRating() == null) {
      adLayout.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) adLayout.getStarRatingView())
          .setRating(nativeAppInstallAd.getStarRating().floatValue());
      adLayout.getStarRatingView().setVisibility(View.VISIBLE);
    }

      adLayout.setNativeAd(nativeAppInstallAd);
      adcontainer.setVisibility(View.GONE);
      attribution.setVisibility(View.VISIBLE);
  }

  /**
   * Holds both ad view kinds from one inflated card; the populate methods decide which one is
   * visible per bind.
   */
  private class NativeAdViewHolder extends RecyclerView.ViewHolder {
    NativeAppInstallAdView appInstallAdView;
    NativeContentAdView contentAdView;
    RelativeLayout adContainer;
    TextView attributionView;

    NativeAdViewHolder(View itemView) {
      super(itemView);
      contentAdView = (NativeContentAdView) itemView.findViewById(R.id.native_content_view_card);
      appInstallAdView = (NativeAppInstallAdView) itemView.findViewById(R.id.native_install_view_card);
      adContainer = (RelativeLayout) itemView.findViewById(R.id.lltt);
      attributionView = (TextView) itemView.findViewById(R.id.adsattribution);

    }
  }

  /**
   * Sizes the thumbnail once, when the holder is created, to a square half the screen width.
   */
  private class PhotoViewHolder extends RecyclerView.ViewHolder {
    private ImageView photoView;
      private final DisplayMetrics metrics;

      PhotoViewHolder(View itemView) {
          super(itemView);
          photoView = (ImageView) itemView.findViewById(R.id.imageee);
          metrics =context.getResources().getDisplayMetrics();
          // For example, widthPixels 1080 gives 540, so the image is 540×540. Two columns fill the
          // screen width, before any padding in the layout.
          int width = (int) (metrics.widthPixels / 2.0);
          int height = (int) (metrics.widthPixels / 2.0);
          // The shared LayoutParams are changed in place before the first layout pass, so no
          // setLayoutParams call is needed.
          photoView.getLayoutParams().width = width;
          photoView.getLayoutParams().height = height;

      }
  }
}
