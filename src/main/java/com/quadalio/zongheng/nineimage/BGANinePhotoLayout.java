/*
 * Lays out a post's photos: one image is shown large in a WJImageView, and two or more are shown
 * in a grid whose column count and width depend on how many photos there are. The constructor sets
 * the static single-image size limits from the screen width. It then applies the defaults and the
 * XML attributes, and builds both child views. setData chooses which child is visible and fills
 * it. Grid taps go to the Delegate with the adapter's list. A tap on the single image opens the
 * viewer directly. CalculationWH turns a photo's real size into its display size for the
 * single-image case.
 */
package com.quadalio.zongheng.nineimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.photo.WHBean;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends FrameLayout implements AdapterView.OnItemClickListener
{

    private WJImageView mPhotoIv;
    private BGAHeightWrapGridView mPhotoGv;
    private PhotoAdapter mPhotoAdapter;
    private Delegate mDelegate;
    /**
     * Last grid position tapped. It starts at 0, so getCurrentClickItem reads the first item until
     * a tap happens.
     */
    private int mCurrentClickItemPosition;

    private static final int ITEM_NUM_COLUMNS = 3;

    /**
     * These limits are static, so every instance and the static CalculationWH use the values set
     * by the most recently built layout. Before any layout is built they hold these literal
     * defaults.
     */
    private static int MaxWH = 370;
    private static int MinWH = 60;
    private static int MAXLONGWH = 460;

    /**
     * Zero means no width was given in XML, and afterInitDefaultAndCustomAttrs then derives the
     * width from the screen.
     */
    private int mItemWidth;
    private boolean mShowAsLargeWhenOnlyOne;
    private int mPlaceholderDrawableResId;

    /**
     * Number of grid columns. A value above 3 switches setData to a plain min(count, span) column
     * rule.
     */
    private int mItemSpanCount;

    /**
     * 图片的圆角半径
     */
    private int mItemCornerRadius;
    /**
     * 每个条目的间距，水平间距和垂直间距都为此值
     */
    private int mItemWhiteSpacing;
    /**
     * 非图片部分的宽度
     */
    private int mOtherWhiteSpacing;
    public BGANinePhotoLayout(Context context)
    {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        int wh = DensityUtils.getScreenWidth(context);
        // With a 1080 px screen this gives MaxWH 532, MinWH 86 and MAXLONGWH 662.
        MaxWH = (int) (wh * 0.493);
        MinWH = (int) (wh * 0.08);
        MAXLONGWH = (int) (wh * 0.613);
        // Defaults must be set first so that each XML attribute can fall back to them. The derived
        // item width and the child views come last because they read both.
        initDefaultAttrs(context);
        initCustomAttrs(context, attrs);
        afterInitDefaultAndCustomAttrs(context);
    }

    /**
     * 初始化默认值
     *
     * @param context
     */
    private void initDefaultAttrs(Context context)
    {
        mItemWidth = 0;
        mShowAsLargeWhenOnlyOne = true;
        mItemCornerRadius = 0;
        mItemWhiteSpacing = dp2px(context, 4);
        mPlaceholderDrawableResId = R.color.color_placeholder;
        mOtherWhiteSpacing = dp2px(context, 100);
        mItemSpanCount = ITEM_NUM_COLUMNS;
    }

    /**
     * 初始化自定义属性值
     *
     * @param context
     * @param attrs
     */
    private void initCustomAttrs(Context context, AttributeSet attrs)
    {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BGANinePhotoLayout);
        int indexCount = ta.getIndexCount();
        // Only attributes actually set in XML are visited, so absent ones keep their defaults.
        for (int i = 0; i < indexCount; i++)
        {
            initCustomAttr(ta.getIndex(i), ta);
        }
        ta.recycle();
    }

    /**
     * 初始化自定义属性值，attr 为 R.styleable.BGANinePhotoLayout 中的属性下标
     *
     * @param attr
     * @param ta
     */
    private void initCustomAttr(int attr, TypedArray ta)
    {
        // Each branch reads one index of the styleable into its field and passes the current value
        // as the fallback.
        if (attr == 6)
        {
            mShowAsLargeWhenOnlyOne = ta.getBoolean(attr, mShowAsLargeWhenOnlyOne);
        }
        else if (attr == 0)
        {
            mItemCornerRadius = ta.getDimensionPixelSize(attr, mItemCornerRadius);
        }
        else if (attr == 2)
        {
            mItemWhiteSpacing = ta.getDimensionPixelSize(attr, mItemWhiteSpacing);
        }
        else if (attr == 4)
        {
            mOtherWhiteSpacing = ta.getDimensionPixelOffset(attr, mOtherWhiteSpacing);
        }
        else if (attr == 5)
        {
            mPlaceholderDrawableResId = ta.getResourceId(attr, mPlaceholderDrawableResId);
        }
        else if (attr == 3)
        {
            mItemWidth = ta.getDimensionPixelSize(attr, mItemWidth);
        }
        else if (attr == 1)
        {
            mItemSpanCount = ta.getInteger(attr, mItemSpanCount);
        }
    }

    /**
     * 初始化默认值和自定义属性值后
     *
     * @param context
     */
    private void afterInitDefaultAndCustomAttrs(Context context)
    {
        // 未设置条目宽度时，根据屏幕宽度和条目间距自动算出条目宽度
        if (mItemWidth == 0)
        {
            // Example: screen 1080, other spacing 300 px (100dp at density 3), gap 12 px, span 3
            // gives (1080 - 300 - 2*12) / 3 = 252 px per item.
            mItemWidth = (DensityUtils.getScreenWidth(context) - mOtherWhiteSpacing - (mItemSpanCount - 1) * mItemWhiteSpacing) / mItemSpanCount;
        }

        /**
         * 当BGANinePhotoLayout中只有一张图片的时候显示的View
         */
        mPhotoIv = new WJImageView(getContext());
        mPhotoIv.setClickable(true);

        /**
         * 当BGANinePhotoLayout中只有多张图片的时候显示的View
         */
        mPhotoGv = new BGAHeightWrapGridView(getContext());
        mPhotoGv.setHorizontalSpacing(mItemWhiteSpacing);
        mPhotoGv.setVerticalSpacing(mItemWhiteSpacing);
        // This starting column count is temporary, because setData always sets the column count
        // before showing the grid.
        mPhotoGv.setNumColumns(ITEM_NUM_COLUMNS);
        mPhotoGv.setOnItemClickListener(this);
        mPhotoAdapter = new PhotoAdapter(getContext());
        mPhotoGv.setAdapter(mPhotoAdapter);

        addView(mPhotoIv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adding the grid without explicit params still gives it default layout params, which
        // setData later reads and edits.
        addView(mPhotoGv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
    {
        LogUtil.e("BGANinePhotoLayout", "onItemClick");
        // The position is saved before calling the delegate, so getCurrentClickItem works during
        // and after the callback.
        mCurrentClickItemPosition = position;
        if (mDelegate != null)
        {
            mDelegate.onClickNinePhotoItem(this, itemView, mCurrentClickItemPosition, mPhotoAdapter.getItem(mCurrentClickItemPosition), mPhotoAdapter.getData());
        }
    }

    public void setData(final List<AttachEntity> photos)
    {
        // An empty list hides the whole layout and leaves both children's previous contents
        // untouched.
        if (photos.size() == 0)
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
            // One photo takes the large single view only when the single-image option is on.
            // Otherwise it falls through to a one-column grid.
            if (photos.size() == 1 && mShowAsLargeWhenOnlyOne)
            {
                mPhotoGv.setVisibility(GONE);
                mPhotoIv.setVisibility(VISIBLE);
                final AttachEntity attachEntity = photos.get(0);
                WHBean whBean = CalculationWH(attachEntity.getWidth(), attachEntity.getHeight());
                mPhotoIv.setLayoutParams(new FrameLayout.LayoutParams(whBean.getWidth(),whBean.getHeight()));
                // GIF detection for the single image looks at the full URL, while the grid cells
                // check the thumbnail URL.
                if (photos.get(0).getUrl().contains(".gif"))
                {
                    mPhotoIv.showGifView();
                    mPhotoIv.hideLongView();
                }
                else
                {
                    mPhotoIv.hideGifView();
                    if (whBean.isLongImage()){
                        mPhotoIv.showLongView();
                    }else {
                        mPhotoIv.hideLongView();
                    }

                }
                // The single view opens the photo viewer at index 0 with the whole list and
                // bypasses the Delegate.
                mPhotoIv.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IntentUtils.jumpPhoto_See_Save(getContext(), 0, photos);
                    }
                });
                // The thumbnail is decoded at the same size the view was given, so the bitmap
                // matches the on-screen box.
                ImageLoader.loadResize(mPhotoIv.getSdv_photo(), attachEntity.getThumb_url(), whBean.getWidth(), whBean.getHeight());
            }
            else
            {
                mPhotoIv.setVisibility(GONE);
                mPhotoGv.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = mPhotoGv.getLayoutParams();
                // Width is always columns * item width + (columns - 1) * gap, so the grid wraps
                // its items exactly.
                if (mItemSpanCount > 3)
                {
                    // Example: span 4 with 2 photos gives 2 columns and a width of 2*252 + 12 =
                    // 516 px.
                    int count = photos.size() < mItemSpanCount ? photos.size() : mItemSpanCount;
                    mPhotoGv.setNumColumns(count);
                    layoutParams.width = mItemWidth * count + mItemWhiteSpacing * (count - 1);
                }
                else
                {
                    if (photos.size() == 1)
                    {
                        mPhotoGv.setNumColumns(1);
                        layoutParams.width = mItemWidth * 1;
                    }
                    else if (photos.size() == 2)
                    {
                        mPhotoGv.setNumColumns(2);
                        layoutParams.width = mItemWidth * 2 + mItemWhiteSpacing * 1;
                    }
                    else if (photos.size() == 4)
                    {
                        mPhotoGv.setNumColumns(2);
                        layoutParams.width = mItemWidth * 2 + mItemWhiteSpacing * 1;
                    }
                    else
                    {
                        // Three photos, or five or more, use three columns. With 252 px items and
                        // a 12 px gap that is 780 px wide.
                        mPhotoGv.setNumColumns(ITEM_NUM_COLUMNS);
                        layoutParams.width = mItemWidth * 3 + mItemWhiteSpacing * 2;
                    }
                }
                mPhotoGv.setLayoutParams(layoutParams);
                // The layout params are written back before the adapter is filled, so the grid
                // lays out its items at the new width.
                mPhotoAdapter.setData(photos);
            }
        }
    }

    public void setDelegate(Delegate delegate)
    {
        mDelegate = delegate;
    }

    public ArrayList<AttachEntity> getData()
    {
        // The cast holds because the adapter's list is created as an ArrayList and is never
        // replaced.
        return (ArrayList<AttachEntity>) mPhotoAdapter.getData();
    }

    public int getItemCount()
    {
        return mPhotoAdapter.getCount();
    }

    public AttachEntity getCurrentClickItem()
    {
        return mPhotoAdapter.getItem(mCurrentClickItemPosition);
    }

    public int getCurrentClickItemPosition()
    {
        return mCurrentClickItemPosition;
    }

    private static int dp2px(Context context, float dpValue)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public interface Delegate
    {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, AttachEntity model,
                                  List<AttachEntity> models);
    }

    private class PhotoAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;
        private List<AttachEntity> infos;
        private int mImageSize;
        public PhotoAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
            infos = new ArrayList<>();
            // Cells are loaded at a fixed square decode size: a sixth of the screen width, or a
            // tenth when the span is above 3. On a 1080 px screen that is 180 or 108 px.
            mImageSize = DensityUtils.getScreenWidth(context) / (mItemSpanCount > 3 ? 10 : 6);
        }

        public void setData(List<AttachEntity> datas)
        {
            // A null or empty list is ignored and the old items stay. setData only reaches here
            // with a non-empty list.
            if (datas != null && !datas.isEmpty())
            {
                infos.clear();
                infos.addAll(datas);
                notifyDataSetChanged();
            }
        }

        public List<AttachEntity> getData()
        {
            return infos;
        }

        @Override
        public int getCount()
        {
            return infos.size();
        }

        @Override
        public AttachEntity getItem(int position)
        {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // A new cell is inflated only when there is no recycled view. A recycled view brings
            // its holder back through its tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.bga_pp_item_nine_photo, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_nine_photo_sdv_photo);
                viewHolder.gifview = (TextView) convertView.findViewById(R.id.tv_gif);
                viewHolder.longView = (TextView) convertView.findViewById(R.id.tv_long);
                convertView.setTag(viewHolder);

            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AttachEntity attachEntity = infos.get(position);
            // GIF cells show only the GIF label, and the long-image label is forced off for them.
            if (attachEntity.getThumb_url().contains(".gif"))
            {
                viewHolder.gifview.setVisibility(VISIBLE);
                viewHolder.longView.setVisibility(GONE);
            }
            else
            {
                viewHolder.gifview.setVisibility(GONE);
                // The ratio uses integer division, so a side must reach five times the other:
                // 1000x200 gives 5 and shows the label, while 900x200 gives 4 and does not. Zero
                // sizes skip the test, which also avoids dividing by zero.
                if (attachEntity.getWidth()>0&&attachEntity.getHeight()>0&&(attachEntity.getWidth()/attachEntity.getHeight()>4||attachEntity.getHeight()/attachEntity.getWidth()>4)) {
                    viewHolder.longView.setVisibility(VISIBLE);
                }else {
                    viewHolder.longView.setVisibility(GONE);
                }

            }

            ImageLoader.loadResize(viewHolder.simpleDraweeView, "" + attachEntity.getThumb_url(),mImageSize,mImageSize);
            return convertView;
        }

        class ViewHolder
        {
            public SimpleDraweeView simpleDraweeView;
            public TextView gifview;
            public TextView longView;
        }
    }

    /**
     * 根据原图宽高计算单张图片的显示宽高，并标记是否为长图
     */
    public static WHBean CalculationWH(int w , int h){
        // Each branch clamps into the static MinWH, MaxWH and MAXLONGWH limits. The examples below
        // use the 1080 px values 86, 532 and 662.
        int width = w;
        int height = h;
        boolean isLongImage = false;

        // Portrait images use ratio = width / height, which is below 1 here.
        if (h > w){//高
            float ratio = w*1.0f / h;
            // Long portrait: the height is always MaxWH and the width is clamped into [MinWH,
            // MAXLONGWH]. For example, 200x1000 (ratio 0.2) becomes 200x532 and is marked long.
            if (ratio <= 0.25){//长图
                if (w < MinWH || w > MAXLONGWH){
                    if (w > MAXLONGWH){
                        width = MAXLONGWH;
                        height = MaxWH;
                    }else {
                        width = MinWH;
                        height = MaxWH;
                    }
                }else {
                    height = MaxWH;
                }
                isLongImage = true;
                return new WHBean(width,height,isLongImage);
            }else {//短图
                // A too-tall image is scaled to height MaxWH. For example, 600x800 gives width
                // 532*0.75 = 399, and the width is raised to MinWH if it falls lower.
                if (h > MaxWH){
                    width = (int) (MaxWH*ratio);
                    if (width < MinWH) {
                        width = MinWH;
                    }
                    height = MaxWH;
                    return new WHBean(width,height,isLongImage);
                }else if (h > MinWH && w > MinWH){
                    return new WHBean(w,h,isLongImage);
                }else if (h >= MinWH && w <= MinWH){
                    width = (int) (h*ratio);
                    if (width < MinWH) {
                        width = MinWH;
                    }
                    height = h;
                    return new WHBean(width,height,isLongImage);
                }else if (h < MinWH){// 高度小于最小值，此时宽度也小于最小值
                    width = MinWH;
                    height = MinWH;
                    return new WHBean(width,height,isLongImage);
                }
            }
        }else if (h == w){//等边
            if (w > MaxWH){
                height = MaxWH;
                width = MaxWH;
                return new WHBean(width,height,isLongImage);
            }else {
                    if (w < MinWH) {
                        width = MinWH;
                        height = MinWH;
                        return new WHBean(width,height,isLongImage);
                    }else {
                        width = w;
                        height = h;
                        return new WHBean(width,height,isLongImage);
                    }
            }
        }else { //宽
            // Landscape images use ratio = width / height, which is above 1 here. A zero height
            // gives an infinite ratio and lands in the long branch.
            float ratio = w*1.0f/h;
            if (ratio >= 4){//长图
                // Long landscape: a height over MaxWH gives MAXLONGWH x MaxWH. A height under
                // MinWH gives a height of MinWH with a width of MaxWH.
                if (h < MinWH || h > MaxWH){
                    if (h > MaxWH){
                        width = MAXLONGWH;
                        height = MaxWH;
                    }else {
                        height = MinWH;
                        width = MaxWH;
                    }
                }else {
                    // A height already in range is kept, and only the width is fixed. For example,
                    // 1000x200 becomes 662x200, marked long.
                    width = MAXLONGWH;
                }
                isLongImage = true;
                return new WHBean(width,height,isLongImage);
            }else {//短图
                // A too-wide image is scaled to width MaxWH. For example, 800x600 (ratio 1.33)
                // gives height 399, which is raised to MinWH if it falls lower.
                if (w > MaxWH){//大于最大宽度
                    height = (int) (MaxWH/ratio);
                    if (height < MinWH) {
                        height = MinWH;
                    }
                    width = MaxWH;
                    return new WHBean(width,height,isLongImage);
                }else if (w > MinWH && h > MinWH){
                    return new WHBean(w,h,isLongImage);
                }else if (w >= MinWH && h <= MinWH){
                    // A flat image keeps its width, and its height, h/ratio, is raised to MinWH.
                    height = (int) (h/ratio);
                    if (height < MinWH) {
                        height = MinWH;
                    }
                    width = w;
                    return new WHBean(width,height,isLongImage);
                }else if (w < MinWH){// 宽度小于最小值，此时高度也小于最小值
                    height = MinWH;
                    width = MinWH;
                    return new WHBean(width,height,isLongImage);
                }
            }
        }
        // If no branch returned, the input size is passed through unchanged and marked not long.
        return new WHBean(width,height,isLongImage);

    }
}
