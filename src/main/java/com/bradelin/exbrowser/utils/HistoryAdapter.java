/*
 * Displays the entries of a WebView's WebBackForwardList as card_history cards, reading items from
 * the list by index rather than copying them. Each holder gets its card click listener once, when
 * it is created, and is itself passed to that listener. Each bind then stores the current
 * WebHistoryItem in the holder's item field. Titles fall back to one derived from the URL when the
 * page title is null or empty. Icons fall back to one chosen from the URI when there is no
 * favicon.
 */
package com.bradelin.exbrowser.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.e;

import com.google.android.material.card.MaterialCardView;
import com.bradelin.exbrowser.R;

import app.discovery.CommonTypeConverters;

public class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount and onBindViewHolder both read this list, so adapter positions map one to one
     * onto its indices.
     */
    public final WebBackForwardList history;
    public final e clickListener;

    public HistoryAdapter(e listener, WebBackForwardList history) {
        this.clickListener = listener;
        this.history = history;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The listener is attached here, once per created view, and not on each bind. A recycled
        // view keeps it, while the entry it refers to changes through holder.item.
        return new ViewHolder(v, this.clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        ViewHolder holder = (ViewHolder) genericHolder;
        WebHistoryItem historyItem = this.history.getItemAtIndex(position);
        ImageView imageView = holder.iconView;
        // Set before the try, so the holder points at the current entry even if filling the text
        // fails.
        holder.item = historyItem;
        try {
            String url = historyItem.getUrl();
            String title = historyItem.getTitle();
            // Example: an entry with an empty title shows the text getTitleForUri derives from its
            // URL instead of a blank line.
            if (title == null || title.isEmpty()) title = CommonTypeConverters.getTitleForUri(Uri.parse(url));
            holder.titleView.setText(title);
            holder.urlView.setText(url);

            Bitmap icon = historyItem.getFavicon();
            if (icon != null) {
                imageView.setImageBitmap(icon);
            } else {
                int id = CommonTypeConverters.getIconForUri(Uri.parse(historyItem.getUrl()));
                imageView.setImageResource(id);
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public int getItemCount() {
        return this.history.getSize();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView urlView;
        public final ImageView iconView;
        /**
         * Mutable. It is rewritten on every bind and stays null until the first bind.
         */
        public WebHistoryItem item;

        public ViewHolder(@NonNull View itemView, e listener) {
            super(itemView);
            MaterialCardView cardView = itemView.findViewById(R.id.item_layout);
            titleView = itemView.findViewById(R.id.history_title);
            urlView = itemView.findViewById(R.id.history_url);
            iconView = itemView.findViewById(R.id.history_icon);

            cardView.setOnClickListener(new com.google.android.material.snackbar.CardClickListener(3, this, listener));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.card_history;
    }
}
