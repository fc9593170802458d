/* Stand-in for the highlight guide library (zhy.com.highlight): its callback interfaces; only the one the
 * app uses. */
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    /** Called once the anchor view has been laid out, so target views have real bounds. */
    interface OnLayoutCallback {
        void onLayouted();
    }
}
