/*
 * A dialog that lists CarTypeEntity items vertically through one CarTypeAdapter created at
 * construction. Each showDialog call clears the adapter, loads the given list, sets the new click
 * listener and shows the dialog, so one instance can be reused with new data.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.CarTypeAdapter;
import com.quadalio.zongheng.entity.home.CarTypeEntity;

import java.util.List;

/**
 * 显示RecyclerView的dialog
 */
public class CustomRecyclerDialog extends Dialog {

    private RecyclerView recyclerView;
    private CarTypeAdapter adapter;

    public CustomRecyclerDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public CustomRecyclerDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_custom_recycler);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter is created once and reused by every showDialog call, which is why showDialog
        // clears it first.
        adapter = new CarTypeAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Touching outside the window dismisses the dialog.
        setCanceledOnTouchOutside(true);
    }

    public void showDialog(List<CarTypeEntity> list, CarTypeAdapter.OnClickItemListener onClickItemListener) {
        adapter.clear();
        adapter.addData(list);
        adapter.setOnClickItemListener(onClickItemListener);
        show();
    }
}
