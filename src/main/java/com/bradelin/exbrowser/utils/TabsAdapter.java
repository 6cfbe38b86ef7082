/*
 * Shows browser tabs from the public tabs list as card_tab cards with a title, a URL and a
 * thumbnail. The thumbnail is decoded from stored image bytes, or is an icon chosen from the URL
 * when there are none or they cannot be decoded. Each bind marks the card whose position equals
 * the host activity's current ViewPager page as focusable, selected and checked. It also attaches
 * a click listener and an end-to-start swipe-to-dismiss behavior tied to that tab. The
 * AdResultReporter given to the constructor is handed to every holder and supplies the
 * MainActivity through its activity field.
 */
package com.bradelin.exbrowser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.ui.MainActivity;

import app.discovery.CommonTypeConverters;

import app.ui.handlers.AdResultReporter;

import app.browser.TabClickListener;

import app.dht.TabItem;

import java.util.ArrayList;

public class TabsAdapter extends RecyclerView.Adapter {
    public final AdResultReporter listener;
    public final ArrayList tabs = new ArrayList();

    public TabsAdapter(AdResultReporter listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates card_tab regardless of viewType, because getItemViewType is not overridden and
        // every card has the same layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tab, parent, false);
        // ImageViewHolder is an inner class, so each holder also keeps a reference to this adapter
        // as its outer instance.
        return new ImageViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        ImageViewHolder holder = (ImageViewHolder) genericHolder;
        ShapeableImageView imageView = holder.thumbnailView;
        AdResultReporter reporter = holder.host;
        MaterialCardView cardView = holder.cardView;
        TabItem tab = (TabItem) tabs.get(position);
        holder.titleView.setText(tab.title);
        String url = tab.uri;
        holder.urlView.setText(url);

        Bitmap icon = null;
        // decodeByteArray returns null for bytes it cannot decode, which drops this bind to the
        // URL-based icon.
        if(tab.image != null) icon = BitmapFactory.decodeByteArray(tab.image, 0, tab.image.length);
        if(icon!=null) {
            imageView.setImageBitmap(icon);
        } else {
            imageView.setImageResource(CommonTypeConverters.getIconForUri(Uri.parse(url)));
        }

        MainActivity host = reporter.activity;
        // All three states compare against the page current at bind time. When the page changes,
        // the old and new current cards update only when they are rebound.
        cardView.setFocusable(host.viewPager.getCurrentItem() == position);
        cardView.setSelected(host.viewPager.getCurrentItem() == position);
        cardView.setChecked(host.viewPager.getCurrentItem() == position);
        // The listener reads the holder's position when tapped, not this bind-time one.
        cardView.setOnClickListener(new TabClickListener(holder, position));

        SwipeDismissBehavior<View> swipe = new SwipeDismissBehavior<>();
        swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START);
        // The cast requires the card's parent to be a CoordinatorLayout; other layout params throw
        // here.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) cardView.getLayoutParams();
        // Resets margins and alpha so a card recycled after a swipe starts fully visible and in
        // place, and requestLayout applies it.
        params.setMargins(0, 0, 0, 0);
        cardView.setAlpha(1);
        cardView.requestLayout();
        params.setBehavior(swipe);
        // A new behavior on each bind ties the dismiss listener to this holder and the tab bound
        // now.
        swipe.setListener(new TabDismissListener(holder, tab));
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions return 0 instead of throwing; for example,
        // RecyclerView.NO_POSITION (-1) yields 0.
        if(position < 0 || position >= tabs.size()) return 0;
        else return ((TabItem) tabs.get(position)).idx;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public final MaterialCardView cardView;
        public final ShapeableImageView thumbnailView;
        public final TextView titleView;
        public final TextView urlView;
        /**
         * Kept per holder so onBindViewHolder reaches the activity through holder.host; it is the
         * same object as the adapter's listener.
         */
        public final AdResultReporter host;

        public ImageViewHolder(@NonNull View itemView, AdResultReporter host) {
            super(itemView);
            this.host = host;
            cardView = itemView.findViewById(R.id.item_layout);
            thumbnailView = itemView.findViewById(R.id.item_image);
            titleView = itemView.findViewById(R.id.item_title);
            urlView = itemView.findViewById(R.id.item_url);
        }
    }
}
