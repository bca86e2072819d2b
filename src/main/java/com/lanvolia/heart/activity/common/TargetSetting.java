/*
 * Shows the sport groups stored for the session's user and Bluetooth device in a swipeable list,
 * under a header that holds a date and the summed daily goal calories. refreshView refills the
 * shared groupModels list in place and notifies the adapter; it runs on every onResume and after
 * each delete. A tap on a row, or on the add button, opens AddActivity only while the Bluetooth
 * connection is up. The adapter's swipe action calls onItemClick2, which deletes the group, sends
 * the remaining groups of each weekday the group repeated on with code 1048629, and reloads
 * alarms.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.TargetSettingAdapter;
import com.lanvolia.heart.alarm.AlarmManager2;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.ui.SwipeListView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_target_setting)
public class TargetSetting extends PELMENEXBaseAct implements
        View.OnClickListener, AdapterView.OnItemClickListener, TargetSettingAdapter.OnItemClickListener {
    @EWidget(id = R.id.listView)
    private SwipeListView listView;
    /**
     * Inflated in initView together with calorieView and dateView. Until then those fields are
     * null, so refreshView must not run before initView.
     */
    private View headerView = null;
    private TextView calorieView;
    private TextView dateView;
    @EWidget(id = R.id.title)
    private TextView titleView;
    @EWidget(id = R.id.tvRight)
    private TextView rightView;
    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    /**
     * The adapter gets this exact instance in initView. refreshView clears and refills it rather
     * than assigning a new list, so the adapter keeps showing current data.
     */
    private List<TbV3SportGroupModel> groupModels = null;

    private TargetSettingAdapter adapter = null;

    /**
     * Deletes the group by id, refreshes the list, then builds a map keyed by weekday string. For
     * each weekday index taken from the deleted group's weekRepeat, it holds the groups still
     * stored for that day. Any exception is only printed, so a failure after the delete leaves the
     * row removed without the notification being sent.
     */
    private void deleteSportGroup(TbV3SportGroupModel v3SportGroupModel) {
        try {
            SportGroupManager.getInstance().deleteById(v3SportGroupModel.getId());
            refreshView();
            final Session session = MelsaviaMyApplication.getInstance().getSession();
            HashMap<String, List<TbV3SportGroupModel>> map = new HashMap<>();
            ArrayList<Integer> weekList = BraceletUtils.getSetBitIndices(v3SportGroupModel.getWeekRepeat());
            // If getSetBitIndices returns null, the loop is skipped and an empty map is still
            // sent.
            for (int j = 0; weekList != null && j < weekList.size(); j++) {
                int week = weekList.get(j);
                List<TbV3SportGroupModel> list2 = SportGroupManager.getInstance().findByDeviceAndWeekday(String.valueOf(session.getUid()), session.getBluetoothDeviceId(), week);
                map.put(String.valueOf(week), list2);
            }
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048629, map));
            AlarmManager2.getInstance().loadAlarms(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the list from storage each time instead of patching it. If findAllByDevice returns
     * null, the old rows stay and alarms are not reloaded, but the calorie total and the adapter
     * notification still run.
     */
    private void refreshView() {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int startDay = DateUtils.getWeekStartDay();
        //设置当前日期
        String date = DateUtils.formatDate(DateUtils.shiftMillis(System.currentTimeMillis(), 1), startDay);
        if (date != null) {
            dateView.setText(date);
        }
        //查询Model
        List<TbV3SportGroupModel> groupList = SportGroupManager.getInstance().findAllByDevice(String.valueOf(session.getUid()), session.getBluetoothDeviceId());
        if (null != groupList) {
            groupModels.clear();
            groupModels.addAll(groupList);
            AlarmManager2.getInstance().loadAlarms(this);
        }
        // The total comes from its own query, so it follows storage even when the list query
        // returned null. It is shown as the double's string form, for example "350.0", through
        // R.string.calerie.
        double totalDayCalorie = SportGroupManager.getInstance().sumGoalCaloriePerDay(String.valueOf(session.getUid()), session.getBluetoothDeviceId());
        calorieView.setText(getString(R.string.calerie, String.valueOf(totalDayCalorie)));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handNotification(INotification notification) {
    }

    @Override
    public void handleException(SoftException softException) {

    }

    /**
     * The adapter is built before the header is added, and the header is added before setAdapter.
     * Android's ListView expects header views to be added before the adapter is set.
     */
    @Override
    public void initView(View currentView, Bundle savedInstanceState) {
        titleView.setText(R.string.target_setting);
        rightView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // On the I3 model the add button is hidden, so onEnd cannot be reached from the title bar.
        if (BraceletUtils.isI3Model()) {
            rightView.setVisibility(View.GONE);
        } else {
            rightView.setVisibility(View.VISIBLE);
        }
        rightView.setBackgroundResource(R.drawable.nav_add);
        groupModels = new ArrayList<>();
        // The adapter receives the swipe panel width and this activity as its listener; its delete
        // action arrives in onItemClick2.
        adapter = new TargetSettingAdapter(groupModels, this, listView.getRightViewWidth(),this);
        headerView = LayoutInflater.from(this).inflate(R.layout.ui_target_setting_header, null);
        calorieView = (TextView) headerView.findViewById(R.id.tvSportEntroy);
        dateView = (TextView) headerView.findViewById(R.id.tvSportDate);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * [对外提供接口获取该模块所有监听接口]. 框架调用
     *
     * @return the string[]
     */
    @Override
    public String[] listNotificationInterests() {
        // No names are requested, which matches the empty handNotification.
        return new String[]{};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.tvRight:
                onEnd();
                break;
        }
    }

    /**
     * Opens AddActivity with no group only while connected; otherwise it shows the not-connected
     * toast.
     */
    public void onEnd() {
        boolean isConnected = MelsaviaMyApplication.getInstance().getBluetoothState().isConnect();
        if (isConnected) {
            changeView(AddActivity.class);
        } else {
            showToast(R.string.pelmenex_not_connect);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header occupies list position 0, so subtracting one turns a list position into a
        // groupModels index; position 3 gives index 2.
        int mPosition = Math.abs(position - 1);
        if (mPosition >= 0 && mPosition < groupModels.size()) {
            boolean isConnected = MelsaviaMyApplication.getInstance().getBluetoothState().isConnect();
            if (isConnected) {
                TbV3SportGroupModel groupModel = groupModels.get(mPosition);
                Intent i = new Intent(this, AddActivity.class);
                i.putExtra("mGroupModel", groupModel);
                // Unlike the add path in onEnd, this launch carries the tapped group and a flag of
                // 1.
                i.putExtra("flag", 1);
                Log.d("8888", "onItemClick: " +groupModel);
                startActivity(i);
            } else {
                showToast(R.string.pelmenex_not_connect);
            }
        }
    }

    @Override
    public void onResume() {
        // The list is refreshed on every return, so changes saved in AddActivity show here.
        super.onResume();
        refreshView();
    }

    @Override
    public void registNotifications() {

    }

    @Override
    public void removeNotifications() {

    }

    /**
     * Unlike onItemClick, this position is already a groupModels index, with no header offset.
     */
    @Override
    public void onItemClick2(View v, int position) {
        if (position >= 0 && position < groupModels.size()) {
            // The swipe panel is closed before any outcome, including the refusals below.
            listView.hideRightView();
            TbV3SportGroupModel model = groupModels.get(position);
            // The first row is kept when its sportType is 1; the user gets a toast instead of a
            // delete.
            if (position == 0 && model.getSportType() == 1) {
                showToast(R.string.activity_last_step_not_delete);
                return;
            }
            boolean isConnected = MelsaviaMyApplication.getInstance().getBluetoothState().isConnect();
            if (isConnected) {
                deleteSportGroup(model);
            } else {
                showToast(R.string.pelmenex_not_connect);
            }
        }
    }

}
