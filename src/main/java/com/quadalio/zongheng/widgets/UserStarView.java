/*
 * Shows a user's level as a horizontal row of icon images: crowns, then suns, moons and stars,
 * with an optional trailing "more" icon. Three setLevel overloads feed counts into
 * createLevelView, which maps a type constant to a mipmap image. The counts come from a raw level
 * split in base 5, from a MyStarEntity, or from explicit numbers. Only the entity overload clears
 * the row first. The other two append to whatever children are already present.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.my.MyStarEntity;

public class UserStarView extends LinearLayout {

    /**
     * Assigned in every constructor path, since the chained constructors set it again after
     * delegating. createLevelView needs it non-null to build each ImageView.
     */
    private Context mContext;
    private static final int LEVEL_STAR = 1;
    private static final int LEVEL_MOON = 2;
    private static final int LEVEL_SUN = 3;
    private static final int LEVEL_CROWN = 4;
    /**
     * Any type outside 1 to 4, including this one, falls to the default branch of createLevelView
     * and gets the "more" icon.
     */
    private static final int LEVEL_MORE = 5;

    public UserStarView(Context context) {
        this(context, null);
        mContext = context;
    }

    public UserStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public UserStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * Existing children are kept, so call removeAllViews first to avoid appending to a previous
     * level. Example: level 137 gives 137/125 = 1 crown, remainder 12, 12/25 = 0 suns, 12/5 = 2
     * moons, 12%5 = 2 stars. The row is crown, moon, moon, star, star. Zero or negative levels
     * make every count at most zero, so nothing is added.
     */
    public void setLevel(int level) {
        // Base-5 breakdown: crown = 125, sun = 25, moon = 5, star = 1
        int crowns = level / 125;

        int rest_sun = level % 125;
        int suns = rest_sun / 25;

        int rest_moon = rest_sun % 25;
        int moons = rest_moon / 5;

        int rest_star = rest_moon % 5;
        int stars = rest_star / 1;

        for (int i = 0; i < crowns; i++) {
            addView(createLevelView(LEVEL_CROWN));
        }

        for (int i = 0; i < suns; i++) {
            addView(createLevelView(LEVEL_SUN));
        }

        for (int i = 0; i < moons; i++) {
            addView(createLevelView(LEVEL_MOON));
        }

        for (int i = 0; i < stars; i++) {
            addView(createLevelView(LEVEL_STAR));
        }

        // This icon is added after the crowns, not instead of them, so level 250 shows two crowns
        // followed by the "more" icon.
        if (level >= 250) addView(createLevelView(LEVEL_MORE));

    }

    public void setLevel(MyStarEntity myStarEntity) {
        //信息重置
        removeAllViews();

        // A null entity yields a row with just the single "more" icon.
        if (myStarEntity == null) {
            addView(createLevelView(LEVEL_MORE));
        } else {
            for (int i = 0; i < myStarEntity.getCrowns(); i++) {
                addView(createLevelView(LEVEL_CROWN));
            }

            for (int i = 0; i < myStarEntity.getSuns(); i++) {
                addView(createLevelView(LEVEL_SUN));
            }
            for (int i = 0; i < myStarEntity.getMoons(); i++) {
                addView(createLevelView(LEVEL_MOON));
            }
            for (int i = 0; i < myStarEntity.getStars(); i++) {
                addView(createLevelView(LEVEL_STAR));
            }
            // Only one "more" icon is ever added, whatever positive value getMore returns.
            if (myStarEntity.getMore() > 0) addView(createLevelView(LEVEL_MORE));
        }
    }

    /**
     * @param crowns 皇冠
     * @param suns   太阳
     * @param moons  月亮
     * @param stars  星星
     * @param more   最大
     */
    public void setLevel(int crowns, int suns, int moons, int stars, int more) {
        // Like setLevel(int), this keeps current children. Zero or negative counts simply skip
        // their loop.
        for (int i = 0; i < crowns; i++) {
            addView(createLevelView(LEVEL_CROWN));
        }

        for (int i = 0; i < suns; i++) {
            addView(createLevelView(LEVEL_SUN));
        }

        for (int i = 0; i < moons; i++) {
            addView(createLevelView(LEVEL_MOON));
        }

        for (int i = 0; i < stars; i++) {
            addView(createLevelView(LEVEL_STAR));
        }

        if (more > 0) addView(createLevelView(LEVEL_MORE));
    }

    /**
     * Each call builds a fresh ImageView with no layout params set, so LinearLayout gives it its
     * default wrap-content sizing.
     */
    private ImageView createLevelView(int level_type) {
        ImageView imageView = new ImageView(mContext);
        switch (level_type) {
            case LEVEL_STAR:
                imageView.setImageResource(R.mipmap.icon_level_star);
                break;
            case LEVEL_MOON:
                imageView.setImageResource(R.mipmap.icon_level_moon);
                break;
            case LEVEL_SUN:
                imageView.setImageResource(R.mipmap.icon_level_sun);
                break;
            case LEVEL_CROWN:
                imageView.setImageResource(R.mipmap.icon_level_crown);
                break;
            default:
                imageView.setImageResource(R.mipmap.icon_level_more);
                break;
        }
        return imageView;
    }
}
