package com.hanks.htextview;

/**
 * Stand-in for HTextViewType of the HTextView library (com.hanks:htextview, served by no
 * registry), written from its callers: the animation kinds of HTextView.animateText.
 */
public enum HTextViewType {
    SCALE
}
