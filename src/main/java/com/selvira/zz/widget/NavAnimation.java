/*
 * Builds and holds the animations the navigation widget plays: a rotation for each switch
 * direction, per-item translations between the switch's spot and each item's laid-out spot, and
 * per-view shrink scales. All but the enlarge-and-fade set are made once in the constructor. The
 * translation offsets come from the layout margins current at that time, so the views must already
 * be positioned. Callers fetch the arrays through getters and index them by item position.
 */
package com.selvira.zz.widget;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout.LayoutParams;

//管理所有的动画
public class NavAnimation {

    private Animation switchTurnOn;//开关状态转到开的动画
    private Animation switchTurnOff;//开关状态转到关的动画
    /**
     * Holds views.length entries: slot 0 is used for the switch and the rest for the items that
     * were not tapped.
     */
    private Animation[] viewsShrink;//item缩小的动画数组
    private Animation[] navViewsEnter;//item的itmes进入的动画数组
    private Animation[] navViewsLeave;//item的itmes退出的动画数组

    public NavAnimation(View[] views,View switchView){
        // The switch turns 225 degrees over 300 ms to open and turns back to 0 to close.
        switchTurnOn = initialSwitchAnimation(switchView,0L,225L,300,true);
        switchTurnOff = initialSwitchAnimation(switchView,225L,0L,300,false);
        initialNavViewsEnterAndLeaveAnimation(views,switchView,300L);
        initialShrinkAnimation(views.length,1000L);
    }

    //开启了动画监听
    public Animation initialSwitchAnimation(final View switchView,float fromDegrees,float toDegrees,long duration,final boolean turnOn){
        // Pivots at the view's own center, half its width and half its height.
        RotateAnimation anima = new RotateAnimation(fromDegrees,toDegrees,Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        anima.setDuration(duration);
        anima.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {//动画完成之后重新作另一个设置
                if(turnOn){}
                // Clearing the finished animation lets the switch draw in its resting, unrotated
                // state again.
                switchView.clearAnimation();
            }
        });
        anima.setInterpolator(new AccelerateDecelerateInterpolator());
        return anima;
    }

    public void initialNavViewsEnterAndLeaveAnimation(final View[] views,View switchView,long duration){
        navViewsEnter = new Animation[views.length];
        navViewsLeave = new Animation[views.length];
        LayoutParams switchParam = (LayoutParams) switchView.getLayoutParams();
        int baseMarginLeft = switchParam.leftMargin,baseMarginBottom = switchParam.bottomMargin;
        for(int i=0;i<views.length;i++){
            // The listeners created in this loop need a final copy of the index, because i keeps
            // changing.
            final int j = i;
            LayoutParams param = (LayoutParams) views[i].getLayoutParams();
            // Starts at the offset that puts the item over the switch and ends at its laid-out
            // spot. Y is negated because a larger bottom margin means higher on screen while Y
            // grows downward: an item 182 px right of and 105 px above the switch starts at (-182,
            // +105). The start offset (length-1-i)*20 ms staggers the items, so with four items
            // the last starts at once and items[0] starts 60 ms later.
            navViewsEnter[i] = getTranslateAnimation(-param.leftMargin + baseMarginLeft, 0F,
                    -baseMarginBottom + param.bottomMargin, 0F, (views.length-1-i)*20, duration);
            // Tension 2 makes each item pass its spot slightly and settle back.
            navViewsEnter[i].setInterpolator(new OvershootInterpolator(2f));
            navViewsEnter[i].setAnimationListener(new AnimationListener() {//坐标复位
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The item is set visible only after it has arrived.
                    views[j].setVisibility(View.VISIBLE);
                    views[j].clearAnimation();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            // Mirror of the enter motion, from the laid-out spot back to the switch, accelerating
            // and with no stagger.
            navViewsLeave[i] = getTranslateAnimation(0F, -param.leftMargin + baseMarginLeft,
                    0f, -baseMarginBottom + param.bottomMargin, 0, duration);
            navViewsLeave[i].setInterpolator(new AccelerateInterpolator(2.00f));
            navViewsLeave[i].setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Hidden as soon as the leave motion begins.
                    views[j].setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    views[j].clearAnimation();
                }
            });
        }
    }
    private Animation getTranslateAnimation(float fromX,float toX,float fromY,float toY,long offset,long duration){
        TranslateAnimation translate = new TranslateAnimation(
                fromX, toX,
                fromY, toY);
        translate.setDuration(duration);
        translate.setStartOffset(offset);
        return translate;
    }

    public void initialShrinkAnimation(int shrinkeCount,long duration){
        viewsShrink = new Animation[shrinkeCount];
        for(int i=0;i<shrinkeCount;i++){
            // Scales from full size down to nothing about the view's center.
            viewsShrink[i] = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            viewsShrink[i].setDuration(duration);
        }
    }

    /**
     * Returns a new set on every call, so a listener attached for one tap does not carry over to
     * the next. The shared interpolator drives both the growth from 1 to 2.5 and the fade from
     * opaque to transparent, which run over the same duration.
     */
    public AnimationSet getEnlargeAlphaAnimation(long duration){
        Animation viewEnlarge = new ScaleAnimation(1f,2.5f,1f,2.5f,Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        viewEnlarge.setDuration(duration);

        Animation viewAlpha = new AlphaAnimation(1.0f,0.0f);
        viewAlpha.setDuration(duration);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(viewEnlarge);
        animationSet.addAnimation(viewAlpha);
        return animationSet;
    }

    public Animation getSwitchTurnOn() {
        return switchTurnOn;
    }

    public Animation getSwitchTurnOff() {
        return switchTurnOff;
    }
    public Animation[] getNavBtnsEnter() {
        return navViewsEnter;
    }
    public Animation[] getNavBtnsLeave() {
        return navViewsLeave;
    }

    public Animation[] getViewsShrink() {
        return viewsShrink;
    }
}
