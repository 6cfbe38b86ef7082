/*
 * Shows a list of Bookmark objects in a RecyclerView, one card_bookmarks card per entry. Callers
 * fill the public items list directly and must notify the adapter themselves. Each bind fills the
 * title and URL text. It then decodes the stored icon bytes, or falls back to an icon chosen from
 * the URI. Last, it attaches a click listener and a fresh end-to-start swipe behavior to the card.
 * Both listeners get the TaskHolder passed to the constructor, together with the bookmark bound at
 * that moment.
 */
package com.bradelin.exbrowser.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.card.MaterialCardView;
import com.bradelin.exbrowser.R;

import app.signing.Bookmark;

import app.discovery.CommonTypeConverters;

import app.ui.handlers.TaskHolder;

import java.util.ArrayList;

public class BookmarksAdapter extends RecyclerView.Adapter {
    public final TaskHolder listener;
    /**
     * Holds raw Bookmark instances. onBindViewHolder casts each element before its try block, so
     * any other type here throws ClassCastException during binding.
     */
    public final ArrayList items = new ArrayList();

    public BookmarksAdapter(TaskHolder listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout resource id, because getItemViewType returns
        // R.layout.card_bookmarks, so it can be passed straight to inflate.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        ViewHolder holder = (ViewHolder) genericHolder;
        Bookmark bookmarkItem = (Bookmark) items.get(position);
        ImageView imageView = holder.iconView;
        View cardView = holder.cardView;
        // A failure while filling the text or the icon is swallowed. The row then keeps whatever
        // its recycled views showed last, and the click and swipe setup below still runs.
        try {
            String title = bookmarkItem.title, url = bookmarkItem.uri;
            holder.titleView.setText(title);
            holder.urlView.setText(url);

            Bitmap icon = null;
            if (bookmarkItem.icon != null) {
                // decodeByteArray returns null for bytes it cannot decode, which sends this bind
                // to the URI-based fallback icon.
                icon = BitmapFactory.decodeByteArray(bookmarkItem.icon, 0, bookmarkItem.icon.length);
            }

            if (icon != null) {
                imageView.setImageBitmap(icon);
            } else {
                imageView.setImageResource(CommonTypeConverters.getIconForUri(Uri.parse(url)));
            }
        } catch (Throwable ignored) {}

        // A new listener is made on every bind, so a recycled card never keeps the bookmark it
        // showed before.
        cardView.setOnClickListener(new com.google.android.material.snackbar.CardClickListener(2, this.listener, bookmarkItem));
        SwipeDismissBehavior<View> swipe = new SwipeDismissBehavior<>();
        swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START);
        // The cast requires the card's parent to be a CoordinatorLayout; other layout params throw
        // here, outside the try.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) cardView.getLayoutParams();
        // Margins and alpha are reset so a card recycled after a swipe starts fully visible and in
        // place. requestLayout then applies the margin change.
        params.setMargins(0, 0, 0, 0);
        cardView.setAlpha(1);
        cardView.requestLayout();
        // A new behavior on each bind ties its dismiss listener to the holder and the bookmark
        // bound now, not to an earlier position.
        params.setBehavior(swipe);
        swipe.setListener(new BookmarkDismissListener(holder, this.listener, bookmarkItem));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_VIEW_TYPE = 0;
        public final MaterialCardView cardView;
        public final TextView titleView;
        public final TextView urlView;
        public final ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_layout);
            titleView = itemView.findViewById(R.id.bookmark_title);
            urlView = itemView.findViewById(R.id.bookmark_url);
            iconView = itemView.findViewById(R.id.bookmark_icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same layout id, and onCreateViewHolder inflates that id
        // directly.
        return R.layout.card_bookmarks;
    }
}
