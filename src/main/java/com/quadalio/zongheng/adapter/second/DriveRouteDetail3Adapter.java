/*
 * Lists the steps of a driving route from AMap navigation data, framed by a start row and an end
 * row. addData copies the guide and step lists and pads each with an empty placeholder at both
 * ends. Row i therefore shows guide i and step i. Binding chooses the icon, text and connector
 * visibility by position: first row is start, last row is end, the rest show the real steps.
 */
package com.quadalio.zongheng.adapter.second;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviGuide;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.AMapUtil;
import com.quadalio.zongheng.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteDetail3Adapter extends RecyclerView.Adapter<DriveRouteDetail3Adapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Invariant after addData: guideList and stepList each hold one placeholder at index 0 and one
     * at the end, so real item k sits at index k+1 in both.
     */
    private List<AMapNaviGuide> guideList = new ArrayList<>();
    private List<AMapNaviStep> stepList = new ArrayList<>();

    public DriveRouteDetail3Adapter(Context context) {
        mContext = context;
    }

    /**
     * Both lists must be non-null, or the call does nothing and the old rows stay. The previous
     * contents are replaced, not appended to.
     */
    public void addData(List<AMapNaviGuide> guideList, List<AMapNaviStep> stepList) {
        if (stepList == null || guideList == null) {
            return;
        }
        this.guideList.clear();
        this.guideList.addAll(guideList);
        // Padding example: 3 guides become 5 rows, index 0 for the start and index 4 for the end.
        // With empty inputs there are 2 rows, start and end.
        this.guideList.add(0, new AMapNaviGuide(new NaviGuide()));
        this.guideList.add(new AMapNaviGuide(new NaviGuide()));

        this.stepList.clear();
        this.stepList.addAll(stepList);
        this.stepList.add(0, new AMapNaviStep());
        this.stepList.add(new AMapNaviStep());
        LogUtil.e("addData", "guideList.size==>" + this.guideList.size());
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_driveroutedetail, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        AMapNaviGuide item = guideList.get(position);
        LogUtil.e("getView", "position==>" + position);
        // The start row has only a downward connector and no split line, since nothing comes
        // before it.
        if (position == 0) {
            holder.driveDirIcon.setImageResource(R.mipmap.icon_map_guide_start);
            holder.driveLineName.setText("从 我的位置 出发");
            holder.bus_line_detail.setVisibility(View.GONE);
            holder.driveDirUp.setVisibility(View.GONE);
            holder.driveDirDown.setVisibility(View.VISIBLE);
            holder.splitLine.setVisibility(View.GONE);
        } else if (position == (guideList.size() - 1)) {
            LogUtil.e("getView", "执行了到达终点");
            holder.driveDirIcon.setImageResource(R.mipmap.icon_map_guide_end);
            holder.driveLineName.setText("到达终点");
            holder.bus_line_detail.setVisibility(View.GONE);
            holder.driveDirUp.setVisibility(View.VISIBLE);
            holder.driveDirDown.setVisibility(View.GONE);
            holder.splitLine.setVisibility(View.VISIBLE);
        } else {
            int resID = AMapUtil.getDriveActionGuideID(item.getIconType());
            holder.driveDirIcon.setImageResource(resID);
            holder.driveLineName.setText("" + item.getName());
            // The step at the same position as the guide supplies the traffic light count, which
            // is appended to the distance only when it is above zero.
            if (stepList.get(position) != null && stepList.get(position).getTrafficLightNumber() > 0) {
                holder.bus_line_detail.setText(AMapUtil.getFriendlyLength(item.getLength()) + " 红绿灯" + stepList.get(position).getTrafficLightNumber() + "个");
            } else {
                holder.bus_line_detail.setText(AMapUtil.getFriendlyLength(item.getLength()));
            }
            holder.bus_line_detail.setVisibility(View.VISIBLE);
            holder.driveDirUp.setVisibility(View.VISIBLE);
            holder.driveDirDown.setVisibility(View.VISIBLE);
            holder.splitLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes both placeholder rows, so it is the number of real guides plus two
        // once addData has run.
        return guideList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView driveDirIcon;
        TextView driveLineName;
        TextView bus_line_detail;
        ImageView driveDirUp;
        ImageView driveDirDown;
        ImageView splitLine;

        public ItemViewHolder(View itemView) {
            super(itemView);
            driveDirIcon = (ImageView) itemView.findViewById(R.id.bus_dir_icon);
            driveLineName = (TextView) itemView.findViewById(R.id.bus_line_name);
            bus_line_detail = (TextView) itemView.findViewById(R.id.bus_line_detail);
            driveDirUp = (ImageView) itemView.findViewById(R.id.bus_dir_icon_up);
            driveDirDown = (ImageView) itemView.findViewById(R.id.bus_dir_icon_down);
            splitLine = (ImageView) itemView.findViewById(R.id.bus_seg_split_line);
        }
    }

}
