/*
 * Stand-in for the wearable support library's DismissOverlayView, which no registry serves: an
 * overlay that first shows an intro text once, and on show() a button that closes the activity.
 */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The dismiss control here is a plain text button labelled "Close", where the wearable library
 * shows a round icon button; tapping it still finishes the hosting activity.
 */
public class DismissOverlayView extends FrameLayout {

    private static final String PREFERENCES = "dismiss_overlay";
    private static final String KEY_INTRO_SHOWN = "intro_shown";

    private final TextView introText;
    private final Button dismissButton;

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setBackgroundColor(0xCC000000);
        introText = new TextView(context);
        introText.setTextColor(0xFFFFFFFF);
        introText.setGravity(Gravity.CENTER);
        addView(introText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dismissButton = new Button(context);
        dismissButton.setText("Close");
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        addView(dismissButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setIntroText(int textId) {
        introText.setText(textId);
    }

    /** Shows the intro text the first time only. */
    public void showIntroIfNecessary() {
        SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!preferences.getBoolean(KEY_INTRO_SHOWN, false)) {
            preferences.edit().putBoolean(KEY_INTRO_SHOWN, true).apply();
            introText.setVisibility(VISIBLE);
            dismissButton.setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    /** Shows the button that closes the activity. */
    public void show() {
        introText.setVisibility(GONE);
        dismissButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
