/*
 * Lists songs in a RecyclerView, one card per Song showing its name and a singer image loaded with
 * Glide. Tapping a card opens SongDetailsActivity for that song's id. The adapter also supplies
 * the fast scroller's bubble text, which is the first character of the song name at a position.
 * The list passed in is held by reference, so later changes to it show once the adapter is
 * notified.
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
import com.belvetec.R;
import com.belvetec.SongDetailsActivity;
import com.viethoa.RecyclerViewFastScroller;

import java.util.List;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.SongViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    final private List<Song> songs;
    private Context context;

    public SongsAdapter(List<Song> mSongs, final Context mcontext){
        this.songs = mSongs;
        this.context = mcontext;
    }
    //region RecyclerView.Adapter
    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int i) {
        final Song song = songs.get(i);
        holder.txt_song.setText(song.name);

        // A recycled row shows the spinner again and drops a failed image's scale type.
        holder.proImage.setVisibility(View.VISIBLE);
        holder.rowIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // SOURCE keeps the downloaded original on disk, so binding the same URL again reads it
        // from the disk cache.
        Glide.with(this.context)
                .load(song.singerImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into( new GlideDrawableImageViewTarget(holder.rowIcon) {
                    @Override
                    public void onResourceReady(final GlideDrawable resource,
                                                final GlideAnimation animation) {
                        super.onResourceReady(resource, animation);
                        // The spinner is hidden on success here and on failure below, so it never
                        // stays up after a load ends.
                        holder.proImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        holder.proImage.setVisibility(View.GONE);
                        // A failed load falls back to the bundled default image cropped to fill;
                        // the next bind resets the scale type to FIT_CENTER.
                        holder.rowIcon.setImageResource(R.drawable.default_song);
                        holder.rowIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen receives the song's id under the SONG_ID extra.
                Intent i = new Intent(context, SongDetailsActivity.class);
                i.putExtra("SONG_ID", song.id);
                context.startActivity(i);
            }
        });
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View  itemView =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song, viewGroup, false);
        return new SongViewHolder(itemView);
    }
    //endregion

    //region ViewHolder
    public class SongViewHolder extends RecyclerView.ViewHolder{
        protected TextView txt_song;
        protected ImageView rowIcon;
        protected CardView card_view;
        protected ProgressBar proImage;
        public SongViewHolder(View v){
            super(v);
            txt_song =  (TextView)v.findViewById(R.id.rowText);
            rowIcon =  (ImageView)v.findViewById(R.id.iv_cover);
            card_view =  (CardView)v.findViewById(R.id.card_view);
            proImage =  (ProgressBar)v.findViewById(R.id.proImage);
        }
    }
    //endregion

    //region RecyclerViewFastScroller
    @Override
    public String getTextToShowInBubble(final int pos) {
        // A position outside the list gives no bubble, and so do null or empty names.
        if (pos < 0 || pos >= this.songs.size())
            return null;

        final String name = this.songs.get(pos).name;
        if (name == null || name.length() < 1)
            return null;

        // Only the first character is shown, so a song named "Hello" shows "H".
        return this.songs.get(pos).name.substring(0, 1);
    }
    //endregion
}
