/*
 * Lists the stored GPS session totals and opens the details of a tapped one. initView requests the
 * data with CMD_GPS_TOTAL_LIST_DATA, which registNotifications binds to GpsTotalListCmd. The
 * RES_GPS_TOTAL_LIST_DATA reply is forwarded as a Message to GpsTotalListHandler. The adapter is
 * built over gpsTotalList, and tapping a row sends that list entry to GpsRecordAct under the extra
 * "model".
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.GpsTotalAdapter;
import com.lanvolia.heart.command.GpsTotalListCmd;
import com.lanvolia.heart.model.TbV3GpsTotalModel;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.show_gps_list)
public class ShowGPSListAct extends PELMENEXBaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {

    @EWidget(id = R.id.lv_show_list)
    ListView listView;
    @EWidget(id = R.id.back)
    ImageView backButton;

    /**
     * Row positions from onItemClick index into this list, so it must hold the same rows the
     * adapter shows.
     */
    List<TbV3GpsTotalModel> gpsTotalList = new ArrayList<>();
    Handler handler = new GpsTotalListHandler(this);
    GpsTotalAdapter adapter;

    @Override
    public void handNotification(INotification notification) {
        if ("RES_GPS_TOTAL_LIST_DATA".equals(notification.getName())) {
            // Only the reply object is passed on, as message.obj; the handler does not see the
            // notification name.
            Message message = Message.obtain();
            message.obj = notification.getObj();
            handler.sendMessage(message);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        adapter = new GpsTotalAdapter(this, gpsTotalList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Sent once when the view is built, so the list is loaded on opening and not again later.
        sendNotification(new Notification("CMD_GPS_TOTAL_LIST_DATA", mediatorName, false));

        backButton.setOnClickListener(this);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_GPS_TOTAL_LIST_DATA", "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GpsRecordAct.class);
        // Passing the model as an extra requires TbV3GpsTotalModel to be Serializable or
        // Parcelable.
        intent.putExtra("model", gpsTotalList.get(position));
        startActivity(intent);
    }

    @Override
    public void registNotifications() {
        // Binds the command used in initView; removeNotifications drops the same key.
        registNotification("CMD_GPS_TOTAL_LIST_DATA", new GpsTotalListCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GPS_TOTAL_LIST_DATA");
    }
}
