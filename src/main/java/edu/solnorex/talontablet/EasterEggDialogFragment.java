/*
 * Shows a dialog with no title in which tagged text views slide in from the bottom one after
 * another. One Animation object is shared: onCreateView reveals the view tagged "0" and starts it,
 * and each time the animation ends the listener reveals the next tagged view and restarts the same
 * animation on it. The chain stops when textViewIdx reaches maxTextView.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class EasterEggDialogFragment extends TrackingDialogFragment {
    static final String EASTEREGG_FRAGMENT = "EasterEggFragment";
    /**
     * Index of the next tagged view to reveal; reset to 0 in onCreateView so every new view starts
     * the sequence again.
     */
    private int textViewIdx;
    private View view;
    private Animation slideUpAnimation;

    /**
     * The layout must contain text views tagged "0" up to one less than this value, since each is
     * looked up by its index as a string.
     */
    private int maxTextView = 2; // To increase the number of text view animation items

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cancelOnTouchOutside();

        textViewIdx = 0;
        view = inflater.inflate(R.layout.easteregg_dialog, container, false);

        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        slideUpAnimation.setFillEnabled(true);
        // Keeps each view in the animation's end state instead of snapping back when it finishes.
        slideUpAnimation.setFillAfter(true);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("ALEX SAMPLE", "onAnimationEnd()");

                // With maxTextView 2: the first end sees index 1, reveals tag "1" and moves to 2;
                // the next end sees 2, which is not below 2, so the chain stops after two views.
                if (textViewIdx < maxTextView) {
                    TextView prevTextView = (TextView) view
                            .findViewWithTag(String.valueOf(textViewIdx - 1));
                    // Detaches the shared animation from the earlier view before the same object
                    // is started on the next one.
                    prevTextView.clearAnimation();

                    TextView textView = (TextView) view
                            .findViewWithTag(String.valueOf(textViewIdx));
                    textView.setVisibility(View.VISIBLE);
                    textView.startAnimation(slideUpAnimation); // THIS FEELS UNSTABLE - CALLING
                    // OURSELVES....

                    textViewIdx++;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.e("ALEX SAMPLE", "onAnimationRepeat()");
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("ALEX SAMPLE", "onAnimationStart()");
            }
        });

        // Call your first annimated view
        TextView textView = (TextView) view
                .findViewWithTag(String.valueOf(textViewIdx));
        textView.setVisibility(View.VISIBLE);
        textView.startAnimation(slideUpAnimation);
        // Leaves the index at 1, so the first end callback reveals tag "1".
        textViewIdx++;

        return view;
    }

    @Override
    public void removePreviousAndShow(){
        removePreviousAndShowByName(EASTEREGG_FRAGMENT);
    }
}
