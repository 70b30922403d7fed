/*
 * Walks a view tree depth first from the given root. It sets the enum's typeface on each TextView,
 * subclasses such as Button included, and descends into each ViewGroup; any other view is left
 * unchanged.
 */
package com.dratatra.atfalvideos.helpers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the typeface of a StyleType on every TextView in a view tree.
 */
public class ViewStyler {

    public enum StyleType {
        GDOM(Typeface.SERIF),
        AHB(Typeface.DEFAULT_BOLD);

        /**
         * Package-private and read only by applyStyle.
         */
        final Typeface typeface;

        StyleType(Typeface typeface) {
            this.typeface = typeface;
        }
    }

    private static ViewStyler instance;

    public static synchronized ViewStyler getInstance() {
        if (instance == null) instance = new ViewStyler();
        return instance;
    }

    public void applyStyle(View view, StyleType styleType) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(styleType.typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The child count is read on each pass, and the walk neither adds nor removes views,
            // so it stays fixed.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i), styleType);
            }
        }
    }
}
