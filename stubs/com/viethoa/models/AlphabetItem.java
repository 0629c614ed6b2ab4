// Stand-in for the fast scroller library (not served here): only the members the app calls.
package com.viethoa.models;

/**
 * One letter of the fast scroller and the list position it jumps to.
 */
public class AlphabetItem {
    public int position;
    public String word;
    public boolean isActive;

    public AlphabetItem(int position, String word, boolean isActive) {
        this.position = position;
        this.word = word;
        this.isActive = isActive;
    }
}
