/*
 * Renders ChannelItem rows, each with a numbered title and a logo loaded by Picasso, and reuses
 * recycled rows through a ViewHolder kept in the view's tag. The list passed in is shared with
 * ArrayAdapter, so changes made through the adapter also reach the caller's list.
 */
package com.bravovo.premiumiptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends ArrayAdapter<ChannelItem> implements Filterable {

    private ArrayList<ChannelItem> allItems;
    int layoutResId;
    private List<ChannelItem> items = null;

    public ChannelAdapter(Context context, int resource, List<ChannelItem> list) {
        super(context, resource, list);
        layoutResId = resource;
        items = list;
        // allItems is a separate copy taken at construction, so later changes to the list do not
        // reach it.
        allItems = new ArrayList<>();
        allItems.addAll(list);
    }

    public ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();

        holder.imageView = (ImageView) v.findViewById(R.id.image_view);
        holder.textView = (TextView) v.findViewById(R.id.text_view);

        return holder;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        View view = convertView;

        // A row is inflated and given a holder only when no recycled view is offered. Otherwise
        // the holder comes back from the tag set here.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(layoutResId, null);

            holder = createViewHolder(view);

            if (holder != null) {
                view.setTag(holder);
            }
        }

        if (holder == null) {
            holder = (ViewHolder) view.getTag();
        }


        final ChannelItem item = getItem(position);

        if ((item != null) && (holder != null)) {
            String logopath;
            // Positions are zero-based, so the first item with title News shows as "1- News".
            holder.textView.setText(String.valueOf(position + 1) + "- " + item.getTitle());
            logopath = item.getLogo();

            // A null logo, or one of five characters or fewer after trimming, loads the bundled
            // placeholder; this includes ChannelItem's empty default. Any longer logo is treated
            // as a URL, and the placeholder shows until it loads.
            if ((logopath == null) || (logopath.trim().length() <= 5)) {
                Picasso.with(getContext()).load(R.drawable.ic_movie_placeholder_symbol)
                        .placeholder(R.drawable.ic_movie_placeholder_symbol).into(holder.imageView);
            } else {
                Picasso.with(getContext()).load(logopath)
                        .placeholder(R.drawable.ic_movie_placeholder_symbol).into(holder.imageView);
            }
        }
        return view;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

}
