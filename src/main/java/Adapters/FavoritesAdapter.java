/*
 * Binds a list of Song objects to card rows. Each row shows the song name after
 * Belvetec.replaceJsonChars and a singer image loaded by Glide, and tapping the card opens
 * SongDetailsActivity with the song's id. onCreateViewHolder inflates item_song, SongViewHolder
 * looks up its four views once, and onBindViewHolder resets and fills them for each position. The
 * constructor keeps the given list by reference, so changes to it only show after the caller
 * notifies the adapter. getTextToShowInBubble gives the fast scroller the first character of each
 * name.
 */
package Adapters;

import Models.Song;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.belvetec.Belvetec;
import com.belvetec.R;
import com.belvetec.SongDetailsActivity;
import com.viethoa.RecyclerViewFastScroller;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.SongViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter{
    private List<Song> songs;
    private Context context;

    public FavoritesAdapter(List<Song> mSongs, Context context){
        this.songs = mSongs;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position)
    {
        final Song song = songs.get(position);

        holder.txt_song.setText(Belvetec.replaceJsonChars(song.name));

        // A recycled row shows the spinner again and drops a failed image's scale type.
        holder.proImage.setVisibility(View.VISIBLE);
        holder.rowIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // DiskCacheStrategy.SOURCE stores the downloaded original on disk. The anonymous target
        // wraps the default ImageView target so the row's spinner is hidden whether the image
        // arrives or fails.
        Glide.with(context).load(song.singerImageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(holder.rowIcon) {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                super.onResourceReady(drawable, anim);
                holder.proImage.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                holder.proImage.setVisibility(View.GONE);
                // On failure the bundled default_song image replaces whatever Glide set, and
                // CENTER_CROP makes it fill the card. The next bind of this holder puts FIT_CENTER
                // back.
                holder.rowIcon.setImageResource(R.drawable.default_song);
                holder.rowIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });

        // A new listener is set on every bind, so a recycled card always opens the song it
        // currently shows, not the one it showed before.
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
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_song, viewGroup, false);

        return new SongViewHolder(itemView);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Positions outside 0..size-1 and null or empty names return null rather than throwing.
        // Otherwise the first character is returned, e.g. a name starting with "M" gives "M".
        if (pos < 0|| pos >= songs.size()) return null;

        String name =songs.get(pos).name;

        if (name == null || name.length() < 1)
            return null;

        return songs.get(pos).name.substring(0,1);
    }

    /**
     * Holds the views of one item_song row, found by id once when the row is created, so binding
     * does not search the layout again.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView txt_song;
        protected ImageView rowIcon;
        protected CardView card_view;
        protected ProgressBar proImage;
        public SongViewHolder(View v) {
            super(v);
            txt_song =  (TextView) v.findViewById(R.id.rowText);
            rowIcon = (ImageView)  v.findViewById(R.id.iv_cover);
            card_view =  (CardView)  v.findViewById(R.id.card_view);
            proImage =  (ProgressBar)  v.findViewById(R.id.proImage);
        }
    }
}
