/*
 * Shows points of interest from an AMap search as rows and returns the chosen one to the calling
 * fragment. Tapping a row's location button packs that item's latitude, longitude and title into a
 * Bundle, sets it as an OK fragment result and pops the fragment. The first row is labelled with a
 * fixed text instead of its own title.
 */
package com.quadalio.zongheng.adapter.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MapChooseAdapter extends BaseAdapter {
    /**
     * Receives the result and is popped on selection; also supplies the Context used for
     * inflating.
     */
    private BaseFragment fragment;
	private List<PoiItem> poiItems;
	private LayoutInflater layoutInflater;
	public MapChooseAdapter(BaseFragment fragment){
		this.fragment=fragment;
		poiItems = new ArrayList<>();
		layoutInflater = LayoutInflater.from(fragment.getContext());
	}
	@Override
	protected int getDataCount() {
		return poiItems != null ? poiItems.size() : 0;
	}
	@Override
	protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent,
			int viewType) {
        View view = layoutInflater.inflate(R.layout.item_map_choose, parent, false);
        return new ItemViewHolder(view);
	}

	/**
	 * Empties without notifying the view.
	 */
	public void clear() {
		poiItems.clear();
	}

	/**
	 * Null is ignored; items are appended in the order given, so the first item ever added becomes
	 * row 0.
	 */
	public void addData(List<PoiItem> list) {
		if (list != null) {
			poiItems.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	
	
	class ItemViewHolder extends BaseViewHolder {
		private Button btn_location;
		private TextView tv_title;
		private TextView tv_detail;
		public ItemViewHolder(View itemView) {
			super(itemView);
			btn_location= (Button) itemView.findViewById(R.id.btn_location);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
		}
		@Override
		public void onBindViewHolder(final int position) {
			// Row 0 gets the fixed label, but its snippet and the title it returns still come from
			// the item itself.
			if (position==0){
				tv_title.setText("[位置]");
			}else {
				tv_title.setText(poiItems.get(position).getTitle());
			}
			tv_detail.setText(poiItems.get(position).getSnippet());
			// position is final so the listener reads the item bound here; each bind replaces the
			// previous listener.
			btn_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatLonPoint latLonPoint = poiItems.get(position).getLatLonPoint();
					Bundle bundle=new Bundle();
					// The receiver reads the keys latitude, longitude and title from this Bundle.
					bundle.putDouble("latitude",latLonPoint.getLatitude());
					bundle.putDouble("longitude",latLonPoint.getLongitude());
					bundle.putString("title",poiItems.get(position).getTitle());
					fragment.setFragmentResult(Activity.RESULT_OK,bundle);
					fragment.pop();
                }
            });
		}
		@Override
		public void onItemClick(View view, int position) {

		}
	}
}
