/*
 * Shows a song line by line in a RecyclerView: one row per English line with its Arabic line
 * beside it, plus a final credits row naming the translators and the user who added the song. A
 * line row can show a more button. Tapping it expands a web view under the row that loads a player
 * page for that line. Expanded positions live in one list shared by the adapter and every holder,
 * so the click handler and onBindViewHolder agree on which rows are open. The Arabic list must be
 * at least as long as the English list, since binding reads both at the same index.
 */
package Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetec.Belvetec;
import com.belvetec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SongDetailsAdapter  extends RecyclerView.Adapter<SongDetailsAdapter.SongDetailsViewHolder> {
    /**
     * Indexed in step with arabicLines; its size sets how many line rows there are, and the
     * credits row sits at index size().
     */
    private List<String> englishLines;
    private List<String> arabicLines;
    private String songId;
    private String userName;
    private Context context;
    /**
     * Keyed the same as translators; a key whose name here is empty is left out of the credits.
     */
    private Map<String, String> translatorNames;
    /**
     * Gives, for each key, the value shown in parentheses after that translator's name in the
     * credits row.
     */
    private Map<String, String> translators;
    /**
     * Adapter positions of expanded rows, held as decimal strings, so position 3 is stored as "3".
     */
    private ArrayList<String> expandedPositions;

    public SongDetailsAdapter(String mSongId, List<String> mList_EN, List<String> mList_AR,String mUserName, Map<String, String> mTranslators, Map<String, String> mTranslatorsNames, final Context mcontext){
        this.englishLines = mList_EN;
        this.arabicLines = mList_AR;
        this.userName = mUserName;
        this.translators = mTranslators;
        this.translatorNames = mTranslatorsNames;
        this.songId = mSongId;
        this.context = mcontext;
        this.expandedPositions = new ArrayList<String>();
    }

    @Override
    public int getItemCount() {
        // One extra row holds the credits: with 10 English lines, positions 0 to 9 are lines and
        // position 10 is credits.
        return (englishLines.size() + 1);
    }

    @Override
    public void onBindViewHolder(SongDetailsViewHolder viewHolder, int i) {
        // The credits row is the position one past the last line.
        if(i == englishLines.size()){
            String translation = "";

            for (Map.Entry<String, String> entry : this.translators.entrySet()) {
                // The heading goes in once, just before the first translator with a non-empty
                // name; e.g. translators {a: "x"} with names {a: "N"} yields the heading then "N
                // (x)" on its own line, and with no non-empty names the heading never appears.
                if(translation.equals("") && Belvetec.isEmpty(this.translatorNames.get(entry.getKey())) == false) translation += "ترجمة:\n";
                if(Belvetec.isEmpty(this.translatorNames.get(entry.getKey())) == false)
                    translation += this.translatorNames.get(entry.getKey()) + " (" +this.translators.get(entry.getKey()) + ")\n";
            }

            // The adder's name follows under its own heading, whether or not any translator was
            // listed.
            if(Belvetec.isEmpty(this.userName) == false){
                translation += "إضافة:\n" + this.userName;
            }

            viewHolder.txt_ar.setText(translation);
            viewHolder.txt_en.setText("");
            // With the button hidden, the credits row can't be expanded by a tap.
            viewHolder.moreButton.setVisibility(View.GONE);

        }
        else {
            viewHolder.txt_en.setText(Belvetec.replaceJsonChars(englishLines.get(i)));
            viewHolder.txt_ar.setText(Belvetec.replaceJsonChars(arabicLines.get(i)));

            // The button is hidden when the Arabic line is empty, the user isn't subscribed or the
            // device is offline, so only other rows can be expanded.
            if(viewHolder.txt_ar.getText().length() == 0 || Belvetec.isSubscribed(this.context) == false || Belvetec.isConnected(this.context) == false){
                viewHolder.moreButton.setVisibility(View.GONE);
            } else
            {
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            }
        }

        // This runs for every row, including credits. A recycled holder therefore takes the
        // expanded state of its new position instead of keeping the previous row's, and an
        // expanded row's web view gets that row's page.
        if(expandedPositions.contains(i+"")) {
            viewHolder.translationContainer.setVisibility(View.VISIBLE);
            String url = "https://app.lyrics-host.example/audioPlayer.php?accessToken=" + Belvetec.getMemberInfo(context).get("accessToken") +
                    "&songId=" + songId + "&lineNumber=" + (i + 1);
            // Comparing with the current URL keeps a holder rebound to the same row from reloading
            // a page it already shows.
            if(!url.equals(viewHolder.webView.getUrl())) viewHolder.webView.loadUrl(url);
        }
        else viewHolder.translationContainer.setVisibility(View.GONE);
    }

    @Override
    public SongDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View  itemView =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_songs_details, viewGroup, false);
        return new SongDetailsViewHolder(itemView);
    }

    //region ViewHolder
    public class SongDetailsViewHolder extends RecyclerView.ViewHolder{
        protected TextView txt_en;
        protected TextView txt_ar;
        protected CardView card_view;
        LinearLayout translationContainer;
        WebView webView;
        ProgressBar progressBar;
        ImageView moreButton;

        public SongDetailsViewHolder(View v){
            super(v);
            txt_en =  (TextView)v.findViewById(R.id.txt_en);
            txt_ar =  (TextView)v.findViewById(R.id.txt_ar);
            card_view =  (CardView)v.findViewById(R.id.card_view);
            translationContainer = (LinearLayout) v.findViewById(R.id.webView_container);
            webView =  (WebView)v.findViewById(R.id.webView);
            progressBar =  (ProgressBar)v.findViewById(R.id.proImage);
            moreButton = (ImageView) v.findViewById(R.id.more);

            // JavaScript is enabled for the player page each row loads.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                //Before API 24
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true cancels any navigation the page starts, so the web view stays
                    // on the line's page; the newer overload below does the same.
                    return true;
                }

                //API 24 and above
                @TargetApi(24)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The page is shown and the spinner hidden only once loading finishes.
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle keys on the holder's current adapter position, because one holder
                    // serves different rows over time.
                    if(expandedPositions.contains(getAdapterPosition() + "")){
                        translationContainer.setVisibility(View.GONE);
                        expandedPositions.remove(getAdapterPosition() + "");
                    } else {
                        translationContainer.setVisibility(View.VISIBLE);
                        expandedPositions.add(getAdapterPosition() + "");
                        String accessToken = Belvetec.getMemberInfo(context).get("accessToken");
                        webView.loadUrl("https://app.lyrics-host.example/audioPlayer.php?accessToken=" + accessToken +
                                "&songId=" + songId +
                                "&lineNumber=" + (getAdapterPosition() + 1));

                        // Once the web view first measures a non-zero height, the container's
                        // height is fixed to it and the listener removes itself; returning true
                        // lets each draw go ahead.
                        webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw () {

                                int measuredHeight = webView.getMeasuredHeight();
                                if(measuredHeight != 0) {
                                    ViewGroup.LayoutParams layoutParams = translationContainer.getLayoutParams();
                                    layoutParams.height = measuredHeight;
                                    translationContainer.setLayoutParams(layoutParams);

                                    webView.getViewTreeObserver().removeOnPreDrawListener(this);
                                }
                                return true;
                            }
                        });
                    }
                }
            });

        }
    }
    //endregion
}
