/*
 * Draws an hourly temperature polyline with one column per entry: the temperature label above each
 * point, and the weather icon and time text below the chart band. setData copies the list and
 * precomputes the parsed temperatures, their min and max, and the icons. onDraw derives the column
 * width and the inherited scroll limit, centres the whole content block vertically, builds the
 * line path, then draws dots, labels, icons and times per column. mTemps and mIcons are indexed
 * like mData, and only setData refreshes them.
 */
package com.quadalio.zongheng.widgets.WeatherView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quadalio.zongheng.entity.weather.WeatherHourEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 24小时天气折线图：每小时一列，从上到下依次是温度、折线上的点、天气图标、时间。
 * Columns are at least MIN_COLUMN_WIDTH_DP wide; when they do not fit, the chart scrolls
 * sideways by dragging. The line's height follows the temperature between the day's lowest and
 * highest value.
 */
public class Weather24HourView extends ScrollChartView {

    private static final int MIN_COLUMN_WIDTH_DP = 56;
    private static final int COLOR_LINE = 0xFF2EB66A;
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_TEXT_LIGHT = 0xFF999999;
    /**
     * First optionally signed run of digits in a temperature string.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    private final List<WeatherHourEntity> mData = new ArrayList<>();
    /**
     * Temperatures parsed once in setData, so onDraw does no string work.
     */
    private int[] mTemps = new int[0];
    private Drawable[] mIcons = new Drawable[0];
    private int mMinTemp;
    private int mMaxTemp;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private final int mMinColumnWidth;
    private final int mTextSize;
    private final int mChartHeight;
    private final int mIconSize;
    private final int mGap;

    public Weather24HourView(Context context) {
        this(context, null);
    }

    public Weather24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Weather24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMinColumnWidth = WeatherUtils.dp2px(context, MIN_COLUMN_WIDTH_DP);
        mTextSize = WeatherUtils.sp2px(context, 12);
        mChartHeight = WeatherUtils.dp2px(context, 60);
        mIconSize = WeatherUtils.dp2px(context, 24);
        mGap = WeatherUtils.dp2px(context, 8);

        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(WeatherUtils.dp2px(context, 2));
        mLinePaint.setColor(COLOR_LINE);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(COLOR_LINE);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置24小时的天气数据
     */
    public void setData(List<WeatherHourEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        int count = mData.size();
        mTemps = new int[count];
        mIcons = new Drawable[count];
        // Opposite extremes so the first hour sets both; an empty list leaves them unused because
        // onDraw returns early.
        mMinTemp = Integer.MAX_VALUE;
        mMaxTemp = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            WeatherHourEntity entity = mData.get(i);
            mTemps[i] = parseTemperature(entity);
            mMinTemp = Math.min(mMinTemp, mTemps[i]);
            mMaxTemp = Math.max(mMaxTemp, mTemps[i]);
            int icon = WeatherUtils.getWeatherIcon(entity.getWeather_code());
            mIcons[i] = icon == 0 ? null : ContextCompat.getDrawable(getContext(), icon);
        }
        // Reset to the first hour and re-measure, since the desired width follows the entry count.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    /**
     * The text field (e.g. "23" or "23℃") is used when it holds a number, otherwise temperature_int.
     */
    private static int parseTemperature(WeatherHourEntity entity) {
        if (!TextUtils.isEmpty(entity.getTemperature())) {
            Matcher matcher = NUMBER.matcher(entity.getTemperature());
            // Takes the first number anywhere in the text: "23℃" gives 23 and "-3°" gives -3; text
            // without digits falls back to temperature_int.
            if (matcher.find()) {
                try {
                    return Integer.parseInt(matcher.group());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return entity.getTemperature_int();
    }

    private int contentHeight() {
        // temperature text, gap, chart, gap, icon, gap, time text
        return mTextSize + mGap + mChartHeight + mGap + mIconSize + mGap + mTextSize + mGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = mData.size() * mMinColumnWidth + getPaddingLeft() + getPaddingRight();
        int desiredHeight = contentHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    private float columnWidth() {
        int count = mData.size();
        if (count == 0) {
            return mMinColumnWidth;
        }
        return Math.max(mMinColumnWidth, (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mData.size();
        if (count == 0) {
            return;
        }
        float columnWidth = columnWidth();
        // Content width minus view width, never below 0; ScrollChartView clamps dragging to it.
        mMaxScrollX = (int) Math.max(0, count * columnWidth + getPaddingLeft() + getPaddingRight() - getWidth());

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Height beyond contentHeight() is split evenly above and below so the block is vertically
        // centred; a view shorter than the content gets a negative offset.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - contentHeight()) / 2f;
        float chartTop = top + mTextSize + mGap;
        float chartBottom = chartTop + mChartHeight;
        float iconTop = chartBottom + mGap;
        // Bottom of the time row minus the font descent, so descenders end at the row's bottom.
        float timeBaseline = iconTop + mIconSize + mGap + mTextSize - fm.descent;
        // Float so the division below keeps fractions: for hours from 20° to 26° the range is 6,
        // and a 23° hour sits half of mChartHeight above chartBottom.
        float range = mMaxTemp - mMinTemp;

        float[] xs = new float[count];
        float[] ys = new float[count];
        mPath.reset();
        for (int i = 0; i < count; i++) {
            xs[i] = getPaddingLeft() + columnWidth * (i + 0.5f);
            // Highest temperature at the top of the chart, lowest at the bottom; all equal sit in
            // the middle.
            ys[i] = range == 0 ? (chartTop + chartBottom) / 2f
                    : chartBottom - (mTemps[i] - mMinTemp) / range * mChartHeight;
            if (i == 0) {
                mPath.moveTo(xs[i], ys[i]);
            } else {
                mPath.lineTo(xs[i], ys[i]);
            }
        }
        // The whole line is stroked before any dot or label, so those are drawn over it.
        canvas.drawPath(mPath, mLinePaint);

        float pointRadius = mLinePaint.getStrokeWidth() * 1.5f;
        for (int i = 0; i < count; i++) {
            WeatherHourEntity entity = mData.get(i);
            canvas.drawCircle(xs[i], ys[i], pointRadius, mPointPaint);

            // 温度
            mTextPaint.setColor(COLOR_TEXT);
            // Baseline lifted by the descent and half a gap so the text ends just above the dot;
            // at the highest point this falls in the text row reserved above chartTop.
            canvas.drawText(mTemps[i] + "°", xs[i], ys[i] - pointRadius - mGap / 2f - fm.descent, mTextPaint);

            // 天气图标
            Drawable icon = mIcons[i];
            // Hours with no matching icon leave the slot empty.
            if (icon != null) {
                int left = (int) (xs[i] - mIconSize / 2f);
                icon.setBounds(left, (int) iconTop, left + mIconSize, (int) iconTop + mIconSize);
                icon.draw(canvas);
            }

            // 时间
            mTextPaint.setColor(COLOR_TEXT_LIGHT);
            // A null time is shown as empty; the text is cut with an ellipsis at the full column
            // width.
            String time = entity.getTime() == null ? "" : entity.getTime();
            canvas.drawText(TextUtils.ellipsize(time, mTextPaint, columnWidth,
                    TextUtils.TruncateAt.END).toString(), xs[i], timeBaseline, mTextPaint);
        }
    }
}
