/*
 * Lets the user pick weekdays from a checklist and sends the result to the mediator. The list
 * comes from saved state or the launching intent; when it is missing or empty, it is built from
 * the dayArrays resource with every day unchecked. Taps toggle an entry's flag in the same list
 * the adapter shows, and saving sends the whole list only if at least one day is checked.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.AlarmPickerAdapter;
import com.lanvolia.heart.model.AlarmModel;

import java.util.ArrayList;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_datapicker)
public class DataPickerAct extends PELMENEXBaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    @EWidget(id = R.id.title)
    private TextView titleView;
    @EWidget(id = R.id.listView)
    private ListView listView;
    @EWidget(id = R.id.btnSave)
    private Button saveButton;

    private BaseAdapter adapter;
    /**
     * Shared with AlarmPickerAdapter, so flags changed in onItemClick appear after
     * notifyDataSetChanged.
     */
    private ArrayList<AlarmModel> alarmModels = null;
    private DataType dataType;
    private String[] dayNames;

    @Override
    public void handleException(SoftException softException) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Saved state wins over the intent, so toggles made before the activity was recreated are
        // kept.
        if (savedInstanceState != null) {
            dataType = (DataType) savedInstanceState.getSerializable("key");
            alarmModels = (ArrayList<AlarmModel>) savedInstanceState.getSerializable("dataList");
        } else {
            dataType = (DataType) getIntent().getSerializableExtra("key");
            alarmModels = (ArrayList<AlarmModel>) getIntent().getSerializableExtra("dataList");
        }
        titleView.setText(R.string.datapicker_act_week_choosen);
        // Must be loaded before onEnd, which adds one unchecked entry per name.
        dayNames = getResources().getStringArray(R.array.dayArrays);
        if (alarmModels == null || alarmModels.isEmpty()) {
            alarmModels = new ArrayList<>();
            onEnd();
        }
        adapter = new AlarmPickerAdapter(this, alarmModels);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public String[] listNotificationInterests() {
        // An empty array, so no notifications are delivered to this screen.
        return new String[0];
    }

    @Override
    public void registNotifications() {

    }

    @Override
    public void removeNotifications() {

    }

    @Override
    public void handNotification(INotification iNotification) {

    }

    private void onEnd() {
        for (String dayName : dayNames) {
            AlarmModel alarmModel = new AlarmModel();
            alarmModel.setIsCheck(false);
            alarmModel.setDay(dayName);
            alarmModels.add(alarmModel);
        }
    }

    private void saveSelection() {
        // The comma-joined string only serves to test whether any day is checked. E.g. with two
        // days checked it is non-empty, and the full list, unchecked entries included, is sent
        // with type 1048609 before the screen closes. With none checked, a toast asks for a choice
        // and the screen stays open.
        StringBuilder dates = new StringBuilder();
        for (AlarmModel item : alarmModels) {
            if (item.isCheck()) {
                dates.append(item.getDay()).append(",");
            }
        }
        if (dates.length() > 0) {
            int type = 1048609;
            sendNotification(new Notification(
                    "CMD_PROJECT_PUBLIC", mediatorName, type, alarmModels));
            finish();
        } else {
            showToast(R.string.datapicker_act_plese_choosen);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnSave:
                saveSelection();
                break;
            case R.id.goBack:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("key", dataType);
        // Saving the list keeps the current check flags when the activity is recreated.
        outState.putSerializable("dataList", alarmModels);
    }

    public enum DataType {
        /**
         * The only value; it is read from the "key" extra or saved state and saved back unchanged.
         */
        WEEK_DAY
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes alarmModels directly, which holds because the adapter was built on this
        // same list.
        AlarmModel alarmModel = alarmModels.get(position);
        if (alarmModel.isCheck()) {
            alarmModel.setIsCheck(false);
        } else {
            alarmModel.setIsCheck(true);
        }
        adapter.notifyDataSetChanged();
    }
}
