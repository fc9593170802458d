/* Stand-in for the highlight guide library (zhy.com.highlight): the rectangular hole shape. */
package zhy.com.highlight.shape;

import android.graphics.Path;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class RectLightShape implements HighLight.LightShape {

    /** Extra space around the target, in pixels. */
    private static final float PADDING = 6f;

    public RectLightShape() {
    }

    @Override
    public void addHole(Path path, RectF target) {
        path.addRect(target.left - PADDING, target.top - PADDING, target.right + PADDING, target.bottom + PADDING, Path.Direction.CW);
    }
}
