/*
 * Lists Relay entries as card_peeraddr cards, showing each peer id in base 36 and the network
 * address as host:port. Callers fill the public relays list and notify the adapter themselves.
 * Every failure during a bind is swallowed, so a row whose relay cannot be shown keeps its
 * recycled contents.
 */
package com.bradelin.exbrowser.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelin.exbrowser.R;

import app.discovery.CommonTypeConverters;

import relay.Relay;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Objects;

public class RelaysAdapter extends RecyclerView.Adapter {
    public final ArrayList relays = new ArrayList();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        ViewHolder holder = (ViewHolder) genericHolder;
        Relay relayItem = (Relay) relays.get(position);

        try {
            // The icon is set after the name, so if reading the peer id throws, the icon and
            // address are skipped as well.
            holder.nameView.setText(relayItem.getAddress().peerId.toBase36());
            holder.iconView.setImageResource(R.drawable.ic_relay);
            String hostAddress = InetAddress.getByAddress(relayItem.getAddress().address).getHostAddress();
            Objects.requireNonNull(hostAddress);
            String formatted = hostAddress + ":" + relayItem.getAddress().port;
            holder.addressView.setText(formatted);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return relays.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView addressView;
        public final ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            addressView = itemView.findViewById(R.id.address);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout id, which onCreateViewHolder inflates directly.
        return R.layout.card_peeraddr;
    }
}
