/*
 * Draws a line chart of up to six month/value entries on a white canvas, with axes and labels at
 * fixed dp positions. Each entry is a map keyed by MONTH and DATA, held in a linked list. Each add
 * drops the head when six are held, appends the new entry, then sorts by month and removes
 * repeated months. onDraw draws the labels and axes, then takes one dot per entry from
 * getCirclePoints and the polyline vertices from getPoints. Both scale values against the smallest
 * power of two not below the largest value, capped at MAX.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.selvira.zz.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 统计曲线
 */

public class StatisticCurve extends View {

    /**
     * Upper bound for the vertical scale; values above the chosen scale are clamped to it before
     * plotting.
     */
    public final static int MAX = 1024;
    /**
     * MONTH and DATA are the only keys read from each entry map; a missing key makes unboxing
     * throw NullPointerException.
     */
    public final static String MONTH = "month";
    public final static String DATA = "data";
    private Paint paint;// 画笔
    private Path path;// 折线路径
    /**
     * add keeps this list sorted by month with one entry per month.
     */
    private LinkedList<Map<String, Integer>> datas;// 统计数据
    private CornerPathEffect cornerPathEffect;// 圆角
    private Context context;

    public StatisticCurve(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        path = new Path();
        // Radius 5 rounds the joins of the polyline once the effect is set on the paint in onDraw.
        cornerPathEffect = new CornerPathEffect(5);
        datas = new LinkedList<Map<String, Integer>>();
    }

    public StatisticCurve(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        cornerPathEffect = new CornerPathEffect(5);
        this.context = context;
        datas = new LinkedList<Map<String, Integer>>();
    }

    public StatisticCurve(Context context) {
        super(context);
        paint = new Paint();
        path = new Path();
        cornerPathEffect = new CornerPathEffect(5);
        this.context = context;
        datas = new LinkedList<Map<String, Integer>>();
    }

    /**
     * Returns the live list, so changes made through it show at the next draw without the sort or
     * the six-entry limit.
     */
    public List<Map<String, Integer>> getDatas() {
        return datas;
    }

    /**
     * Copies the given list as it is; no sort or trimming runs, so more than six entries or
     * repeated months can be drawn.
     */
    public void setDatas(List<Map<String, Integer>> datas) {
        this.datas = new LinkedList<Map<String, Integer>>(datas);
    }

    /**
     * Example: holding months 1 to 6, add(7, v) polls month 1 and the sort leaves 2 to 7. add(3,
     * v) instead polls month 1, the existing month-3 entry sorts ahead of the new one, and the new
     * one is removed, leaving five entries.
     */
    public void add(int month, int data) {
        if (datas == null) {
            datas = new LinkedList<Map<String, Integer>>();
        }
        // After sorting, the head is the earliest month, so the earliest entry is the one dropped.
        if (datas.size() == 6) {
            datas.poll();
        }
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(MONTH, month);
        map.put(DATA, data);
        datas.offer(map);
        sort(datas);
    }

    /**
     * Stores the caller's map itself, not a copy; it must hold MONTH for sort and DATA for
     * drawing.
     */
    public void add(Map<String, Integer> data) {
        if (datas == null) {
            datas = new LinkedList<Map<String, Integer>>();
        }
        if (datas.size() == 6) {
            datas.poll();
        }
        datas.offer(data);
        sort(datas);
    }

    /**
     * An index past the end yields null rather than an exception.
     */
    public Map<String, Integer> remove(int index) {
        if(datas != null && !datas.isEmpty() && datas.size() - 1 >= index){
            return datas.remove(index);
        }
        return null;
    }
    
    /**
     * HashMap equality compares contents, so the first entry with the same month and value is
     * removed, even if it is a different map object.
     */
    public boolean remove(Map<String, Integer> data) {
        if(datas != null && !datas.isEmpty()){
            return datas.remove(data);
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Everything is repainted each frame, and all positions are fixed dp values passed through
        // Util.dip2px, so the view needs about 300 by 265 dp of room.
        canvas.drawColor(Color.WHITE);
        paint.setAntiAlias(true);// 消除锯齿
        // 绘制表头
        paint.setColor(Color.BLACK);
        paint.setTextSize(15);
        paint.setStrokeWidth(3);
        int x = Util.dip2px(context, 0);
        int y = Util.dip2px(context, 20);
        canvas.drawText("\u6392\u540d", x, y, paint);
        x = Util.dip2px(context, 280);
        y = Util.dip2px(context, 265);
        canvas.drawText("\u6708\u4efd", x, y, paint);
        // 绘制坐标线
        paint.setColor(Color.rgb(0, 129, 194));
        x = Util.dip2px(context, 25);
        y = Util.dip2px(context, 10);
        int endX = Util.dip2px(context, 25);
        int endY = Util.dip2px(context, 250);
        canvas.drawLine(x, y, endX, endY, paint);

        x = Util.dip2px(context, 25);
        y = Util.dip2px(context, 250);
        endX = Util.dip2px(context, 300);
        endY = Util.dip2px(context, 250);
        canvas.drawLine(x, y, endX, endY, paint);
        // 绘制折线
        if (datas == null || datas.isEmpty()) {
            return;
        }
        List<Point> points = getPoints(datas);
        List<Point> circlePoints = getCirclePoints(datas);
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            Map<String, Integer> map = datas.get(i);
            Point point = circlePoints.get(i);
            int month = map.get(MONTH);
            // Month labels, dots and path vertices share the x step 45 + i * 40 dp, so the line
            // passes through the dots.
            x = Util.dip2px(context, 45 + i * 40);
            y = Util.dip2px(context, 265);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(month), x, y, paint);
            canvas.drawCircle(point.x, point.y, 5, paint);
        }

        // The path field is reused across frames, so the previous polyline is cleared first.
        path.reset();
        length = points.size();
        for (int i = 0; i < length; i++) {
            Point point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        // These paint settings are applied after the text and dots are drawn, so they shape only
        // the polyline in this pass.
        paint.setStyle(Paint.Style.STROKE);// 设置绘图样式
        paint.setPathEffect(cornerPathEffect);// 转角圆滑
        paint.setColor(Color.rgb(0, 129, 194));
        canvas.drawPath(path, paint);
    }

    /**
     * 按月份排序，并去掉重复月份
     * 
     * @param list
     */
    private void sort(LinkedList<Map<String, Integer>> list) {
        // Selection sort by MONTH, ascending; the last position needs no pass of its own.
        int length = list.size() - 1;
        int len = 0;
        for (int i = 0; i < length; i++) {
            Map<String, Integer> map = list.get(i);
            int min = i;
            int minValue = map.get(MONTH);
            len = list.size();
            for (int j = i + 1; j < len; j++) {
                int value = list.get(j).get(MONTH);
                if (minValue > value) {
                    minValue = value;
                    min = j;
                }
            }
            // Swaps only when a strictly smaller month was found, so equal months keep their
            // relative order in this pass.
            if (min != i) {
                list.set(i, list.get(min));
                list.set(min, map);
            }
        }
        // A later entry whose month was already seen is collected, then removed by its last equal
        // occurrence in the list.
        Set<Integer> set = new HashSet<Integer>();// 集合
        List<Map<String, Integer>> del = new ArrayList<Map<String, Integer>>();
        for (Map<String, Integer> map : list) {
            int month = map.get(MONTH);
            if (!set.contains(month)) {
                set.add(month);
            } else {
                del.add(map);
            }
        }
        for (Map<String, Integer> map : del) {
            list.removeLastOccurrence(map);
        }

    }

    /**
     * 获取点图集
     * 
     * @param list
     * @return
     */
    private List<Point> getCirclePoints(List<Map<String, Integer>> list) {
        // Gives one point per entry, at that entry's x slot and a y scaled from its DATA value.
        if (list == null) {
            return null;
        }
        int max = 0;
        for (Map<String, Integer> map : list) {
            int value = map.get(DATA);
            if (max < value) {
                max = value;
            }
        }
        // The largest value is capped at MAX before the scale is chosen.
        max = max < MAX ? max : MAX;

        // 取不小于最大值的2的幂作为纵轴上限
        int value = max;
        // Example: a maximum of 100 steps through 1, 2, 4 and so on up to 128. A maximum of 0 ends
        // at 1, because the loop also continues while the value is 0. A maximum of 600 gives 1024.
        if (value != MAX) {
            int i = 0;
            value = 0;
            while (value < max || value == 0) {
                value = (int) Math.pow(2, i);
                i++;
            }
        } else {
            value = MAX;
        }

        LinkedHashSet<Point> set = new LinkedHashSet<Point>();
        int height = Util.dip2px(context, 240);
        // Pixels per unit: 240 dp divided by the scale.
        float k = (float) (height * 1.0 / value);// y=k*x高度系数
        int size = list.size();
        float x = 0, y = 0;
        int monthValue;
        for (int i = 0; i < size; i++) {
            monthValue = list.get(i).get(DATA);
            monthValue = monthValue > value ? value : monthValue;
            x = Util.dip2px(context, 45 + i * 40);
            // Canvas y grows downward, so a value of 0 sits at the top (10 dp) and a value equal
            // to the scale sits on the horizontal axis (250 dp).
            y = Util.dip2px(context, 10) + monthValue * k;
            set.add(new Point(x, y));
        }
        // LinkedHashSet keeps insertion order, so points stay in entry order.
        return new ArrayList<Point>(set);
    }

    /**
     * 获取比例集合
     * 
     * @param list
     * @return
     */
    private List<Point> getPoints(List<Map<String, Integer>> list) {
        // Scales values the same way as getCirclePoints, but yields the vertices of the
        // consecutive segments between entries.
        if (list == null) {
            return null;
        }
        int max = 0;
        for (Map<String, Integer> map : list) {
            int value = map.get(DATA);
            if (max < value) {
                max = value;
            }
        }
        max = max <MAX ? max : MAX;

        // 取不小于最大值的2的幂作为纵轴上限
        int value = max;
        if (value != MAX) {
            int i = 0;
            value = 0;
            while (value < max || value == 0) {
                value = (int) Math.pow(2, i);
                i++;
            }
        } else {
            value = MAX;
        }

        LinkedHashSet<Point> set = new LinkedHashSet<Point>();
        int height = Util.dip2px(context, 240);
        float k = (float) (height * 1.0 / value);// y=k*x高度系数
        int size = list.size();

        float x = 0, ex = 0;
        float y = 0, ey = 0;
        int from = 0, end = 0;
        int fromValue, endValue;
        // Each pass adds a segment's start and end, and the shared vertex of neighbouring segments
        // is equal, so the set keeps it once. Example: three entries give p0, p1, p1 and p2, which
        // leaves three vertices. One entry runs no pass, so the path stays empty.
        for (int i = 0; i < size - 1; i++) {
            if (i == 0) {
                fromValue = list.get(i).get(DATA);
                endValue = list.get(i + 1).get(DATA);
            } else {
                // Reuses the previous segment's clamped end value as this segment's start.
                fromValue = end;
                endValue = list.get(i + 1).get(DATA);
            }
            x = Util.dip2px(context, 45 + i * 40);
            ex = Util.dip2px(context, 45 + (i + 1) * 40);
            // Values above the scale are clamped, so a point never falls below the horizontal
            // axis.
            from = fromValue > value ? value : fromValue;
            end = endValue > value ? value : endValue;
            y = Util.dip2px(context, 10) + from * k;
            ey = Util.dip2px(context, 10) + end * k;
            set.add(new Point(x, y));
            set.add(new Point(ex, ey));
        }
        return new ArrayList<Point>(set);
    }

    /**
     * 曲线上的一个点。坐标相同的点相等，所以放进 LinkedHashSet 时重复的点只留第一个。
     */
    private static class Point {
        final float x;
        final float y;

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Point)) return false;
            Point other = (Point) o;
            return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
        }

        @Override
        public int hashCode() {
            // Built from the same bit patterns that Float.compare equality depends on, so equal
            // points hash alike in the LinkedHashSet.
            return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
        }
    }
}
