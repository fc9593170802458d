/*
 * Backs a list of map search results (PoiItem) for a place-picking screen. The host activity fills
 * it through addData and empties it through clear, and each call redraws the list. Each row shows
 * a title and snippet. The row's button hands that item's coordinates and title back as the
 * activity's result and closes the activity.
 */
package com.quadalio.zongheng.activity.ddpai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChooseMapAdapter extends BaseAdapter{

    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * Created once in the constructor and never reassigned here, so in practice it is never null.
     * getDataCount still guards against null.
     */
    private List<PoiItem> myCollectionList;


    public ChooseMapAdapter(Activity activity){
        this.activity = activity;
        myCollectionList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    protected int getDataCount() {
        return myCollectionList != null ? myCollectionList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_map_choose, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Empties the rows before a new result set is added, because addData only appends.
     */
    public void clear(){
        myCollectionList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored without redrawing. Otherwise the items are appended after any
     * existing ones, so calling it twice without clear shows both batches.
     */
    public void addData(List<PoiItem> list){
        if(list!=null){
            myCollectionList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder{

        private TextView tv_title;
        private TextView tv_detail;
        private Button btn_location;

        public ItemViewHolder(View itemView) {
            super(itemView);
            btn_location = (Button) itemView.findViewById(R.id.btn_location);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);

        }

        @Override
        public void onBindViewHolder(final int position) {
            // The first row gets a fixed label instead of the item's own title, while its snippet
            // and its returned coordinates still come from item 0.
            if(position==0){
                tv_title.setText("[位置]");
            }else{
                tv_title.setText(myCollectionList.get(position).getTitle());
            }
            tv_detail.setText(myCollectionList.get(position).getSnippet());
            // A new listener is set on every bind, so a recycled holder always acts on the
            // position captured as final for this bind.
            btn_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates are read at click time from the same index that was bound.
                    LatLonPoint latLonPoint = myCollectionList.get(position).getLatLonPoint();
                    Intent intent = new Intent();
                    // setResult passes the latitude and longitude (as doubles) and the title to
                    // whichever screen started this activity for a result, under the keys
                    // "latitude", "longitude" and "title".
                    intent.putExtra("latitude",latLonPoint.getLatitude());
                    intent.putExtra("longitude",latLonPoint.getLongitude());
                    intent.putExtra("title",myCollectionList.get(position).getTitle());
                    activity.setResult(Activity.RESULT_OK,intent);
                    activity.finish();
                }
            });


        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }



}
