/*
 * Shows a round menu button with a column of item rows that it opens and closes. The column holds
 * rows built by addMenuButton, and clicking the button or touching the container toggles that
 * column's visibility. Rows read labelPosition, spacing and the container gravity only when they
 * are added, so setLabelPosition and setButtonSpacing affect only rows added after them. The
 * opened flag follows the column's visibility at once, or after the icon animation ends when an
 * animator set is given.
 */
package com.mivanix.CustomViewes.fab_pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A round menu button that opens a column of labelled FloatingActionButtons. Label position 0 puts
 * the labels before the buttons, 1 after them; open direction 0 opens upwards, 1 downwards.
 */
public class FloatingActionMenu extends LinearLayout {
    private final FloatingActionButton menuButton;
    private final LinearLayout items;
    /**
     * opened can trail the column's visibility while the icon animation runs; closeOnTouchOutside
     * is read only by onTouchEvent.
     */
    private boolean opened, closeOnTouchOutside;
    /**
     * Both are read by addMenuButton at the moment a row is added, so rows already in the column
     * keep their order and margin; spacing is in pixels.
     */
    private int labelPosition, spacing;
    private AnimatorSet iconToggle;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
        setPadding(dp(16), dp(16), dp(16), dp(16));
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setVisibility(GONE);
        menuButton = new FloatingActionButton(context);
        // A click asks for an animated toggle, which uses iconToggle when one has been set.
        menuButton.setOnClickListener(v -> toggle(true));
        // The column is added first (index 0), so by default it sits above the button and the menu
        // opens upwards.
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(menuButton, new LayoutParams(dp(56), dp(56)));
    }

    private int dp(int v) {
        // Converts dp to pixels with truncation, e.g. density 1.5 gives dp(3) = 4.5, stored as 4.
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void setLabelPosition(int position) {
        labelPosition = position;
        setGravity(Gravity.BOTTOM | (position == 1 ? Gravity.START : Gravity.END));
    }

    public void setOpenDirection(int direction) {
        // After removal only menuButton is left, so index 1 puts the column below the button
        // (downwards) and index 0 above it; any direction other than 1 means upwards.
        removeView(items);
        addView(items, direction == 1 ? 1 : 0);
    }

    public void setButtonSpacing(int spacingDp) {
        spacing = dp(spacingDp);
    }

    public void setMenuButtonColorNormal(int color) {
        menuButton.setColorNormal(color);
    }

    public void setMenuButtonColorPressed(int color) {
        menuButton.setColorPressed(color);
    }

    public void setClosedOnTouchOutside(boolean close) {
        closeOnTouchOutside = close;
    }

    public ImageView getMenuIconView() {
        // The menu button itself is returned, so icon changes and animations act on it directly.
        return menuButton;
    }

    public void setIconToggleAnimatorSet(AnimatorSet set) {
        // This set is started on every animated toggle, and toggle attaches a one-shot listener to
        // it each time.
        iconToggle = set;
    }

    public void addMenuButton(FloatingActionButton button) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(getContext());
        label.setText(button.getLabelText());
        label.setTextColor(Color.WHITE);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc333333);
        bg.setCornerRadius(dp(4));
        label.setBackground(bg);
        // An empty label is removed from the layout so only the button shows in that row.
        label.setVisibility(button.getLabelText().isEmpty() ? GONE : VISIBLE);
        LayoutParams lp = new LayoutParams(dp(40), dp(40));
        lp.setMargins(dp(8), 0, dp(8), 0);
        row.addView(label);
        // The label is already at index 0, so labelPosition 1 puts the button before the label and
        // any other value puts it after.
        row.addView(button, labelPosition == 1 ? 0 : 1, lp);
        LayoutParams rowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps only the horizontal part of the gravity, e.g. BOTTOM|END becomes END, so rows line
        // up with the menu button.
        rowLp.gravity = getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        rowLp.bottomMargin = spacing;
        items.addView(row, rowLp);
    }

    public void removeAllMenuButtons() {
        items.removeAllViews();
        // Closes at once, with no animation, because the rows are gone.
        items.setVisibility(GONE);
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Opens or closes the column; isOpened() changes once the icon animation is over. */
    public void toggle(boolean animate) {
        // The new state comes from the column's visibility and not from opened, so a toggle made
        // before the animation ends still flips the column.
        boolean open = items.getVisibility() != VISIBLE;
        items.setVisibility(open ? VISIBLE : GONE);
        // With no animation requested or no animator set, the state changes at once.
        if (!animate || iconToggle == null) {
            opened = open;
            return;
        }
        iconToggle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                opened = open;
                // The listener removes itself after it runs so it does not fire again on later
                // toggles.
                animation.removeListener(this);
            }
        });
        iconToggle.start();
    }

    public void hideMenuButton(boolean animate) {
        // The button shrinks to scale 0 at the default duration and then becomes invisible.
        if (animate)
            menuButton.animate().scaleX(0).scaleY(0).withEndAction(() -> menuButton.setVisibility(INVISIBLE));
        else
            menuButton.setVisibility(INVISIBLE);
    }

    public void showMenuButton(boolean animate) {
        menuButton.setVisibility(VISIBLE);
        if (animate) {
            // Starting from scale 0 makes the button grow in. Without animation, the zero-duration
            // animation still sets scale back to 1 and undoes an earlier hide.
            menuButton.setScaleX(0);
            menuButton.setScaleY(0);
        }
        menuButton.animate().scaleX(1).scaleY(1).setDuration(animate ? 200 : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down press while the column is open closes it and consumes the event. Touches
        // handled by child views don't reach this method, and returning false lets every other
        // event pass on.
        if (closeOnTouchOutside && items.getVisibility() == VISIBLE && event.getAction() == MotionEvent.ACTION_DOWN) {
            toggle(true);
            return true;
        }
        return false;
    }
}
