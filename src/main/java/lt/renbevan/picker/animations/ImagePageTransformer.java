package lt.renbevan.picker.animations;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transitions for the image and licence pagers. ZOOM shrinks and fades the pages that move
 * away, SLIDE_OVER keeps the leaving page in place while the next one slides over it, and FLOW
 * turns the pages slightly around their vertical axis.
 */
public class ImagePageTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        ZOOM,
        SLIDE_OVER,
        FLOW
    }

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
    private static final float FLOW_ROTATION = -30f;

    private final TransformType mTransformType;

    public ImagePageTransformer(TransformType transformType) {
        mTransformType = transformType;
    }

    /**
     * position is 0 for the page in the centre, -1 for one page to the left and 1 for one page to
     * the right.
     */
    @Override
    public void transformPage(View page, float position) {
        switch (mTransformType) {
            case ZOOM:
                if (position <= -1 || position >= 1) {
                    page.setAlpha(0);
                } else {
                    float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                }
                break;
            case SLIDE_OVER:
                if (position < 0 && position > -1) {
                    // The leaving page stays where it is and fades under the next one.
                    page.setTranslationX(-position * page.getWidth());
                    page.setAlpha(1 + position);
                } else {
                    page.setTranslationX(0);
                    page.setAlpha(1);
                }
                break;
            case FLOW:
                page.setRotationY(position * FLOW_ROTATION);
                break;
        }
    }
}
