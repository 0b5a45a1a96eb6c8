package com.sea.snaprecycleview;

import android.view.Gravity;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Stand-in for the snap-helper library the editor's HSL colour list uses: it snaps the list's
 * nearest item to the centre (Gravity.CENTER, the only gravity the editor asks for). The library's
 * two short-named setters keep what they are given; the callers don't show what they tune.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int gravity;
    private final boolean snapLastItem;
    private boolean a;
    private int b;

    public GravitySnapHelper(int gravity, boolean snapLastItem) {
        this.gravity = gravity == Gravity.CENTER ? gravity : Gravity.CENTER;
        this.snapLastItem = snapLastItem;
    }

    public void a(boolean value) {
        a = value;
    }

    public void b(int value) {
        b = value;
    }
}
