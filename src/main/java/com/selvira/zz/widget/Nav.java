/*
 * Lays the item views out on a quarter circle around a switch view and drives them with animations
 * from NavAnimation. Tapping the switch fans the items out or pulls them back. Tapping an item
 * either closes the fan at once (set mode) or enlarges and fades that item while the rest shrink,
 * then reports the tap. The constructor order matters, because NavAnimation reads the margins that
 * redrawLocations has just written.
 */
package com.selvira.zz.widget;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

//定义整个整合再一起的控件中所有点击小view触发的事件
public class Nav implements OnClickListener {
    private View switchView = null;//旋转的开关按钮
    private View[] items = null;//所有item的view的数组
    /**
     * Flipped on every switch tap; an item tap in set mode forces it back to false so the next
     * switch tap opens the fan again.
     */
    private boolean switchState;//开关的状态
    private NavAnimation  animations;//各种动画
    /**
     * In milliseconds; read on each item tap, so a change applies from the next enlarge animation.
     */
    private int enlargeAlphaAnimDuration = 1000;//item放大和透明度的动画时间
    private OnItemsViewClickListener listener = null;//监听item的点击事件
    private boolean setModel = false;//设置模式

    public interface OnItemsViewClickListener {  //暴露的自定义接口
        public void onClick(View v);
    }

    public Nav(View[] items, View switchView) {
        this.items = items;
        this.switchView = switchView;
        redrawLocations(items);//初始化十字架位置
        animations = new NavAnimation(items, this.switchView);
        registeryEvents(items);  //添加点击事件
    }
    /**
     * Places items[0] to the right of the switch and the last item straight above it, each 210 px
     * from the switch's left and bottom margins; the ones between sit at even angular steps.
     * Example with four items: alpha is 30, so items[1] is at 60 degrees (x +182, y +105) and
     * items[2] at 30 degrees (x +105, y +182).
     */
    private void redrawLocations(View[] items2) {
        final double fixedAngle = Math.PI/180;
        final int redius = 210;//控制十字架的半径
        // The step is spread over length-1 gaps so the first and last items land exactly at 90 and
        // 0 degrees.
        final double alpha = (double)90/(items.length-1);

        RelativeLayout.LayoutParams switchParam = (LayoutParams) switchView.getLayoutParams();
        LayoutParams beishu = (LayoutParams) items2[0].getLayoutParams();
        beishu.setMargins(switchParam.leftMargin + redius,
                0,
                0,
                switchParam.bottomMargin);
        // i counts down from length-2 to 1 and picks item length-1-i, so the angle shrinks as the
        // index rises, moving from near horizontal toward vertical.
        for(int i=items2.length-2;i>0;i--){
            LayoutParams param = (LayoutParams) items2[items2.length-1-i].getLayoutParams();
            param.setMargins((int)Math.round(redius*Math.sin(alpha*fixedAngle*i)) + switchParam.leftMargin,
                    0,
                    0,
                    (int)Math.round(redius*Math.cos(alpha*fixedAngle*i)) + switchParam.bottomMargin);
        }
        LayoutParams veteran = (LayoutParams) items2[items2.length-1].getLayoutParams();
        veteran.setMargins(switchParam.leftMargin,
                0,
                0,
                switchParam.bottomMargin + redius);
    }

    private void registeryEvents(final View[] views) {//添加点击事件
        switchView.setOnClickListener(new OnClickListener() {//单独对开关按钮进行监听
            @Override
            public void onClick(View v) {
                // The assignment inside the condition toggles the state and then branches on the
                // new value.
                if(switchState = !switchState){
                    v.startAnimation(animations.getSwitchTurnOn());
                    for(int i=0;i<views.length;i++){
                        views[i].startAnimation(animations.getNavBtnsEnter()[i]);
                    }
                }else{
                    v.startAnimation(animations.getSwitchTurnOff());
                    for(int i=0;i<views.length;i++){
                        views[i].startAnimation(animations.getNavBtnsLeave()[i]);
                    }
                }
            }
        });

        for(int i=0;i<items.length;i++){
            items[i].setOnClickListener(this);
        }
    }

    /**
     * Shrink slot 0 goes to the switch and slots 1 onward go, in order, to the items other than
     * besides; this uses exactly views.length slots when besides is one of views.
     */
    private void startScaleAnimation(View[] views,View besides, Animation enlargeAnim) {
        for(int i=1,j=0;j<views.length;j++){
            if(views[j] != besides){
                views[j].startAnimation(animations.getViewsShrink()[i++]);
            }
        }
        switchView.startAnimation(animations.getViewsShrink()[0]);
        besides.startAnimation(enlargeAnim);
    }

    public void setListener(OnItemsViewClickListener listener) {
        this.listener = listener;
    }
    public int getEnlargeAlphaAnimDuration() {
        return enlargeAlphaAnimDuration;
    }

    public void setEnlargeAlphaAnimDuration(int enlargeAlphaAnimDuration) {
        this.enlargeAlphaAnimDuration = enlargeAlphaAnimDuration;
    }

    public boolean isSetModel() {
        return setModel;
    }

    public void setSetModel(boolean setModel) {
        this.setModel = setModel;
    }

    @Override
    public void onClick(final View v) {//对所有的item进行点击监听
        // Set mode reports the tap at once and closes the fan, with no enlarge effect.
        if(setModel ){
            if(listener != null) listener.onClick(v);
            switchState = false;
            switchView.startAnimation(animations.getSwitchTurnOff());
            for(int i=0;i<items.length;i++){
                items[i].startAnimation(animations.getNavBtnsLeave()[i]);
            }
        }else{
            // A fresh set per tap, so the listener attached below belongs to this tap's view only.
            Animation anim = animations.getEnlargeAlphaAnimation(enlargeAlphaAnimDuration);
            anim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reporting waits until the enlarge-and-fade has finished.
                    if(listener != null) listener.onClick(v);
                }
            });
            startScaleAnimation(items, v, anim);
        }
    }
}
