/*
 * Bottom sheet dialog that, on every show(), loads saved search entries from DBService and two
 * address strings from SharedPreferencesUtil, and then displays them. The constructor inflates the
 * layout and pins the window to the bottom at screen width with a slide animation. initView then
 * binds the views and attaches an initially empty MapSearchCollectAdapter with a vertical
 * LinearLayoutManager. Storage is read only inside show(), so the content matches storage at the
 * moment of showing. The home and company rows are exposed through getters so the owner can attach
 * click handling, because this class registers no listeners.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.dialog.MapSearchCollectAdapter;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.map.SearchSaveEntity;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;

import java.util.List;

public class MapSearchCollectDialog extends Dialog {

    private Context mContext;

    private RecyclerView recyclerView;
    private MapSearchCollectAdapter adapter;
    private LinearLayout ll_address_home;
    private LinearLayout ll_address_company;
    private TextView tv_address_home;
    private TextView tv_address_company;
    private LinearLayout ll_collect;

    public MapSearchCollectDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        // The layout is inflated with a null parent, so the root's own layout_width and
        // layout_height are dropped. The window size set below decides the dialog size instead.
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_map_search_collect, null);
        setContentView(mContentView);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // Width is the screen width in pixels from DensityUtils. Height wraps the content, so a
        // hidden collect section shrinks the sheet.
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(mContentView);
    }

    private void initView(View mContentView) {
        ll_address_home = mContentView.findViewById(R.id.ll_address_home);
        ll_address_company = mContentView.findViewById(R.id.ll_address_company);
        ll_collect = mContentView.findViewById(R.id.ll_collect);
        tv_address_home = mContentView.findViewById(R.id.tv_address_home);
        tv_address_company = mContentView.findViewById(R.id.tv_address_company);
        recyclerView = mContentView.findViewById(R.id.recyclerView);

        // The adapter starts with no data. show() is the only place that feeds it.
        adapter = new MapSearchCollectAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void show() {
        // The list is fetched on each call. A null or empty result hides the whole collect section
        // rather than showing an empty list. Each call passes the fetched list to adapter.addData
        // before the dialog is shown.
        List<SearchSaveEntity> list = DBService.getSearchSaveCollectList();
        if (list != null && list.size() > 0) {
            adapter.addData(list);
            ll_collect.setVisibility(View.VISIBLE);
        } else {
            ll_collect.setVisibility(View.GONE);
        }
        // Both addresses are read by key on each show and set on the labels as returned, with no
        // fallback text.
        String homeAddress = SharedPreferencesUtil.getString("homeAddress");
        String comPanyAddress = SharedPreferencesUtil.getString("comPanyAddress");
        tv_address_home.setText(homeAddress);
        tv_address_company.setText(comPanyAddress);
        super.show();
    }

    /**
     * These rows have no listeners here. The caller takes them through these getters to set click
     * behaviour.
     */
    public LinearLayout getLl_address_home() {
        return ll_address_home;
    }

    public LinearLayout getLl_address_company() {
        return ll_address_company;
    }
}
