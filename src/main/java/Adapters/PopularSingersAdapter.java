/*
 * Renders a mixed list in which a parallel types list decides, for each position, whether a row is
 * a text-only singer card (SINGER) or a song card with a cover image. getItemViewType returns
 * types.get(position), onCreateViewHolder inflates the matching layout into one of two CViewHolder
 * subclasses, and onBindViewHolder casts back by the holder's view type. The singers and types
 * lists must therefore line up index by index. Singer cards open SingerSongsActivity with the
 * singer id, and song cards open SongDetailsActivity with song_id.
 */
package Adapters;

import Models.PopularSinger;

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
import com.belvetec.SingerSongsActivity;
import com.belvetec.SongDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class PopularSingersAdapter extends RecyclerView.Adapter<PopularSingersAdapter.CViewHolder>{
    private List<PopularSinger> singers;
    /**
     * Holds SINGER or SONG for each position. It must be at least as long as singers, because
     * getItemCount uses singers.size() while getItemViewType indexes into types.
     */
    ArrayList<Integer> types;
    private Context context;

    public PopularSingersAdapter(List<PopularSinger> mPopularSingers, ArrayList<Integer> Types, Context context){
        this.singers = mPopularSingers;
        this.context = context;
        this.types = Types;
    }

    @Override
    public int getItemCount() {
        return singers.size();
    }

    @Override
    public void onBindViewHolder(final CViewHolder viewHolder, int position)
    {
        final PopularSinger singer = singers.get(position);

        // The holder's view type was fixed when it was created from types, so the cast below
        // matches the layout that onCreateViewHolder inflated.
        if(viewHolder.getItemViewType() == SINGER)
        {
            final SubSingerViewHolder holder = (SubSingerViewHolder)viewHolder;
            holder.txt_singer.setText(Belvetec.replaceJsonChars(singer.singer_name));

            // When Belvetec.isEmpty reports no id, the card is made non-clickable instead of
            // opening SingerSongsActivity with an empty id.
            if(Belvetec.isEmpty(singer.id))
                holder.card_view.setClickable(false);
            else {
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // go to tafseel
                        Intent i = new Intent(context, SingerSongsActivity.class);
                        i.putExtra("SINGER_ID", singer.id);
                        context.startActivity(i);
                    }
                });
            }
        }
        else{
            final PopularSingersViewHolder holder = (PopularSingersViewHolder)viewHolder;
            // For song rows, txt_singer gets song_name and txt_song gets singer_name.
            holder.txt_singer.setText(Belvetec.replaceJsonChars(singer.song_name));
            holder.txt_song.setText(Belvetec.replaceJsonChars(singer.singer_name));
            // The scale type and spinner are reset because a reused song holder may still show the
            // CENTER_CROP placeholder and a hidden spinner from an earlier failed load.
            holder.iv_cover.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.proImage.setVisibility(View.VISIBLE);

            Glide.with(context).load(singer.imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(holder.iv_cover) {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                    super.onResourceReady(drawable, anim);
                    holder.proImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    holder.proImage.setVisibility(View.GONE);
                    // On failure the bundled default_song image replaces Glide's error drawable
                    // and is cropped to fill the card. The next bind resets the scale type to
                    // FIT_XY.
                    holder.iv_cover.setImageResource(R.drawable.default_song);
                    holder.iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // go to tafseel
                    Intent i = new Intent(context, SongDetailsActivity.class);
                    // Song cards navigate by song_id, not by the id field that singer cards use.
                    i.putExtra("SONG_ID", singer.song_id);
                    context.startActivity(i);
                }
            });
        }
    }

    @Override
    public CViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CViewHolder holder;
        // Only SINGER selects item_sub_singer; SONG and any other value get item_popular_singers
        // and a PopularSingersViewHolder.
        if(viewType == SINGER)
        {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.item_sub_singer, viewGroup, false);
             holder = new SubSingerViewHolder(itemView);
        }
        else{
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.item_popular_singers, viewGroup, false);
             holder = new PopularSingersViewHolder(itemView);
        }

        return holder;
    }

    public static final int SINGER = 1;
    public static final int SONG = 2;

    @Override
    public int getItemViewType(int position) {
        // For example, types [1, 2, 2] gives a singer card at position 0 and song cards at
        // positions 1 and 2.
        return types.get(position);
    }

    /**
     * Text-only singer row: only the name and the card are looked up, with no image or spinner.
     */
    public class SubSingerViewHolder extends CViewHolder
    {
        protected TextView txt_singer;
        protected CardView card_view;
        public SubSingerViewHolder(View v) {
            super(v);
            txt_singer =  (TextView) v.findViewById(R.id.txt_singer);
            card_view =  (CardView)  v.findViewById(R.id.card_view);
        }
    }

    public class PopularSingersViewHolder extends CViewHolder
    {
        protected TextView txt_singer;
        protected TextView txt_song;
        protected ImageView iv_cover;
        protected ProgressBar proImage;
        protected CardView card_view;
        public PopularSingersViewHolder(View v) {
            super(v);
            txt_singer =  (TextView) v.findViewById(R.id.txt_singer);
            txt_song = (TextView)  v.findViewById(R.id.txt_song);
            iv_cover = (ImageView)  v.findViewById(R.id.iv_cover);
            proImage =  (ProgressBar)  v.findViewById(R.id.proImage);
            card_view =  (CardView)  v.findViewById(R.id.card_view);
        }
    }
    /**
     * A shared static base type, so a single adapter type parameter covers both holder kinds. It
     * looks up no views itself.
     */
    public static class CViewHolder extends RecyclerView.ViewHolder
    {
        public CViewHolder(View v) {
            super(v);
        }
    }
}
