/*
 * Collects a title, a message or custom view, and up to two button labels with listeners, then
 * build inflates one dialog layout and fills it into a FullscreenDialog. The setters only store
 * values and return the builder for chaining, so they must all run before build. Button clicks go
 * through PositiveClickListener and NegativeClickListener, which read the listener fields from
 * this builder when a button is pressed.
 */
package com.calvenex.game.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnofen.arcade.spider.R;

public class DialogBuilder {

    private android.content.Context context;

    /**
     * Package-visible so the click wrappers can read them. They are read at click time, so a later
     * setPositiveButton or setNegativeButton call also changes what an already built dialog's
     * button calls.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    private String title;
    private String message;
    private View customView;
    private String positiveText;
    private String negativeText;

    public DialogBuilder(android.content.Context context) {
        this.context = context;
    }

    public FullscreenDialog build() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        final FullscreenDialog dialog = new FullscreenDialog(context,
                R.style.Dialog);

        // Inflated with no parent, so the root's own layout params are dropped; setContentView
        // below supplies full width and wrapped height instead.
        View dialogView = inflater.inflate(R.layout.dialog_setting, null);
        TextView titleView = dialogView
                .findViewById(R.id.title);
        // Runs even if setTitle was never called, and then the title view gets null and shows no
        // text.
        titleView.setText(title);
        if (positiveText != null) {
            Button positiveBtn = dialogView
                    .findViewById(R.id.positiveButton);
            positiveBtn.setText(positiveText);
            // A label with no listener still shows the button, but pressing it does nothing.
            if (positiveListener != null) {
                positiveBtn.setOnClickListener(new PositiveClickListener(this, dialog));
            }
        } else {
            // With no label the button is removed from the layout, not left blank.
            dialogView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }
        if (negativeText != null) {
            Button negativeButton = dialogView
                    .findViewById(R.id.negativeButton);
            negativeButton.setText(negativeText);

            if (negativeListener != null) {
                negativeButton.setOnClickListener(new NegativeClickListener(this, dialog));
            }
        } else {
            dialogView.findViewById(R.id.negativeButton)
                    .setVisibility(View.GONE);
        }
        // A message wins over a custom view: if both are set, the custom view is never shown. With
        // neither set, the content area stays as inflated. A custom view replaces every child of
        // the content container.
        if (message != null) {
            TextView messageView = dialogView
                    .findViewById(R.id.dialog_message);
            messageView.setText(message);
        } else if (customView != null) {
            ((LinearLayout) dialogView.findViewById(R.id.content))
                    .removeAllViews();
            ((LinearLayout) dialogView.findViewById(R.id.content)).addView(
                    customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    public DialogBuilder setTitle(int titleId) {
        // The resource must be plain text, since getText returns a CharSequence that is cast to
        // String here.
        title = (String) context.getText(titleId);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId,
            DialogInterface.OnClickListener listener) {
        positiveText = (String) context.getText(textId);
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setCustomView(int layout) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // Inflated now with no parent; build later adds it with full width and wrapped height.
        customView = inflater.inflate(layout, null);
        return this;
    }

    public DialogBuilder setNegativeButton(int textId,
            DialogInterface.OnClickListener listener) {
        negativeText = (String) context.getText(textId);
        negativeListener = listener;
        return this;
    }

}
