/*
 * RecyclerView adapter that shows the video list with one native ad row inserted at position 2.
 * getItemViewType marks that slot as type 1, getItemCount adds one row for it, and videoIndex maps
 * later positions back onto the list. Binding a video row hides the shared loading view and fills
 * in text and thumbnail; binding the ad row requests a NativeAd until one loads, as tracked by
 * adPending. The click listener must be set before rows are created, since onCreateViewHolder is
 * the only place it is attached.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import videoclip.videosongstatus.videostatus.MainActivity;
import videoclip.videosongstatus.videostatus.R;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stays true until an ad loads; while it is true, each bind of the ad row starts a new
     * NativeAd request.
     */
    boolean adPending = true;
    private ArrayList<VideoItem> items;
    /**
     * Attached only when a video row is created; rows built before setOnItemClickListener keep the
     * earlier value.
     */
    private View.OnClickListener itemClickListener;

    public VideoListAdapter(ArrayList<VideoItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Type 0 is a video row and type 1 the ad slot, as set by getItemViewType.
        final int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case 0:
                final VideoViewHolder videoHolder = (VideoViewHolder) viewHolder;
                try {
                    // Hides the static loading view on any video bind where it is still visible.
                    if(MainActivity.loadingView.getVisibility() == View.VISIBLE){
                        MainActivity.loadingView.setVisibility(View.GONE);
                    }
                    // Rows after the ad slot read one item back, so every item is shown once.
                    VideoItem item = items.get(videoIndex(position));
                    videoHolder.nameView.setText(item.name);
                    videoHolder.languageView.setText(item.languages);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.bg_back);
                    options.centerCrop();
                    options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    options.error(R.drawable.imagenotefound);
                    // The placeholder shows while loading and the error drawable on failure;
                    // images are center-cropped and disk-cached automatically.
                    Glide.with(context).applyDefaultRequestOptions(options).load(item.imageLink).into(videoHolder.thumbnailView);
                }catch (final Throwable e){
                }
                break;
            case 1:
                if (adPending) {
                    // The ad unit id comes from the popular_native string resource.
                    final NativeAd nativeAd = new NativeAd(context, context.getResources().getString(R.string.popular_native));
                    nativeAd.loadAd();
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // viewHolder is the holder captured at bind time; it is cast to the ad
                            // holder when the load finishes.
                            AdViewHolder adHolder = (AdViewHolder) viewHolder;
                            // Clears the AdChoices view from any earlier load before the new one
                            // is added at index 0.
                            adHolder.adChoicesContainer.removeAllViews();
                            if (nativeAd != null) {
                                // Clearing the flag stops later binds of the ad row from
                                // requesting again.
                                adPending = false;
                                adHolder.titleView.setText(nativeAd.getAdvertiserName());
                                adHolder.bodyView.setText(nativeAd.getAdBodyText());
                                adHolder.socialContextView.setText(nativeAd.getAdSocialContext());
                                adHolder.sponsoredView.setText(nativeAd.getSponsoredTranslation());
                                adHolder.callToActionView.setText(nativeAd.getAdCallToAction());
                                // INVISIBLE rather than GONE keeps the button's space in the
                                // layout.
                                adHolder.callToActionView.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                                adHolder.adChoicesContainer.addView(adChoicesView, 0);
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(adHolder.iconView);
                                clickableViews.add(adHolder.mediaView);
                                clickableViews.add(adHolder.callToActionView);
                                // The whole row is registered, but only the icon, the media view
                                // and the button are passed as clickable.
                                nativeAd.registerViewForInteraction(adHolder.itemView, adHolder.mediaView, adHolder.iconView, clickableViews);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_item, parent, false);
                videoView.setOnClickListener(itemClickListener);
                return new VideoViewHolder(videoView);
            case 1:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_unit, parent, false);
                return new AdViewHolder(adView);
        }
        // getItemViewType returns only 0 or 1, so this line is reached only for other types.
        return null;
    }

    @Override
    public int getItemCount() {
        // One extra row holds the ad slot.
        return items.size() + 1;
    }

    public int videoIndex(int position) {
        // Example with 5 items: positions 0 and 1 map to items 0 and 1, position 2 is the ad, and
        // positions 3 to 5 map to items 2 to 4.
        return position > 2 ? position - 1 : position;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 2 is the ad; with fewer than three rows, no ad row appears.
        if (position == 2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Widgets of the popular_item layout for one video row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView thumbnailView;
        TextView languageView;

        VideoViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.image);
            this.languageView = (TextView) itemView.findViewById(R.id.langugae_txt);
        }
    }

    /**
     * Widgets of the native_ad_unit layout, filled in onAdLoaded.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        MediaView mediaView;
        TextView titleView;
        TextView bodyView;
        TextView socialContextView;
        TextView sponsoredView;
        Button callToActionView;
        AdIconView iconView;
        LinearLayout adChoicesContainer;

        AdViewHolder(View itemView) {
            super(itemView);
            this.mediaView = (MediaView) itemView.findViewById(R.id.native_ad_media);
            this.titleView = (TextView) itemView.findViewById(R.id.native_ad_title);
            this.bodyView = (TextView) itemView.findViewById(R.id.native_ad_body);
            this.socialContextView = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            this.sponsoredView = (TextView) itemView.findViewById(R.id.native_ad_sponsored_label);
            this.callToActionView = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
            this.iconView = (AdIconView) itemView.findViewById(R.id.native_ad_icon);
            this.adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
        }
    }
}
