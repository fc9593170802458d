/*
 * Draws a forecast table with one column per day and two temperature polylines across its middle.
 * setData copies the list, finds the lowest and highest of all day and night temperatures, loads
 * icons and resets the scroll. onMeasure asks for the minimum column width per day; onDraw
 * stretches columns to fill a wider view, sets the inherited scroll limit, then draws per-column
 * text, icons and dividers, the two lines, and finally the temperature labels on top. The icon
 * arrays and the temperature range are kept in step with mData by setData alone.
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

import com.quadalio.zongheng.entity.weather.Weather15DayEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 15天天气预报：每天一列，从上到下依次是星期、日期、白天天气和图标、
 * 最高温（白天）与最低温（夜间）两条折线、夜间图标和天气、风向、风力。
 * Columns are at least MIN_COLUMN_WIDTH_DP wide; when they do not fit, the view scrolls sideways
 * by dragging. Both lines share one scale from the lowest night to the highest day temperature.
 */
public class Weather15DayView extends ScrollChartView {

    /**
     * Columns never get narrower than this; at density 3 that is 192 px, so 15 days need 2880 px.
     */
    private static final int MIN_COLUMN_WIDTH_DP = 64;
    private static final int COLOR_DAY = 0xFFFF9800;// 最高温折线
    private static final int COLOR_NIGHT = 0xFF2196F3;// 最低温折线
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_TEXT_LIGHT = 0xFF999999;
    private static final int COLOR_DIVIDER = 0xFFEEEEEE;

    /**
     * Own copy of the caller's list, so later changes to that list do not reach the view until
     * setData is called again.
     */
    private final List<Weather15DayEntity> mData = new ArrayList<>();
    /**
     * Indexed like mData; an entry is null when no drawable matches the weather code, and that
     * icon is then not drawn.
     */
    private Drawable[] mDayIcons = new Drawable[0];
    private Drawable[] mNightIcons = new Drawable[0];
    /**
     * One scale for both lines: the lowest and highest of all day and night temperatures.
     */
    private int mMinTemp;
    private int mMaxTemp;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private final int mMinColumnWidth;
    private final int mTextSize;
    /**
     * Text size plus 8 dp; each text row and each temperature label is centred in a band of this
     * height.
     */
    private final int mLineHeight;// 一行文字占的高度
    private final int mChartHeight;
    private final int mIconSize;
    private final int mGap;

    public Weather15DayView(Context context) {
        this(context, null);
    }

    public Weather15DayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Weather15DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMinColumnWidth = WeatherUtils.dp2px(context, MIN_COLUMN_WIDTH_DP);
        mTextSize = WeatherUtils.sp2px(context, 12);
        mLineHeight = mTextSize + WeatherUtils.dp2px(context, 8);
        mChartHeight = WeatherUtils.dp2px(context, 140);
        mIconSize = WeatherUtils.dp2px(context, 28);
        mGap = WeatherUtils.dp2px(context, 8);

        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(WeatherUtils.dp2px(context, 2));
        mPointPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(COLOR_DIVIDER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置15天的天气数据
     */
    public void setData(List<Weather15DayEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        int count = mData.size();
        mDayIcons = new Drawable[count];
        mNightIcons = new Drawable[count];
        // Start at the opposite extremes so the first entry sets both; with an empty list they
        // stay there, which onDraw never reads because it returns early.
        mMinTemp = Integer.MAX_VALUE;
        mMaxTemp = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            Weather15DayEntity entity = mData.get(i);
            int high = entity.getDay_air_temperature();
            int low = entity.getNight_air_temperature();
            mMinTemp = Math.min(mMinTemp, Math.min(high, low));
            mMaxTemp = Math.max(mMaxTemp, Math.max(high, low));
            mDayIcons[i] = loadIcon(entity.getDay_weather_code());
            mNightIcons[i] = loadIcon(entity.getNight_weather_code());
        }
        // Back to the first day, since the new data may be narrower than the old scroll offset;
        // requestLayout because the desired width depends on the count.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    private Drawable loadIcon(String code) {
        int icon = WeatherUtils.getWeatherIcon(code);
        // WeatherUtils.getWeatherIcon signals no icon with 0, which becomes null here.
        return icon == 0 ? null : ContextCompat.getDrawable(getContext(), icon);
    }

    private int contentHeight() {
        // week, date, day weather, day icon, chart, night icon, night weather, wind direction, wind power
        return mLineHeight * 3 + mIconSize + mGap * 2 + mChartHeight + mGap * 2 + mIconSize + mLineHeight * 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly the minimum column width per day; resolveSize lets an AT_MOST or
        // EXACTLY parent spec override it, and onDraw then widens the columns or scrolls.
        int desiredWidth = mData.size() * mMinColumnWidth + getPaddingLeft() + getPaddingRight();
        int desiredHeight = contentHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    private float columnWidth() {
        int count = mData.size();
        if (count == 0) {
            return mMinColumnWidth;
        }
        // Spreads the columns over the inner width when that gives more than the minimum: at
        // density 3, 5 days in 1080 px with no padding get 216 px each rather than 192.
        return Math.max(mMinColumnWidth, (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count);
    }

    /**
     * Draws one line of text centred in its column, cut with "…" when wider than the column.
     */
    private void drawText(Canvas canvas, String text, float cx, float lineTop, float columnWidth, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mTextPaint.setColor(color);
        // Leaves half a gap of the column free so the text stops short of the column edges.
        CharSequence shown = TextUtils.ellipsize(text, mTextPaint, columnWidth - mGap / 2f, TextUtils.TruncateAt.END);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent puts the glyphs'
        // vertical centre on the middle of the row.
        float baseline = lineTop + mLineHeight / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(shown.toString(), cx, baseline, mTextPaint);
    }

    private void drawIcon(Canvas canvas, Drawable icon, float cx, float top) {
        if (icon == null) {
            return;
        }
        // Centres the icon horizontally on cx; top is its upper edge, not its centre.
        int left = (int) (cx - mIconSize / 2f);
        icon.setBounds(left, (int) top, left + mIconSize, (int) top + mIconSize);
        icon.draw(canvas);
    }

    /**
     * "2017-06-01" is shown as "06/01"; other formats as given.
     */
    private static String shortDate(String date) {
        // Only the exact yyyy-MM-dd shape is rewritten; null and any other length pass through,
        // and drawText skips null.
        if (date != null && date.length() == 10 && date.charAt(4) == '-' && date.charAt(7) == '-') {
            return date.substring(5).replace('-', '/');
        }
        return date;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mData.size();
        if (count == 0) {
            return;
        }
        float columnWidth = columnWidth();
        // The scroll limit is derived here on each draw from the current width: 15 columns of 192
        // px in a 1080 px view give 2880 - 1080 = 1800 px of scroll.
        mMaxScrollX = (int) Math.max(0, count * columnWidth + getPaddingLeft() + getPaddingRight() - getWidth());

        // Content is anchored to the top padding; extra height from the parent stays empty below
        // it.
        float top = getPaddingTop();
        float dayIconTop = top + mLineHeight * 3;
        float chartTop = dayIconTop + mIconSize + mGap * 2;
        float chartBottom = chartTop + mChartHeight;
        float nightIconTop = chartBottom + mGap * 2;
        float bottomTextTop = nightIconTop + mIconSize;
        // Leave room for the labels above the highest and below the lowest point.
        float lineTop = chartTop + mLineHeight;
        float lineBottom = chartBottom - mLineHeight;
        // Float so temperatureY divides without integer truncation; it is 0 when every temperature
        // is equal.
        float range = mMaxTemp - mMinTemp;

        float[] xs = new float[count];
        float[] highYs = new float[count];
        float[] lowYs = new float[count];
        for (int i = 0; i < count; i++) {
            Weather15DayEntity entity = mData.get(i);
            xs[i] = getPaddingLeft() + columnWidth * (i + 0.5f);
            highYs[i] = temperatureY(entity.getDay_air_temperature(), lineTop, lineBottom, range);
            lowYs[i] = temperatureY(entity.getNight_air_temperature(), lineTop, lineBottom, range);

            // 列之间的分隔线
            if (i > 0) {
                // Divider on the left edge of each column after the first, running from the top to
                // the end of the three lower text rows.
                float x = getPaddingLeft() + columnWidth * i;
                canvas.drawLine(x, top, x, bottomTextTop + mLineHeight * 3, mDividerPaint);
            }

            drawText(canvas, entity.getWeek(), xs[i], top, columnWidth, COLOR_TEXT);
            drawText(canvas, shortDate(entity.getDate()), xs[i], top + mLineHeight, columnWidth, COLOR_TEXT_LIGHT);
            drawText(canvas, entity.getDay_weather(), xs[i], top + mLineHeight * 2, columnWidth, COLOR_TEXT);
            drawIcon(canvas, mDayIcons[i], xs[i], dayIconTop);
            drawIcon(canvas, mNightIcons[i], xs[i], nightIconTop);
            drawText(canvas, entity.getNight_weather(), xs[i], bottomTextTop, columnWidth, COLOR_TEXT);
            drawText(canvas, entity.getWind_direction(), xs[i], bottomTextTop + mLineHeight, columnWidth, COLOR_TEXT_LIGHT);
            drawText(canvas, entity.getWind_power(), xs[i], bottomTextTop + mLineHeight * 2, columnWidth, COLOR_TEXT_LIGHT);
        }

        // Lines are drawn after all column content so they pass over the dividers, and before the
        // labels so the labels sit over them.
        drawLine(canvas, xs, highYs, COLOR_DAY);
        drawLine(canvas, xs, lowYs, COLOR_NIGHT);

        // Same radius drawLine uses for the dots, so the labels clear the dot's edge.
        float pointRadius = mLinePaint.getStrokeWidth() * 1.5f;
        for (int i = 0; i < count; i++) {
            Weather15DayEntity entity = mData.get(i);
            // 最高温写在点的上方，最低温写在点的下方
            drawText(canvas, entity.getDay_air_temperature() + "°", xs[i], highYs[i] - pointRadius - mLineHeight,
                    columnWidth, COLOR_DAY);
            // The low label's row starts just below the dot, while the high label's row ends just
            // above it; the lineTop and lineBottom margins keep both inside the chart band.
            drawText(canvas, entity.getNight_air_temperature() + "°", xs[i], lowYs[i] + pointRadius,
                    columnWidth, COLOR_NIGHT);
        }
    }

    private float temperatureY(int temperature, float lineTop, float lineBottom, float range) {
        if (range == 0) {
            return (lineTop + lineBottom) / 2f;
        }
        // Linear map from mMinTemp at lineBottom to mMaxTemp at lineTop: with 10° to 30°, a 20°
        // reading lands halfway between them.
        return lineBottom - (temperature - mMinTemp) / range * (lineBottom - lineTop);
    }

    private void drawLine(Canvas canvas, float[] xs, float[] ys, int color) {
        // The one Path is shared by both lines, so it is reset first.
        mPath.reset();
        for (int i = 0; i < xs.length; i++) {
            if (i == 0) {
                mPath.moveTo(xs[i], ys[i]);
            } else {
                mPath.lineTo(xs[i], ys[i]);
            }
        }
        mLinePaint.setColor(color);
        canvas.drawPath(mPath, mLinePaint);
        mPointPaint.setColor(color);
        float pointRadius = mLinePaint.getStrokeWidth() * 1.5f;
        // Dots are drawn after the stroke so they cover its joints.
        for (int i = 0; i < xs.length; i++) {
            canvas.drawCircle(xs[i], ys[i], pointRadius, mPointPaint);
        }
    }
}
