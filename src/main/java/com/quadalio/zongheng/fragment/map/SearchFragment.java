/*
 * A map search screen with two lists. Each keystroke sends an asynchronous AMap input-tips query,
 * and the filtered suggestions appear in a ListView. Pressing the keyboard's search action or
 * tapping a suggestion records the entry through DBService into a history shown in a swipeable
 * RecyclerView. The field `infos` holds that history. It is reloaded from the database on resume
 * and after each save, and the row click and swipe-menu handlers index into it by position. A
 * collect dialog lets a logged-in user pick a home or company address in SearchRouteActivity, and
 * the result is written to shared preferences.
 */
package com.quadalio.zongheng.fragment.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.map.SearchRouteActivity;
import com.quadalio.zongheng.adapter.second.MapSearchAdapter;
import com.quadalio.zongheng.adapter.second.SearchFragmentAdapter;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
import com.quadalio.zongheng.entity.map.SearchSaveEntity;
import com.quadalio.zongheng.myinterface.OnItemClickListener;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.widgets.dialog.MapSearchCollectDialog;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as both the input-tips callback and the editor-action listener, so
 * query results and the keyboard search key both come back to methods of this class.
 */
public class SearchFragment extends BaseFragment implements
        Inputtips.InputtipsListener, TextView.OnEditorActionListener{

    private Toolbar toolbar;
    private ImageButton imb_search_back;
    private EditText edit_search;
    private ProgressBar progressBar;
    private ImageView iv_del;

    private SwipeMenuRecyclerView search_recyclerview;
    private ListView listview_search;
    private LinearLayoutManager linearLayoutManager;

    private MapSearchAdapter adapter;
    /**
     * Starts empty and is replaced by a fresh DBService list after each save or resume; the
     * history adapter is always handed this same list, so list indexes line up with rows.
     */
    private List<SearchSaveEntity> infos = new ArrayList<>();
    private SearchFragmentAdapter searchFragmentAdapter;

    private ProgressDialog progressDialog = null;// 搜索时进度条
    private List<Tip> searchlist;// 搜索到的结果集合
    /**
     * The last non-blank query sent to AMap, passed to the suggestion adapter together with that
     * query's results.
     */
    private String searchString;

    public static SearchFragment newInstance(){

        // The fragment takes no arguments; the empty Bundle only satisfies setArguments.
        Bundle args = new Bundle();

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_map_search;
    }

    @Override
    protected void init(View view) {
        // All setup is delegated to initView with the inflated layout.
        initView(view);
    }


    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.map_search_toolbar);
        imb_search_back = (ImageButton) view.findViewById(R.id.imb_search_back);
        edit_search = (EditText) view.findViewById(R.id.edit_search);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        search_recyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.search_recyclerview);
        listview_search = (ListView) view.findViewById(R.id.listview_search);

        // 去除标题和LOGO间的空隙
        toolbar.setContentInsetsAbsolute(0, 0);
        imb_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 100 is set on the host activity before leaving, so whoever started
                // it can tell the user left through this button.
                _mActivity.setResult(100);
                _mActivity.onBackPressedSupport();
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field goes through the TextWatcher below, which hides the clear
                // icon and the suggestion list.
                edit_search.setText("");
            }
        });

        // 监听文本框输入
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as empty, so "   " hides the list instead of
                // querying.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    iv_del.setVisibility(View.VISIBLE);
                    searchPoi(editable.toString());
                } else {
                    // Hiding is delayed 300 ms and the field is checked again, so a user who
                    // clears and at once types a new character does not see the list vanish.
                    listview_search.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                                iv_del.setVisibility(View.GONE);
                                listview_search.setVisibility(View.GONE);
                            }
                        }
                    }, 300);
                }
            }
        });

        // Listeners are attached to the adapter before setAdapter, so rows are bound with their
        // click and collect handlers already in place.
        adapter = new MapSearchAdapter(_mActivity, _mActivity);
        linearLayoutManager = new LinearLayoutManager(_mActivity);
        search_recyclerview.setLayoutManager(linearLayoutManager);
        // 设置Item默认动画，不需要动画是不要设置。
        search_recyclerview.setItemAnimator(new DefaultItemAnimator());
        // 添加Menu创建器。
        search_recyclerview.setSwipeMenuCreator(swipeMenuCreator);
        // 添加Menu Item点击事件。
        search_recyclerview.setSwipeMenuItemClickListener(menuItemClickListener);

        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnCollectDilaogClickListener(myClickListener);
        //设置Adapter
        search_recyclerview.setAdapter(adapter);

        // Routes the IME search key to onEditorAction.
        edit_search.setOnEditorActionListener(this);

    }


    /**
     * Blank input is ignored. Otherwise the query is sent with the last known city code when a
     * location is available, or a fixed default code when it is not, and results arrive later in
     * onGetInputtips.
     */
    private void searchPoi(String poi) {
        if (!TextUtils.isEmpty(poi.trim())) {
            searchString = poi;
            // 显示进度条
            progressBar.setVisibility(View.VISIBLE);
            String cityCode = "0519";
            // getLastLocationData is read twice, once for the null check and once for the code.
            if (LocationService.getInstance().getLastLocationData() != null)
                cityCode = LocationService.getInstance().getLastLocationData().getCityCode();
            InputtipsQuery inputquery;
            inputquery = new InputtipsQuery(poi, cityCode);
            inputquery.setCityLimit(false);// 设置是否强制限制在设置的城市内查询。true为限制，false为不限制
            Inputtips inputTips = new Inputtips(_mActivity, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; returning false for other actions lets the system
        // handle them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏软键盘
            hideSoftInput();
            searchPoi(edit_search.getText().toString());
            //自动保存搜索信息入库
            if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                // A typed query is stored with an empty address and zero coordinates. Any earlier
                // row with the same text is deleted first, so searching "park" twice leaves one
                // "park" entry, not two.
                Long id = hasSaveEntity(edit_search.getText().toString(), "");
                if (id > 0)
                    DBService.deleteSearchSave(id);
                DBService.insertSearchSave(edit_search.getText().toString(), "", 0, 0);
            }

            // Reloads the history from the database so `infos` matches what was just written.
            infos = DBService.getSearchSaveList();
            adapter.addData(infos);
            // Returning true consumes the search action.
            return true;
        }
        return false;
    }

    @Override
    public void onGetInputtips(final List<Tip> list, int rCode) {
        // 隐藏进度条
        progressBar.setVisibility(View.GONE);
        // Code 1000 is the success case. An empty list hides the previous suggestions, and the
        // progress bar is hidden whatever the code.
        if (rCode == 1000) {// 正确返回
            if (list != null && !list.isEmpty()) {

                progressBar.setVisibility(View.GONE);

                // The suggestion adapter is created and attached once, on the first successful
                // result, and reused afterwards.
                if (searchFragmentAdapter == null) {
                    searchFragmentAdapter = new SearchFragmentAdapter(_mActivity);
                    listview_search.setAdapter(searchFragmentAdapter);
                }

                // 去掉没有坐标或没有地址信息的提示
                for (int i = list.size() - 1; i >= 0; i--) {
                    Tip tip = list.get(i);
                    if (tip.getPoint() == null) {
                        list.remove(i);
                    } else {
                        // A tip with a zero latitude or a zero longitude is dropped, the same zero
                        // test intentSearch uses to decide whether a saved entry can go straight
                        // to the map.
                        if (tip.getPoint().getLatitude() == 0 || tip.getPoint().getLongitude() == 0) {
                            list.remove(i);
                        } else {
                            // A tip is kept if it has a district or an address; it is dropped only
                            // when both are empty.
                            if (TextUtils.isEmpty(tip.getDistrict()) && TextUtils.isEmpty(tip.getAddress())) {
                                list.remove(i);
                            }
                        }
                    }
                }

                listview_search.setVisibility(View.VISIBLE);
                searchlist = list;
                // The filtered list is shown even if every tip was removed; the empty-list branch
                // below only runs when the service itself returned nothing.
                searchFragmentAdapter.addData(searchString, list);

                // The click listener is replaced on every result. It captures this call's filtered
                // list, so `position` indexes into exactly what the adapter was given.
                searchFragmentAdapter.setOnClickItemListener(new SearchFragmentAdapter.OnClickItemListener() {
                    @Override
                    public void OnClick(int position) {
                        //保存点击的提示入库
                        Tip tip = list.get(position);
                        if (tip != null) {

                            // The concatenation turns a null name into the text "null" instead of
                            // throwing on the equals call in hasSaveEntity.
                            String name = ""+tip.getName();

                            if(tip.getPoint() != null) {
                                double latitude = tip.getPoint().getLatitude();
                                double longitude = tip.getPoint().getLongitude();
                                // Saved tips use "district-address" as their address, so the same
                                // place picked twice matches the earlier row, which is deleted
                                // before the new insert.
                                Long id = hasSaveEntity(name, tip.getDistrict() +"-"+ tip.getAddress());
                                if (id > 0)
                                    DBService.deleteSearchSave(id);
                                DBService.insertSearchSave(name, tip.getDistrict() +"-"+ tip.getAddress(), latitude, longitude);
                                infos = DBService.getSearchSaveList();
                                adapter.addData(infos);
                            }

                            // Clearing the field hides the suggestion list through the TextWatcher
                            // delay path.
                            edit_search.setText("");
                        }
                    }
                });


            } else {
                listview_search.setVisibility(View.GONE);
            }
        } else {
            // Any non-success code is only logged; the previous suggestions stay as they were.
            LogUtil.e("onGetInputtips","rCode==>"+rCode);
        }
    }

    /**
     * Linear scan of the in-memory history for an exact name-and-address match, returning the
     * first match's id or 0 when there is none. Callers treat only ids above 0 as found. Every
     * saved entity's name and address must be non-null for equals to work.
     */
    private Long hasSaveEntity(String name, String address) {
        Long id = 0L;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getName().equals(name) && infos.get(i).getAddress().equals(address)) {
                id = infos.get(i).getId();
                break;
            }
        }
        return id;
    }

    /**
     * Entries with usable coordinates open the map screen directly; the others, such as typed
     * queries saved with 0,0, have their text put back in the field and searched again.
     */
    private void intentSearch(SearchSaveEntity entity) {

        if (entity.getLatitude() != 0 && entity.getLongitude() != 0) {
            MapFragmentMarkersEntity fragmentMarkersEntity = new MapFragmentMarkersEntity();
            List<MapFragmentMarkersEntity.Markers> markers = new ArrayList<>();
            // The single marker carries id 0 and empty strings for the fields this screen has no
            // data for; the longitude is passed before the latitude.
            MapFragmentMarkersEntity.Markers mark = new MapFragmentMarkersEntity.Markers(0,
                    entity.getName(), "", entity.getAddress(), "",
                    entity.getLongitude(), entity.getLatitude());
            markers.add(mark);
            fragmentMarkersEntity.setMarkers(markers);

            // The trailing false is forwarded unchanged to IntentUtils.
            IntentUtils.jumpSearchMapActivity(_mActivity, "" + entity.getName(), fragmentMarkersEntity, false);
        } else {
            //还需要进行一次搜索
            edit_search.setText(entity.getName());
            searchPoi(edit_search.getText().toString());
        }
    }


    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Every menu item shares one width taken from a dimension resource.
            int width = getResources().getDimensionPixelSize(R.dimen.map_search_leftmenu_width);

            // View type 2 rows get a "collect" item and type 3 rows an "uncollect" item, each
            // followed by a delete item. Rows of any other type get no swipe menu.
            if (viewType == 2) {

                SwipeMenuItem collect = new SwipeMenuItem(_mActivity)
                        .setBackground(ContextCompat.getDrawable(_mActivity,
                                R.color.color_ffb300))
                        .setText("收藏")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(collect);// 添加菜单到右侧。

                SwipeMenuItem delete = new SwipeMenuItem(_mActivity)
                        .setBackground(ContextCompat.getDrawable(_mActivity,
                                R.color.color_ff4546))
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(delete);// 添加菜单到右侧。

            } else if (viewType == 3) {

                SwipeMenuItem collect = new SwipeMenuItem(_mActivity)
                        .setBackground(ContextCompat.getDrawable(_mActivity,
                                R.color.color_ffb300))
                        .setText("取消收藏")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(collect);// 添加菜单到右侧。

                SwipeMenuItem delete = new SwipeMenuItem(_mActivity)
                        .setBackground(ContextCompat.getDrawable(_mActivity,
                                R.color.color_ff4546))
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(delete);// 添加菜单到右侧。

            }

        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Position indexes `infos` directly. The empty check stops a tap from running against
            // a history that has not been loaded.
            hideSoftInput();
            //条目点击事件--搜索
            if (infos != null && !infos.isEmpty()) {
                SearchSaveEntity saveEntity = infos.get(position);
                intentSearch(saveEntity);
            }
        }
    };

    private MapSearchCollectDialog collectDialog;
    /**
     * The dialog is created lazily and then kept. Its two click listeners are reattached on every
     * open, which is harmless because each attach replaces the previous one.
     */
    private MapSearchAdapter.OnClickListener myClickListener = new MapSearchAdapter.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftInput();
            if (collectDialog == null) {
                collectDialog = new MapSearchCollectDialog(_mActivity);
            }
            collectDialog.getLl_address_home().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击家的地址，进行配置
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(_mActivity);
                    } else {
                        // Request code 651 marks the home address and 653 the company address;
                        // onActivityResult uses them to choose which preference keys to write.
                        stattSearchRouteActivity("", 651);
                        collectDialog.dismiss();
                    }
                }
            });
            collectDialog.getLl_address_company().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击公司地址，进行配置
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(_mActivity);
                    } else {
                        stattSearchRouteActivity("", 653);
                        collectDialog.dismiss();
                    }
                }
            });
            collectDialog.show();
        }
    };

    /**
     * item的Menu点击。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         @param closeable       item，调用Closeable.smoothCloseMenu()关闭item。
         @param adapterPosition item在RecyclerView中的position。
         @param menuPosition    menu在item中的position。
         @param direction       菜单方向，-1为右侧Menu。
         */
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed first so the row is not left open after its data changes.
            closeable.smoothCloseMenu();// 关闭被点击的菜单。

            if (direction == -1) {

                // Menu position 0 is the collect or uncollect item and any other position is
                // delete, matching the order the items are added in the menu creator.
                if (menuPosition == 0) {
                    int isCollect = 1;
                    // The swipe callback's adapter position is one ahead of the list, so row
                    // position 1 maps to infos[0]. The flag simply toggles: 1 becomes 0, and
                    // anything else becomes 1.
                    if (infos.get(adapterPosition - 1).getCollect() == 1) {
                        isCollect = 0;
                    } else {
                        isCollect = 1;
                    }
                    // The database is updated first, then the in-memory entity, so the redrawn row
                    // matches what onResume will reload later.
                    DBService.changeSearchSaveCollect(infos.get(adapterPosition - 1).getId(),
                            isCollect);
                    infos.get(adapterPosition - 1).setCollect(isCollect);
                    adapter.addData(infos);
                } else {
                    // Any exception from the delete or the list removal is caught and printed, so
                    // a failed delete leaves the list unchanged instead of crashing.
                    try {
                        DBService.deleteSearchSave(infos.get(adapterPosition - 1).getId());
                        infos.remove(adapterPosition -1);
                        adapter.addData(infos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    /**
     * 跳入地址设置界面
     * @param text 传入的搜索内容
     * @param reqeustCode 请求码
     */
    private void stattSearchRouteActivity(String text, int reqeustCode) {
        Intent intent = new Intent(_mActivity, SearchRouteActivity.class);
        // The empty-string prefix guarantees the extra is never null.
        intent.putExtra("content", "" + text);
        startActivityForResult(intent, reqeustCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //保存家地址
            case 651:
                // Both address requests use the same success code, 652. Any other result leaves
                // the stored address unchanged, and data is assumed to be non-null on success.
                if (resultCode == 652) {
                    Bundle bundle = data.getExtras();
                    String name = bundle.getString("name", "");
                    SharedPreferencesUtil.saveString("homeAddress", name);
                    // Coordinates are stored as strings; a missing extra defaults to 0 and is
                    // saved as "0.0".
                    SharedPreferencesUtil.saveString("homelat", "" + data.getDoubleExtra("lat", 0));
                    SharedPreferencesUtil.saveString("homelong", "" + data.getDoubleExtra("long", 0));
                    // The dialog was dismissed before SearchRouteActivity was launched, and it is
                    // non-null here because only its own buttons start these requests. Showing it
                    // again returns the user to it.
                    collectDialog.show();
                }
                break;
            //保存公司地址
            case 653:
                if (resultCode == 652) {
                    Bundle bundle = data.getExtras();
                    String name = bundle.getString("name", "");
                    SharedPreferencesUtil.saveString("comPanyAddress", name);
                    SharedPreferencesUtil.saveString("comPanylat", "" + data.getDoubleExtra("lat", 0));
                    SharedPreferencesUtil.saveString("comPanylong", "" + data.getDoubleExtra("long", 0));
                    collectDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground, for example when another
        // screen opens.
        hideSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up history changes made while another screen was in
        // front.
        infos = DBService.getSearchSaveList();
        adapter.addData(infos);
    }
}
