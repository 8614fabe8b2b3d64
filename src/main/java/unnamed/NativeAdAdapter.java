/*
 * Fills a RecyclerView with video rows and two kinds of native ad rows. getItemViewType picks type
 * 2 for position 2, type 1 for positions 10, 20, 30 and so on, and type 0 for the rest;
 * onCreateViewHolder inflates new_item for videos and native_ad_unit for both ad types.
 * onBindViewHolder maps video positions to list indexes through videoIndex, takes slot ads from
 * the NativeAdsManager and caches them in adList, and loads the ad at position 2 on its own while
 * adPending is true. getItemCount sizes the list so these position rules line up.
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
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

import videoclip.videosongstatus.videostatus.R;

/**
 * Mixes video rows with native ads. Position 2 and, from index 10 on, every position that is a
 * multiple of 10 are ad slots, so video positions are shifted by videoIndex.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty; onBindViewHolder appends an ad the first time a slot binds whose index is not
     * yet in the list.
     */
    private List<NativeAd> adList;
    private NativeAdsManager adsManager;
    private ArrayList<VideoItem> videos;
    private Context context;
    private View.OnClickListener listener;
    /**
     * True until the ad for position 2 reports loaded; until then every bind of position 2 starts
     * a new request.
     */
    boolean adPending = true;

    /**
     * Used by both ad view types; each field is a view looked up in native_ad_unit.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        Button callToActionButton;
        LinearLayout choicesContainer;
        TextView titleView;
        TextView socialContextView;
        TextView sponsoredLabelView;
        MediaView mediaView;
        TextView bodyView;
        AdIconView iconView;

        AdViewHolder(View view) {
            super(view);
            this.mediaView = (MediaView) view.findViewById(R.id.native_ad_media);
            this.titleView = (TextView) view.findViewById(R.id.native_ad_title);
            this.bodyView = (TextView) view.findViewById(R.id.native_ad_body);
            this.socialContextView = (TextView) view.findViewById(R.id.native_ad_social_context);
            this.sponsoredLabelView = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
            this.callToActionButton = (Button) view.findViewById(R.id.native_ad_call_to_action);
            this.iconView = (AdIconView) view.findViewById(R.id.native_ad_icon);
            this.choicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        }
    }

    /**
     * Holder for type 0 rows; its view carries the click listener set in onCreateViewHolder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView thumbnail;

        ItemViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.thumbnail = (ImageView) view.findViewById(R.id.image);
        }
    }

    @Override
    @SuppressLint({"SetTextI18n", "CheckResult"})
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // Switches on the holder's type rather than the position, so each case can cast to the
        // holder onCreateViewHolder made for that type.
        switch (holder.getItemViewType()) {
            case 0:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                try {
                    // videoIndex skips the ad at position 2 as well, so every video is shown once.
                    itemViewHolder.nameView.setText(this.videos.get(videoIndex(i)).name);
                    // The placeholder shows while loading and the error image if the load fails;
                    // centerCrop fills the thumbnail, and ALL caches both the source and the
                    // resized image on disk.
                    RequestOptions imageOptions = new RequestOptions();
                    imageOptions.placeholder(R.drawable.bg_back);
                    imageOptions.centerCrop();
                    imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    imageOptions.error(R.drawable.imagenotefound);
                    Glide.with(this.context).applyDefaultRequestOptions(imageOptions).load(NetworkUtils.toUri(this.videos.get(videoIndex(i)).imageLink).toString()).into(itemViewHolder.thumbnail);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 1:
                NativeAd nextNativeAd;
                // Each slot i/10 caches its ad at index i/10 - 1 so rebinding shows the same ad. A
                // new ad is appended only when slots are bound in order; binding slot 30 first
                // stores its ad in index 0.
                if (this.adList.size() > i / 10 - 1) {
                    nextNativeAd = this.adList.get(i / 10 - 1);
                } else {
                    // The result is cached even if null, and then the null check below leaves this
                    // slot unfilled on this and every later bind.
                    nextNativeAd = this.adsManager.nextNativeAd();
                    this.adList.add(nextNativeAd);
                }
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Clears any ad choices view a recycled holder still has from an earlier ad before
                // a new one is added.
                adViewHolder.choicesContainer.removeAllViews();
                if (nextNativeAd != null) {
                    adViewHolder.titleView.setText(nextNativeAd.getAdvertiserName());
                    adViewHolder.bodyView.setText(nextNativeAd.getAdBodyText());
                    adViewHolder.socialContextView.setText(nextNativeAd.getAdSocialContext());
                    adViewHolder.sponsoredLabelView.setText(nextNativeAd.getSponsoredTranslation());
                    adViewHolder.callToActionButton.setText(nextNativeAd.getAdCallToAction());
                    // Uses INVISIBLE rather than GONE so the layout keeps its space.
                    adViewHolder.callToActionButton.setVisibility(nextNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    AdChoicesView adChoicesView = new AdChoicesView(this.context, nextNativeAd, true);
                    adViewHolder.choicesContainer.addView(adChoicesView, 0);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adViewHolder.iconView);
                    clickableViews.add(adViewHolder.mediaView);
                    clickableViews.add(adViewHolder.callToActionButton);
                    // Registers the whole row for the ad, with the icon, media view and button as
                    // the views that respond to clicks.
                    nextNativeAd.registerViewForInteraction(adViewHolder.itemView, adViewHolder.mediaView, adViewHolder.iconView, clickableViews);
                    return;
                }
                // With no ad, only the choices container was cleared, so the other views keep the
                // text a recycled holder already had.
                return;
            case 2:
                // After the first load succeeds, later binds of position 2 do nothing and the
                // holder keeps what it already shows.
                if (this.adPending) {
                    // Takes the ad placement ID from the new_native string resource.
                    final NativeAd nativeAd = new NativeAd(this.context, this.context.getResources().getString(R.string.new_native));
                    nativeAd.loadAd();
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {
                            AdViewHolder adViewHolder = (AdViewHolder) holder;
                            adViewHolder.choicesContainer.removeAllViews();
                            if (nativeAd != null) {
                                // Cleared only here, on success; onError does nothing, so after a
                                // failed load adPending stays true and the next bind of position 2
                                // tries again.
                                NativeAdAdapter.this.adPending = false;
                                adViewHolder.titleView.setText(nativeAd.getAdvertiserName());
                                adViewHolder.bodyView.setText(nativeAd.getAdBodyText());
                                adViewHolder.socialContextView.setText(nativeAd.getAdSocialContext());
                                adViewHolder.sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
                                adViewHolder.callToActionButton.setText(nativeAd.getAdCallToAction());
                                adViewHolder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                AdChoicesView adChoicesView = new AdChoicesView(NativeAdAdapter.this.context, nativeAd, true);
                                adViewHolder.choicesContainer.addView(adChoicesView, 0);
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(adViewHolder.iconView);
                                clickableViews.add(adViewHolder.mediaView);
                                clickableViews.add(adViewHolder.callToActionButton);
                                nativeAd.registerViewForInteraction(adViewHolder.itemView, adViewHolder.mediaView, adViewHolder.iconView, clickableViews);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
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
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_item, viewGroup, false);
                // Only video rows get the listener, attached once when the view is made rather
                // than on each bind.
                view.setOnClickListener(this.listener);
                return new ItemViewHolder(view);
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_unit, viewGroup, false);
                return new AdViewHolder(view);
            case 2:
                // Position 2 uses the same layout and holder as the slot ads; its own type number
                // keeps its binding path apart in onBindViewHolder.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_unit, viewGroup, false);
                return new AdViewHolder(view);
            default:
                return null;
        }
    }

    /**
     * Keeps the videos list by reference; adList starts empty and fills as ad slots bind.
     */
    public NativeAdAdapter(ArrayList<VideoItem> videos, Context context, NativeAdsManager nativeAdsManager) {
        this.videos = videos;
        this.context = context;
        this.adList = new ArrayList<>();
        this.adsManager = nativeAdsManager;
    }

    /**
     * Only called for type 0 positions, where the result is a valid index into videos.
     */
    public int videoIndex(int i) {
        // Removes one for every slot of ten before i and one for the ad at 2: position 11 maps to
        // video 9, and position 20 is an ad.
        return i - (i / 10) - (i > 2 ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // One row for the ad at 2 once a video follows it, and one for each slot of ten that the
        // rows reach: the first ten rows hold nine videos, each later ten another nine. 25 videos
        // give 25 + 1 + 2 = 28 rows, 29 give 29 + 1 + 3 = 33, so the last row is always a video.
        return this.videos.size() + (this.videos.size() > 2 ? 1 : 0) + (this.videos.size() - 1) / 9;
    }

    // Position 2 shows a directly loaded native ad, every tenth position an ad from the ads manager
    @Override
    public int getItemViewType(int i) {
        // Tests 2 first, then treats 0 and every non-multiple of ten as video rows; 0 needs its
        // own test because 0 % 10 is 0.
        return i == 2 ? 2 : (i <= 0 || i % 10 != 0) ? 0 : 1;
    }

    /**
     * Stores the listener for rows created after this call; rows already created keep the listener
     * they were given.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }
}
