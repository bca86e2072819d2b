/*
 * Lists scheduled drink reminders stored by DrinkDao and reloads them on every onResume. The
 * adapter holds the same drinkList instance, so the list is refilled in place and the adapter is
 * then notified. The title-bar button opens AddDrinkAct empty, and a row tap opens it with that
 * reminder. The swipe action in onItemClick2 sends the reminder's time to the bracelet and deletes
 * the record, and "clear all" empties the database, the device schedules and the list.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.DrinkListAdapter;
import com.lanvolia.heart.adapter.TargetSettingAdapter;
import com.lanvolia.heart.dao.DrinkDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3DrinkModel;
import com.lanvolia.heart.ui.SwipeListView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.connection.BleGattManager;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 定时喝水列表界面
 */
@ELayout(Layout = R.layout.activity_drink_list)
public class DrinkListAct extends PELMENEXBaseAct implements View.OnClickListener, AdapterView.OnItemClickListener, TargetSettingAdapter.OnItemClickListener {

    @EWidget(id = R.id.goBack)
    private ImageView backView;
    @EWidget(id = R.id.clearall)
    private TextView clearAllView;
    @EWidget(id = R.id.title)
    private TextView titleView;
    @EWidget(id = R.id.tvRight)
    private TextView rightView;
    @EWidget(id = R.id.listView)
    private SwipeListView listView;

    /**
     * The adapter keeps a reference to drinkList, so the list must be mutated rather than
     * reassigned or the adapter would show a stale list.
     */
    private DrinkListAdapter drinkAdapter = null;
    private List<TbV3DrinkModel> drinkList = null;

    /**
     * Obtained once, when the activity object is created, from the application-wide BleGattManager
     * instance.
     */
    BleGattManager bleManager= BleGattManager.getInstance(MelsaviaMyApplication.getInstance());

    /**
     * Reloads the list. It relies on initView having created drinkList and drinkAdapter: the null
     * check guards only the clear, while the addAll and notify calls dereference both.
     */
    private void onEnd() {
        if (drinkList != null) {
            drinkList.clear();
            Log.d("loadData", "loadData1: " + drinkList);
        }

        // The DAO is queried with findDrinks(2). A null result leaves the list empty, and the
        // adapter still refreshes.
        List<TbV3DrinkModel> drinkModeList = DrinkDao.getInstance().findDrinks(2);
        Log.d("loadData", "loadData666: " + drinkModeList);
        if (drinkModeList != null) {

            drinkList.addAll(drinkModeList);
            Log.d("loadData", "loadData2: " + drinkList);
        }
        drinkAdapter.notifyDataSetChanged();
    }

    @Override
    public void handNotification(INotification notification) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        drinkList = new ArrayList<>();
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // The adapter's switch state comes from the per-device "target_hour" setting. A null
        // device id becomes "" through defaultIfEmpty, so the lookup always gets a key.
        boolean switchOn = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_hour");
        // The width of the swipe list's right view is passed so the adapter can size the revealed
        // action area.
        drinkAdapter = new DrinkListAdapter(this, drinkList, listView.getRightViewWidth(), this, switchOn);
        listView.setAdapter(drinkAdapter);
        backView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Locales whose country code ends in "ES" get a 6sp title instead of 7sp, converted to
        // pixels by spToPx.
        if (getResources().getConfiguration().locale.getCountry().endsWith("ES")) {
            titleView.setTextSize(BraceletUtils.spToPx(this, 6));
        } else {
            titleView.setTextSize(BraceletUtils.spToPx(this, 7));
        }
        titleView.setText(R.string.push_drink);
        rightView.setText(R.string.add_drink);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        clearAllView.setOnClickListener(this);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.tvRight: // 添加定时喝水
                startActivity(new Intent(DrinkListAct.this, AddDrinkAct.class));
                break;
            case R.id.clearall: // 清空
                // Clears the database, then the bracelet's schedules, then the in-memory list, and
                // refreshes the adapter so the screen matches both stores.
                DrinkDao.getInstance().deleteAll();
                bleManager.clearAllSchedules();
                drinkList.clear();
                drinkAdapter.notifyDataSetChanged();
                showToast(R.string.clear_success);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TbV3DrinkModel drink = (TbV3DrinkModel) parent.getItemAtPosition(position);
        if (drink != null) {
            Intent intent = new Intent(this, AddDrinkAct.class);
            intent.putExtra("data_value", drink);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick2(View view, int position) {
        // The bounds check drops positions that no longer exist, for example a swipe on a row
        // removed by an earlier reload.
        if (position >= 0 && position < drinkList.size()) {
            // Closes the open swipe row before the data changes, so no revealed action stays
            // attached to a shifted row.
            listView.closeOpenedItems();
            TbV3DrinkModel drink = drinkList.get(position);
            // Sends the reminder's year, month, day, hour and minute to the bracelet through
            // addTask before the stored record is deleted.
            bleManager.addTask(drink.getYear(), drink.getMonth(), drink.getDay(), drink.getHour(), drink.getMinute());
            DrinkDao.getInstance().delete(drink);  // 删除喝水记录

            // After the DAO is refreshed, onEnd reloads drinkList from findDrinks so the removed
            // reminder disappears.
            DrinkDao.getInstance().refreshDrinkList();
            onEnd();
        }
    }

    @Override
    protected void onResume() {
        // Reloading here picks up reminders added or edited in AddDrinkAct when the user returns.
        super.onResume();
        onEnd();
    }
}
