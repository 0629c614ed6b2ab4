/*
 * Builds the rows of a navigation drawer. Position 0 is a header that greets the user and shows
 * either a login link or a subscription line, and each later position shows one title and icon
 * taken in insertion order from two LinkedHashMaps. getItemCount adds one row for the header and
 * getItemViewType marks only position 0 as TYPE_HEADER, so item rows read map entry position minus
 * one. The header's text and click behaviour are chosen on every bind from the Belvetec login and
 * subscription checks. Taps on item rows go to an optional OnItemClickListener as adapter
 * positions, which count the header.
 */
package Adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetec.Belvetec;
import com.belvetec.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {
    /**
     * Both maps are read by index, so their entries must be in matching order. getItemCount counts
     * only titles, so icons needs at least as many entries as titles.
     */
    private LinkedHashMap<String, String> titles;
    private LinkedHashMap<String, Integer> icons;

    Activity activity;
    /**
     * Rewritten by refreshSubscriptionMessage, which runs in the constructor and again on each
     * header bind for a logged-in user.
     */
    public String subscriptionMessage;

    private ArrayList<String> messages;

    public NavigationDrawerAdapter(Activity context, LinkedHashMap<String, String> titles, LinkedHashMap<String, Integer> icons) {
        this.titles = titles;
        this.icons = icons;
        this.activity = context;

        // Four fixed promo lines; refreshSubscriptionMessage picks one at random for users without
        // a subscription.
        messages = new ArrayList<String>();
        messages.add("تشغيل فيديو الأغنية مع الترجمة وسماع نطق السطور");
        messages.add("حفظ ترجمة الأغاني في المفضلة وإستخدام التطبيق دون إتصال بالإنترنت");
        messages.add("إزالة الإعلانات من التطبيق والموقع");
        messages.add("دعم مترجمي التطبيق المتطوعين لترجمة مليون صفحة لإفادة المستخدمين العرب وإثراء المحتوى العربي");

        // generate a random feature message
        refreshSubscriptionMessage();
    }

    public void refreshSubscriptionMessage(){
        if(Belvetec.isSubscribed(activity))
        {
            subscriptionMessage = "عضو مميز";
        }
        else {
            // nextInt(size) returns 0 to size-1, so with four messages the index is 0 to 3. The
            // chosen line is appended to a fixed prefix.
            int index = new Random().nextInt(messages.size());
            subscriptionMessage = "جرب العضوية المميزة ل" + messages.get(index);
        }
    }

    @Override
    public NavigationDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;ViewHolder vhItem = null;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
            vhItem = new ViewHolder(v, viewType);
        }
        else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
            vhItem = new ViewHolder(v, viewType);
        }
        return vhItem;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.type == TYPE_ITEM) {
            // Copying the map values into a new list on each bind gives index access in insertion
            // order. For example, position 3 shows the third title and the third icon.
            holder.title.setText(new ArrayList<>(titles.values()).get(position - 1));
            holder.icon.setImageResource(new ArrayList<>(icons.values()).get(position - 1));
            // An empty title leaves the row unclickable. Any other title sets it clickable again,
            // because holders are reused between positions.
            if(holder.title.getText().equals(""))
                holder.itemView.setClickable(false);
            else
                holder.itemView.setClickable(true);
        } else {
            holder.email.setGravity(Gravity.LEFT);
            if(Belvetec.isLoggedIn(activity))
            {
                Map<String, String> member = Belvetec.getMemberInfo(activity);
                holder.name.setText("مرحباً بك يا " + member.get("name"));
            }
            else {
                holder.name.setText("مرحباً بك");
            }

            // Logged-out users get a register/login label. Tapping it opens a web page in the
            // browser, with the app version added to the query string.
            if(!Belvetec.isLoggedIn(activity))
            {
                holder.email.setText("[إشتراك/دخول]");
                holder.email.setOnClickListener(null);
                holder.email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String url = "https://www.app.example/webview/android/register?appVersion=" + Belvetec.version(activity);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(i);
                    }
                });
            }
            else {
                // The promo line is picked again on every header bind, so it can change each time
                // the header is redrawn. Subscribers always get the fixed member label instead.
                refreshSubscriptionMessage();

                holder.email.setText(subscriptionMessage);
                // Clearing first removes a popup listener left by an earlier bind, so a
                // subscriber's header does nothing when tapped.
                holder.email.setOnClickListener(null);
                if(Belvetec.isSubscribed(activity))
                {
                    holder.email.setClickable(false);
                }
                else{
                    holder.email.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Non-subscribers open the subscription popup, passing the literal tag
                            // "randomFeature".
                            Belvetec.subscriptionPopup("randomFeature", activity);
                        }
                    });

                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so n titles give n+1 rows.
        return titles.size() +1;
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * Only position 0 is the header; every other position is an item row.
     */
    private boolean isHeaderPosition(int i) {
        if (i == 0)
            return true;
        else
            return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int type;
        TextView title;
        ImageView icon;
        TextView name;
        TextView email;
        ImageView circleView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                title = (TextView) itemView.findViewById(R.id.rowText);
                icon = (ImageView) itemView.findViewById(R.id.rowIcon);
                // Only item rows forward taps to the adapter's listener. The header's email view
                // gets its own listener in onBindViewHolder.
                itemView.setOnClickListener(this);
                type = TYPE_ITEM;
            } else {
                name = (TextView) itemView.findViewById(R.id.name);
                email = (TextView) itemView.findViewById(R.id.email);
                circleView = (ImageView) itemView.findViewById(R.id.circleView);
                type = TYPE_HEADER;
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition counts the header, so the first title reports 1. It can be
                // RecyclerView.NO_POSITION while a layout update is pending.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }
    /**
     * Optional; while it is null, taps on item rows are ignored.
     */
    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener mItemClickListener){
        itemClickListener = mItemClickListener;
    }

}
