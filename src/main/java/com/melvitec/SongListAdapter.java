/*
 * Turns a list of ListItem into card rows, each with a title, a cover image and a background
 * colour taken from that image. getView reuses recycled rows through SongViewHolder, starts a
 * Glide bitmap load for the row's image and, when it arrives, sets the image and asks Palette for
 * colours in the background. A card click opens the Music screen with the item's song index and
 * song count as extras.
 */
package com.melvitec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvitec.yahsintrall.R;

import java.util.ArrayList;

public class SongListAdapter extends ArrayAdapter<ListItem> {
    Context context;
    ArrayList<ListItem> songs = new ArrayList<>();
    int layoutResId;
    private MediaPlayer player;

    public SongListAdapter(Context context, int resource, ArrayList<ListItem> objects) {
        super(context, resource, objects);

        layoutResId = resource;
        this.context = context;
        // The same list is handed to the superclass, so songs.get(position) in getView indexes the
        // items that ArrayAdapter counts.
        this.songs = objects;
        this.player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        SongViewHolder viewHolder = null;
        View view = row;
        if (view == null) {
            // The context must be a Data activity, since its inflater is reached through this
            // cast; any other context makes the cast throw ClassCastException.
            LayoutInflater inflater = ((Data) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            viewHolder = new SongViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.textView1);
            viewHolder.cardView = (CardView) view.findViewById(R.id.button1);
            viewHolder.imageView = (FixImageView) view.findViewById(R.id.imageview1);
            viewHolder.splayLayout = (RelativeLayout) view.findViewById(R.id.splay);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SongViewHolder) view.getTag();
        }
        final ListItem item = songs.get(position);
        // The image callbacks compare against this stored item to notice that the row was
        // recycled.
        viewHolder.item = item;
        viewHolder.titleView.setText(item.getTitle());
        final SongViewHolder holder = viewHolder;
        Glide.with(getContext())
                .load(item.getImageUrl())
                .asBitmap()

                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        assert resource != null;
                        // A row recycled for another item since this load began keeps that item's image.
                        if (holder.item != item) {
                            return;
                        }
                        holder.imageView.setImageBitmap(resource);
                        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {

                                // Each getter falls back to transparent when the image has no such
                                // swatch; only the dark muted colour is applied, so a picture
                                // without one leaves the row background transparent.
                                int vibrantColor = palette.getVibrantColor(Color.TRANSPARENT);
                                int lightVibrantColor = palette.getLightVibrantColor(Color.TRANSPARENT);
                                int darkVibrantColor = palette.getDarkVibrantColor(Color.TRANSPARENT);
                                int darkMutedColor = palette.getDarkMutedColor(Color.TRANSPARENT);
                                // Palette also finishes later, so the row is checked again before
                                // its colour is changed.
                                if (holder.item == item) {
                                    holder.splayLayout.setBackgroundColor(darkMutedColor);
                                }

                            }
                        });
                    }
                });

        // The listener is set on every bind, replacing the one from the row's previous item, so a
        // click opens the song now shown. The index goes as a string under "urelSong", which Music
        // parses as an int, and the count under "tit", which Music uses to wrap next and previous.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent myIntent = new Intent(context, Music.class);
                myIntent.putExtra("urelSong", (item.getSongIndex()) + "");
                myIntent.putExtra("tit", item.getSongCount());
                context.startActivity(myIntent);
            }
        });
        return view;
    }

    static class SongViewHolder {
        ListItem item;
        TextView titleView;
        private FixImageView imageView;
        private RelativeLayout splayLayout;
        CardView cardView;
    }

}
