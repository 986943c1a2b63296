/*
 * Static helpers that animate a View. The view-animation methods build a TranslateAnimation,
 * ScaleAnimation, AlphaAnimation or ViewAnimation, apply duration, fill-after and listener, and
 * start it at once. The two property-animator methods build an AnimatorSet of ObjectAnimators that
 * play together. fadeTranslateAnimator starts its set itself, while translateAnimator returns a
 * set that has not been started and leaves the start to the caller.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.ui.animation.ViewAnimation;

public class AnimationHelper {
    /**
     * Each axis takes a type, such as Animation.ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT,
     * that says how its value is read; e.g. RELATIVE_TO_SELF with 1.0 moves by one view width.
     * Fill-after is not set, so the view returns to its place when the animation ends.
     */
    public static void translateWithIndices(View view,int fromXType,float fromValue,int toXType,
                                            float toValue,int fromYType,float fromY,int toYType,float toY,final long duration,
                                            Animation.AnimationListener listener){
        TranslateAnimation translate = new TranslateAnimation(fromXType, fromValue,
                toXType,toValue,fromYType,fromY, toYType,toY);
        translate.setDuration(duration);
        translate.setAnimationListener(listener);
        view.startAnimation(translate);

    }

    /**
     * fillAfter is a boxed Boolean that is unboxed at setFillAfter, so passing null throws a
     * NullPointerException there. The same holds for translate, scale and fade.
     */
    public static void animateCustom(View view,float fromValue,float toValue,final long duration,Boolean fillAfter,
                                     Animation.AnimationListener listener){
        ViewAnimation viewAnimation  = new ViewAnimation(view,fromValue,toValue);
        viewAnimation.setDuration(duration);
        viewAnimation.setFillAfter(fillAfter);
        viewAnimation.setAnimationListener(listener);
        view.startAnimation(viewAnimation);
    }

    /**
     * Property animators change the view's real translationX and translationY, so the end position
     * persists after the set finishes. No duration is set here, and the set is returned without
     * being started.
     */
    public static AnimatorSet translateAnimator(View view,float fromX,float toX,float fromY,float toY,Boolean fillAfter){
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(translationX,translationY);

        return set;
    }

    public static AnimatorSet fadeTranslateAnimator(View view,float fromAlpha,
                                                    float toAlpha,float fromY,float toY,final long duration,Animator.AnimatorListener listener){
        // Alpha and translationY run together over the same duration; e.g. alpha 0→1 with
        // translationY 40→0 fades the view in while it rises 40 px.
        ObjectAnimator selectAlpha = ObjectAnimator.ofFloat(view, "alpha", fromAlpha,
                toAlpha);
        ObjectAnimator selectTranslationY = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(selectAlpha, selectTranslationY);
        animatorSet.setDuration(duration);
        // A null listener is accepted here and simply not registered.
        if(listener!=null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();

        return animatorSet;

    }

    public static void translate(View view, float fromXDelta, float
            toXDelta, float
                                         fromYDelta, float toYDelta,final long duration,Boolean fillAfter, Animation.AnimationListener
                                                 listener){
        // The deltas are absolute pixels measured from the view's current layout position.
        TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(duration);
        translate.setFillAfter(fillAfter);
        translate.setAnimationListener(listener);
        view.startAnimation(translate);
    }

    public static void scale(View view,float fromX,
            float toX, float fromY, float toY,final long duration,Boolean fillAfter, Animation.AnimationListener listener){
        // The pivot is the view's centre, at half its own width and height, so scaling grows or
        // shrinks evenly around the middle; e.g. 1→0.5 halves the view toward its centre.
        ScaleAnimation scale = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        scale.setFillAfter(fillAfter);
        scale.setAnimationListener(listener);
        view.startAnimation(scale);
    }

    public static void fade(View view,float faomAlpha,
                                    float toAlpha,final long duration,Boolean fillAfter, Animation.AnimationListener listener){
        // Alpha 0 is fully transparent and 1 is opaque. A view animation changes only how the view
        // is drawn, not its alpha property.
        AlphaAnimation alphaAnimation = new AlphaAnimation(faomAlpha,toAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(fillAfter);
        alphaAnimation.setAnimationListener(listener);
        view.startAnimation(alphaAnimation);
    }


}
