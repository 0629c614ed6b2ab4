/*
 * Shows Home.SingleSongs entries as cards with two names, a cover loaded by Glide and a progress
 * spinner, and opens SongDetailsActivity with the song id when a card is tapped.
 * onCreateViewHolder inflates item_new_songs, NewSongViewHolder looks up its five views once, and
 * onBindViewHolder resets and fills them for each position. The list given to the constructor is
 * used directly as the data source.
 */
package Adapters;

import Models.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.belvetec.Belvetec;
import com.belvetec.R;
import com.belvetec.SongDetailsActivity;

import java.util.List;

public class NewSongsAdapter extends RecyclerView.Adapter<NewSongsAdapter.NewSongViewHolder>{
    private List<Home.SingleSongs> songs;
    private Context context;

    public NewSongsAdapter(List<Home.SingleSongs> mNewSongs, Context context){
        this.songs = mNewSongs;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(final NewSongViewHolder holder, int position)
    {
        final Home.SingleSongs song = songs.get(position);
        // The view held as txt_song gets singerName and txt_singer gets name, both passed through
        // Belvetec.replaceJsonChars.
        holder.txt_song.setText(Belvetec.replaceJsonChars(song.singerName));
        holder.txt_singer.setText(Belvetec.replaceJsonChars(song.name));
        // The scale type and spinner are reset on each bind because a reused holder may still have
        // CENTER_CROP or FIT_CENTER and a hidden spinner from its last load.
        holder.iv_cover.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.proImage.setVisibility(View.VISIBLE);

        // No diskCacheStrategy is set here, so Glide's default caching applies. The custom target
        // hides the spinner and picks a scale type for each outcome.
        Glide.with(context).load(song.imageUrl).into(new GlideDrawableImageViewTarget(holder.iv_cover) {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                super.onResourceReady(drawable, anim);
                holder.proImage.setVisibility(View.GONE);
                // A loaded cover is cropped to fill the card. On failure, whatever Glide supplies
                // as the error drawable is shown with FIT_CENTER.
                holder.iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                holder.proImage.setVisibility(View.GONE);
                holder.iv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        });

        // A new listener is set on each bind, capturing the song at this position.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to tafseel
                Intent i = new Intent(context, SongDetailsActivity.class);
                i.putExtra("SONG_ID", song.id);
                context.startActivity(i);
            }
        });
    }

    @Override
    public NewSongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_new_songs, viewGroup, false);

        return new NewSongViewHolder(itemView);
    }

    public class NewSongViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView txt_singer;
        protected TextView txt_song;
        protected ImageView iv_cover;
        protected ProgressBar proImage;
        protected CardView card_view;
        public NewSongViewHolder(View v) {
            super(v);
            txt_singer =  (TextView) v.findViewById(R.id.txt_singer);
            txt_song = (TextView)  v.findViewById(R.id.txt_song);
            iv_cover = (ImageView)  v.findViewById(R.id.iv_cover);
            proImage =  (ProgressBar)  v.findViewById(R.id.proImage);
            card_view =  (CardView)  v.findViewById(R.id.card_view);
        }
    }
}
