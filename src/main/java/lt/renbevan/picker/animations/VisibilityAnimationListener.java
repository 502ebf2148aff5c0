/*
 * Sets a stored visibility on a view when an animation ends, so that the view is hidden or shown
 * after the animation has played rather than before it. The start and repeat callbacks do nothing.
 */
package lt.renbevan.picker.animations;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;

public class VisibilityAnimationListener implements Animation.AnimationListener {
    private View mView;
    private int  mVisibility;

    public VisibilityAnimationListener(@NonNull View view, int visibility) {
        mView = view;
        mVisibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The value is applied as passed to the constructor, normally View.VISIBLE, INVISIBLE or
        // GONE.
        mView.setVisibility(mVisibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
