// Stand-in for the fast scroller library (not served here): only the members the app calls.
package com.viethoa;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viethoa.models.AlphabetItem;

import java.util.List;

/**
 * A plain vertical strip of the letters given; tapping one scrolls the list to its position.
 */
public class RecyclerViewFastScroller extends LinearLayout {
    private RecyclerView recyclerView;

    /** The list's adapter gives the letter shown for a position. */
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setUpAlphabet(List<AlphabetItem> alphabet) {
        removeAllViews();
        for (final AlphabetItem item : alphabet) {
            TextView letter = new TextView(getContext());
            letter.setText(item.word);
            letter.setTextColor(Color.DKGRAY);
            letter.setGravity(Gravity.CENTER);
            letter.setPadding(12, 2, 12, 2);
            letter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.scrollToPosition(item.position);
                }
            });
            addView(letter);
        }
    }
}
