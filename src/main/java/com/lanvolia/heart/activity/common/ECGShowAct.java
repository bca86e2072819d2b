/*
 * Shows one day's ECG records as a list, with previous-day and next-day buttons. currentDate, as a
 * yyyyMMdd string, is the shared state. requestEcgData sends it as CMD_ECG_SHOW_DATA, which is
 * handled by the EcgShowCmd registered in registNotifications, and the RES_ECG_SHOW_DATA reply
 * refills ecgList. The loading flag is set when a request is sent and cleared when the reply
 * arrives, so day navigation is ignored until then. openDetail passes one record to DetailECGAct.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.EcgListAdapter;
import com.lanvolia.heart.command.EcgShowCmd;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_ecgshow)
public class ECGShowAct extends PELMENEXBaseAct implements View.OnClickListener {

    @EWidget(id = R.id.lv_show_ecg)
    ListView ecgListView;
    @EWidget(id = R.id.back)
    ImageView backView;
    @EWidget(id = R.id.preButton)
    ImageView preView;
    @EWidget(id = R.id.nextButton)
    ImageView nextView;
    @EWidget(id = R.id.title)
    TextView titleView;
    @EWidget(id = R.id.not_data)
    TextView notDataView;

    EcgListAdapter ecgAdapter;
    /**
     * Shared with ecgAdapter and refilled in place; each map holds a record's TIME, DPM and
     * data_value.
     */
    List<Map> ecgList;
    String currentDate;
    /**
     * True from requestEcgData until the reply arrives; onClick ignores the day buttons while it
     * is set.
     */
    boolean loading;

    /**
     * Intent extras need an ArrayList of strings, so each float becomes its String.valueOf form,
     * e.g. 0.5f becomes "0.5".
     */
    private ArrayList<String> toStringList(List<Float> dataValue) {
        ArrayList<String> listValue = new ArrayList<String>();
        for (Float value : dataValue) {
            listValue.add(String.valueOf(value));
        }
        return listValue;
    }

    /**
     * Listeners are bound after setupContent, so the buttons react only once the list and its
     * adapter exist.
     */
    private void onEnd() {
        backView.setOnClickListener(this);
        preView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    // 设置内容区域UI
    private void setupContent() {
        currentDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        String dateString = getIntent().getStringExtra("data_date");
        // The next button starts disabled when the passed date is today, because there is no later
        // day to show.
        if (!BraceletUtils.isEmptyString(dateString) && currentDate.equals(dateString)) {
            nextView.setEnabled(false);
        }
        // A passed date is accepted only if it is longer than six characters; a shorter or empty
        // value keeps today.
        if (!BraceletUtils.isEmptyString(dateString) && dateString.length() > 6) {
            currentDate = dateString;
        }
        String title = DateUtils.formatTitle(DateUtils.toDateString(currentDate));
        titleView.setText(title);
        ecgList = new ArrayList<>();
        // The item listener is given this activity, and the adapter shares ecgList.
        ecgAdapter = new EcgListAdapter(ecgList, this, new EcgItemListener(this));
        ecgListView.setAdapter(ecgAdapter);
        requestEcgData();
    }

    /**
     * Reads the record at position. The casts to int unbox Integer values, so a missing or
     * non-Integer TIME or DPM throws. The sample floats are sent as strings together with the
     * current date.
     */
    void openDetail(int position) {
        Intent intent = new Intent(this, DetailECGAct.class);
        Map data = ecgList.get(position);
        int time = (int) data.get("TIME");
        List<Float> eData = (List<Float>) data.get("data_value");
        int dpm = (int) data.get("DPM");
        intent.putExtra("TIME", time);
        intent.putStringArrayListExtra("data_value", toStringList(eData));
        intent.putExtra("data_date", currentDate);
        intent.putExtra("DPM", dpm);
        startActivity(intent);
    }

    private void requestEcgData() {
        // The flag is set before sending, so a click that arrives before the reply is ignored.
        loading = true;
        sendNotification(new Notification("CMD_ECG_SHOW_DATA", mediatorName, currentDate));
    }

    private void nextDay() {
        // Steps forward one day, and after requesting data disables the next button once today is
        // reached.
        currentDate = DateUtils.nextDay(currentDate); // 下一天
        String title = DateUtils.formatTitle(DateUtils.formatDisplayDate(currentDate, this));
        titleView.setText(title);
        requestEcgData(); // 请求数据
        if (currentDate.equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"))) { // 判断是否是当前时间
            nextView.setEnabled(false);
        }
    }

    private void previousDay() {
        // Steps back one day and re-enables the next button unless the new date is today.
        currentDate = DateUtils.previousDay(currentDate); // 前一天
        String title = DateUtils.formatTitle(DateUtils.formatDisplayDate(currentDate, this));
        titleView.setText(title);
        requestEcgData(); // 请求数据
        if (!currentDate.equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"))) {
            nextView.setEnabled(true);
        }
    }

    @Override
    public void handNotification(INotification notification) {
        if ("RES_ECG_SHOW_DATA".equals(notification.getName())) {
            // A null payload leaves the list unchanged, but loading is still cleared below so
            // navigation works again.
            Map data = (Map) notification.getObj();
            if (data != null) {
                // Assumes data_value is present whenever the payload exists. The list is emptied
                // first so an earlier day's records never mix in, and an empty result shows the
                // no-data view.
                List<Map> dataValue = (List<Map>) data.get("data_value");
                ecgList.clear();
                if (dataValue.size() > 0) {
                    ecgList.addAll(dataValue);
                    notDataView.setVisibility(View.GONE);
                } else {
                    notDataView.setVisibility(View.VISIBLE);
                }
                ecgAdapter.notifyDataSetChanged();
            }
            loading = false;
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setupContent();
        onEnd();
    }

    @Override
    public String[] listNotificationInterests() {
        // RES_PROJECT_PUBLIC is also subscribed to, but handNotification acts only on
        // RES_ECG_SHOW_DATA.
        return new String[]{"RES_ECG_SHOW_DATA", "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preButton:
                if (!loading) {
                    previousDay(); // 前一天
                }
                break;
            case R.id.nextButton:
                if (!loading) {
                    nextDay(); // 下一天
                }
                break;
            case R.id.back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void registNotifications() {
        // Paired with removeNotifications so the command handler is removed under the same name.
        registNotification("CMD_ECG_SHOW_DATA", new EcgShowCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_ECG_SHOW_DATA");
    }

}
