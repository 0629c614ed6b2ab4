/*
 * Lists Singer objects as cards, each showing the name as stored and an image loaded by Glide, and
 * opens SingerSongsActivity with the singer id when a card is tapped. onCreateViewHolder inflates
 * item_singer, SingerViewHolder looks up its four views once, and onBindViewHolder resets and
 * fills them for each position. The list passed to the constructor is kept by reference as the
 * data source. getTextToShowInBubble supplies the first character of each name to the fast
 * scroller.
 */
package Adapters;

import Models.Singer;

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
import com.belvetec.SingerSongsActivity;
import com.viethoa.RecyclerViewFastScroller;

import java.util.List;

public class SingerAdapter extends RecyclerView.Adapter<SingerAdapter.SingerViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter{
    private List<Singer> singers;
    private Context context;

    public SingerAdapter(List<Singer> mSingers,  Context context){
        this.singers = mSingers;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return singers.size();
    }

    @Override
    public void onBindViewHolder(final SingerViewHolder holder, int position)
    {
        final Singer singer = singers.get(position);

        // The name is shown as stored, without the Belvetec.replaceJsonChars pass the other
        // adapters apply.
        holder.txt_song.setText(singer.name);

        // A recycled row shows the spinner again and drops a failed image's scale type.
        holder.proImage.setVisibility(View.VISIBLE);
        holder.rowIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // DiskCacheStrategy.SOURCE stores the downloaded original on disk. The custom target hides
        // the row's spinner on both success and failure.
        Glide.with(context).load(singer.imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(holder.rowIcon) {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                super.onResourceReady(drawable, anim);
                holder.proImage.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                holder.proImage.setVisibility(View.GONE);
                // On failure the bundled default_singer image replaces Glide's result and is
                // cropped to fill the card. The next bind of this holder sets FIT_CENTER again.
                holder.rowIcon.setImageResource(R.drawable.default_singer);
                holder.rowIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });

        // A new listener is set on each bind, so a recycled card opens the singer it currently
        // shows.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to tafseel
                Intent i = new Intent(context, SingerSongsActivity.class);
                i.putExtra("SINGER_ID", singer.id);
                context.startActivity(i);
            }
        });
    }

    @Override
    public SingerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_singer, viewGroup, false);

        return new SingerViewHolder(itemView);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Positions outside 0..size-1 and null or empty names return null instead of throwing.
        // Otherwise the first character is returned, e.g. a name starting with "M" gives "M".
        if (pos < 0|| pos >= singers.size()) return null;

        String name =singers.get(pos).name;

        if (name == null || name.length() < 1)
            return null;

        return singers.get(pos).name.substring(0,1);
    }

    /**
     * Holds the views of one item_singer row, found by id once when the row is created and reused
     * on every bind.
     */
    public class SingerViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView txt_song;
        protected ImageView rowIcon;
        protected CardView card_view;
        protected ProgressBar proImage;
        public SingerViewHolder(View v) {
            super(v);
            txt_song =  (TextView) v.findViewById(R.id.rowText);
            rowIcon = (ImageView)  v.findViewById(R.id.iv_cover);
            card_view =  (CardView)  v.findViewById(R.id.card_view);
            proImage =  (ProgressBar)  v.findViewById(R.id.proImage);
        }
    }
}
