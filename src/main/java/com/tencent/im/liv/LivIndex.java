/*
 * Joins a LetterIndexView, a ListView and the hint views, and registers its listener on the strip
 * when constructed. While a letter is touched it shows the hint and scrolls to the section start;
 * on release it hides the hint again. show and hide change only the strip's visibility.
 */
package com.tencent.im.liv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * Joins a letter strip to a list: the touched letter is shown in the hint views and the list
 * jumps to the first row of that letter's section.
 */
public class LivIndex {
    private final ListView listView;
    private final LetterIndexView livIndex;
    private final TextView lblLetterHit;
    private final ImageView imgBackLetter;
    /**
     * Maps each letter to the data index of its section's first row, with list headers not
     * counted. A letter missing from the map only updates the hint.
     */
    private final Map<String, Integer> mapABC;

    public LivIndex(ListView contactsListView, LetterIndexView letterIndexView, TextView letterHit,
                    ImageView imgBackLetter, Map<String, Integer> abcMap) {
        this.listView = contactsListView;
        this.livIndex = letterIndexView;
        this.lblLetterHit = letterHit;
        this.imgBackLetter = imgBackLetter;
        this.mapABC = abcMap;
        this.livIndex.setOnTouchingLetterChangedListener(new LetterChangedListener());
    }

    public void show() {
        livIndex.setVisibility(View.VISIBLE);
    }

    public void hide() {
        livIndex.setVisibility(View.GONE);
    }

    private class LetterChangedListener implements LetterIndexView.OnTouchingLetterChangedListener {
        @Override
        public void onHit(String letter) {
            lblLetterHit.setVisibility(View.VISIBLE);
            // The background image is optional; a null one is skipped here and in onCancel.
            if (imgBackLetter != null) {
                imgBackLetter.setVisibility(View.VISIBLE);
            }
            lblLetterHit.setText(letter);
            Integer index = mapABC.get(letter);
            if (index != null) {
                // Header views come before the data rows in the ListView, so their count is added:
                // index 10 with one header selects row 11.
                listView.setSelection(index + listView.getHeaderViewsCount());
            }
        }

        @Override
        public void onCancel() {
            lblLetterHit.setVisibility(View.INVISIBLE);
            if (imgBackLetter != null) {
                imgBackLetter.setVisibility(View.INVISIBLE);
            }
        }
    }
}
