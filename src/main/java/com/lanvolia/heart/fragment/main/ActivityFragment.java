/*
 * Shows sport records as ViewPager pages and loads them in batches through the notification bus.
 * requestActivityData sends CMD_GET_ACTIVITY_DATA, which is handled by the ActivityDataCmd
 * registered in registNotifications. The reply comes back through handNotification as
 * RES_GET_ACTIVITY_DATA, and handleActivityData filters it into sportList, or into sportTotalList
 * for the I3 model; it also updates the calorie text, indicator icons and empty view, and may ask
 * for the next batch. onPageSelected asks for more as the user nears the last page. reloadData
 * resets all paging state and restarts at offset 0 on view creation, on resume and on one public
 * notification type.
 */
package com.lanvolia.heart.fragment.main;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.AddGpsSportAct;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.TargetSetting;
import com.lanvolia.heart.adapter.ActivityAdapter;
import com.lanvolia.heart.adapter.ActivityViewPager;
import com.lanvolia.heart.adapter.ScalePageTransformer;
import com.lanvolia.heart.command.ActivityDataCmd;
import com.lanvolia.heart.model.SportTypeStateModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.ui.CircleRefreshLayout;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SportNewType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_activity)
public class ActivityFragment extends PELMENEXBaseFragment implements
        OnPageChangeListener, OnClickListener,CircleRefreshLayout.RefreshListener {

    @EWidget(id = R.id.btnAdd)
    private Button addButton;
    @EWidget(id = R.id.total_Calorie)
    private TextView totalCalorieText;
    @EWidget(id = R.id.page_container)
    private RelativeLayout pageContainer;
    @EWidget(id = R.id.viewpager)
    ActivityViewPager viewPager;
    @EWidget(id = R.id.img1)
    private ImageView indicatorDot1;
    @EWidget(id = R.id.img2)
    private ImageView indicatorDot2;
    @EWidget(id = R.id.img3)
    private ImageView indicatorDot3;
    @EWidget(id = R.id.img4)
    private ImageView indicatorDot4;
    @EWidget(id = R.id.img5)
    private ImageView indicatorDot5;
    @EWidget(id = R.id.layout_null_activity)
    private RelativeLayout emptyLayout;
    private ActivityAdapter adapter;

    @EWidget(id = R.id.iv_gps_sport )
    private ImageView gpsSportButton;



    /**
     * Records for the models that are not I3. initAdapter replaces it with an empty list, and
     * handleActivityData appends to it under dataListLock.
     */
    ArrayList<TbV3SportModel> sportList = null;
    /**
     * Totals that take the place of sportList when BraceletUtils.isI3Model() is true; in that case
     * they decide the empty view and the offscreen limit.
     */
    private ArrayList<TbV3SportTotalModel> sportTotalList = null;
    /**
     * Only reloadData uses this field, always with the value 0; handleActivityData declares its
     * own local offset.
     */
    int offset = 0;
    /**
     * Index set by onPageSelected. updateViewPager re-centres the pager only while it is 0.
     */
    private int currentPage = 0;
    /**
     * Upper bound for F1/P1/P2 paging, taken from replies; a reply replaces it only with a value
     * above 0, and while it is 0 handleActivityData sends no follow-up requests.
     */
    private int firstLoadId = 0;
    /**
     * Grows by 10 with each F1/P1/P2 reply; loadedCount - 1 is the offset of the next request for
     * those models.
     */
    private int loadedCount = 0;
    /**
     * Filled in initView in the order 3, 2, 4, 1, 5, so the first sport type is drawn on the third
     * dot image.
     */
    private List<ImageView> indicatorDots = new ArrayList<ImageView>();
    /**
     * Monitor shared by handleActivityData and updateViewPager, so the lists are not changed while
     * they are being handed to the adapter.
     */
    private final String dataListLock = "data_list_lock";
    /**
     * lastSportCount holds sportList's size after the previous reply; the same size after the next
     * reply means that batch added nothing.
     */
    int lastSportCount,touchDownX,touchDownY,touchUpX,touchUpY;
    @EWidget(id = R.id.refresh_layout)
    CircleRefreshLayout refreshLayout;

    /**
     * Appends to originalList each new record whose date, start time and sport type, compared with
     * ==, match no existing record. Example: the original holds (d, 100, 1) and the new list holds
     * (d, 100, 1) and (d, 200, 1), so only the second is appended. Matches are collected in temp,
     * so new records are never compared with each other. An empty original list takes the whole
     * new list, and a null originalList is left untouched.
     */
    private void mergeSportList(List<TbV3SportModel> originalList, List<TbV3SportModel> newList) {
        if (originalList != null && originalList.size() > 0 && newList != null && newList.size() > 0) {
            List<TbV3SportModel> temp = new ArrayList<TbV3SportModel>();
            boolean exist = false;
            for (TbV3SportModel newModel : newList) {
                exist = false;
                for (TbV3SportModel originalModel : originalList) {
                    if (originalModel.getDate() == newModel.getDate()
                            && originalModel.getStart_time() == newModel.getStart_time()
                            && originalModel.getSport_type() == newModel.getSport_type())

                    {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    temp.add(newModel);
                }
            }
            originalList.addAll(temp);
        } else if (originalList != null && originalList.size() == 0) {
            originalList.addAll(newList);
        }
    }

    /**
     * Acts only when the payload is a HashMap whose "date" entry equals today formatted as
     * yyyyMMdd; it then posts ActivityRefreshTask on the main looper 500 ms later. Any other date
     * or payload type is ignored.
     */
    private void handleDateChange(INotification notification) {
        Object date = notification.getObj();
        if (date instanceof HashMap) {
            HashMap<String, Object> dict = (HashMap<String, Object>) date;
            String currentDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
            if (dict.get("date").toString().equals(currentDate)) {
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityRefreshTask(this), 500);
            }
        }
    }

    /**
     * Handles one data reply. A failing cast or lookup is caught and printed, and the finally
     * block always stops the refresh spinner, so a failed reply still ends a pull-to-refresh.
     */
    private void handleActivityData(INotification notification) {
        try {
            HashMap<String, Object> dictionary = (HashMap<String, Object>) notification.getObj();
            // Offset of the batch this reply answers; this local hides the field of the same name.
            int offset = (int) dictionary.get("data_value");
            if (dictionary.containsKey("sportCalories") && dictionary.get("sportCalories") != null) {
                double totalCalorie = (double) dictionary.get("sportCalories");
                // The calorie total is truncated, not rounded: 123.9 is shown as 123.
                totalCalorieText.setText(getString(R.string.calerie, (int) totalCalorie + ""));
            }
            if (dictionary.containsKey("sportNewTypeArrayList") && dictionary.get("sportNewTypeArrayList") != null) {
                ArrayList<SportTypeStateModel> sportNewTypeArrayList = (ArrayList<SportTypeStateModel>) dictionary.get("sportNewTypeArrayList");
                if (sportNewTypeArrayList != null && sportNewTypeArrayList.size() != 0) {
                    // Every dot is hidden first so that types from an earlier reply do not linger;
                    // then dot i shows the icon of the i-th sport type.
                    for (int i = 0; i < indicatorDots.size(); i++) {
                        indicatorDots.get(i).setVisibility(View.INVISIBLE);
                    }
                    for (int i = 0; i < sportNewTypeArrayList.size(); i++) {
                        SportTypeStateModel model = sportNewTypeArrayList.get(i);
                        SportNewType sportNewType = model.getmSportNewType();
                        indicatorDots.get(i).setVisibility(View.VISIBLE);
                        BraceletUtils.setSportIcon(indicatorDots.get(i), sportNewType.getSportRes());
                        if (model.isCompleate()) {
                            Log.d("beautiful", ": " + model.getmSportNewType());
                        }
                    }
                }
            }
            if (dictionary.get("firstLoadId") != null) {
                int tempFirstLoadId = (int) dictionary.get("firstLoadId");
                // Only a positive id replaces the stored one, so a reply without one keeps the
                // earlier bound.
                if (tempFirstLoadId > 0) {
                    firstLoadId = tempFirstLoadId;
                }
            }


            if (dictionary.get("dataList") != null) {
                ArrayList<TbV3SportModel> sportModelList = (ArrayList<TbV3SportModel>) dictionary.get("dataList");
                ArrayList<TbV3SportTotalModel> totalList = new ArrayList<>();
                // For the I3 model the same dataList object also serves as the totals list.
                if (BraceletUtils.isI3Model())
                    totalList = (ArrayList<TbV3SportTotalModel>) dictionary.get("dataList");
                if (BraceletUtils.isF1OrP1OrP2Model()) {
                    // Each reply moves the paging position forward by a fixed 10 before filtering,
                    // whatever the batch holds.
                    loadedCount += 10;
                    TbV3SportModel model;
                    // The loop walks backwards so that remove(i) never shifts entries it has not
                    // visited yet. It drops zero-length records and type 1 records whose end minus
                    // start is 10 or less: with start 100, an end of 105 is removed and an end of
                    // 111 stays.
                    for (int i = sportModelList.size() - 1; i >= 0; i--) {
                        model = sportModelList.get(i);
                        if (model.getEnd_time() - model.getStart_time() == 0) {
                            sportModelList.remove(i);
                        } else if (model.getSport_type() == 1 && (model.getEnd_time() - model.getStart_time() <= 10)) {
                            sportModelList.remove(i);
                        }
                    }
                }
                synchronized (dataListLock) {
                    if (BraceletUtils.isF1OrP1OrP2Model()) {
                        mergeSportList(sportList, sportModelList);
                    } else {
                        // Other models append a batch only when its offset equals the current
                        // size, so a late or repeated reply is ignored. With 10 records held, a
                        // reply for offset 10 is added and one for offset 0 is not.
                        if (offset == sportList.size()) {
                            sportList.addAll(sportModelList);
                        }
                        if (offset == sportTotalList.size()) {
                            sportTotalList.addAll(totalList);
                        }
                    }
                }

                // The empty view follows sportTotalList for the I3 model and sportList for the
                // others.
                if (sportList.size() == 0 && !BraceletUtils.isI3Model()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.invalidate();
                } else if (sportTotalList.size() == 0 && BraceletUtils.isI3Model()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.invalidate();
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    emptyLayout.invalidate();
                }


                // The pager is refreshed only when this reply brought records.
                if (sportModelList.size() > 0 || totalList.size() > 0) {
                    updateViewPager();
                }
                // Automatic follow-ups run only while loadedCount is within firstLoadId. One fires
                // when fewer than 2 records are kept after more than 8 were requested; another
                // fires when a reply leaves the size unchanged. Either asks for offset loadedCount
                // - 1. Example: with firstLoadId 35, a first reply that keeps 1 record leaves
                // loadedCount at 10, so offset 9 is requested.
                if (sportList.size() < 2 && loadedCount <= firstLoadId && firstLoadId != 0 && loadedCount > 8) {
                    Log.d("hinteen2", "onPageSelected: loadData");
                    requestActivityData(loadedCount - 1);
                }  else if (lastSportCount == sportList.size()  && loadedCount <= firstLoadId && firstLoadId != 0 && loadedCount > 0 ) {

                    requestActivityData(loadedCount - 1);

                }
                lastSportCount = sportList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            refreshLayout.finishRefreshing();
        }
    }

    /**
     * Offset of the most recent request, used to drop an immediate repeat.
     */
    int lastRequestedOffset = 0;

    /**
     * Sends a request unless it repeats the previous nonzero offset: two page selections asking
     * for 19 send only one request. Offset 0 always goes out, so a reload is never blocked.
     */
    final void requestActivityData(int offset) {
        if (offset == 0 || lastRequestedOffset != offset) {
            lastRequestedOffset = offset;
            try {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("offset", offset);
                map.put("firstLoadId", firstLoadId);
                sendNotification(new Notification("CMD_GET_ACTIVITY_DATA", mediatorName,
                        map));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets paging and starts over. initAdapter runs first so that the reply for offset 0 lands
     * in a new adapter and fresh, empty lists. firstLoadId is cleared before the request because
     * the request carries it.
     */
    final void reloadData() {
        initAdapter();
        offset = 0;
        currentPage = 0;
        firstLoadId = 0;
        loadedCount = 0;
        requestActivityData(offset);
    }

    /**
     * The add button is hidden for the I3 model; for other models it is shown and its clicks go to
     * onClick.
     */
    private void updateAddButton() {
        if (BraceletUtils.isI3Model()) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }
    }

    private void openTargetSetting() {
        startActivity(new Intent(getActivity(), TargetSetting.class));
    }


    /**
     * Keeps every loaded page alive by setting the offscreen limit to the list size, then hands
     * both lists to the adapter under the lock.
     */
    private void updateViewPager() {
        if (BraceletUtils.isI3Model()) {
            viewPager.setOffscreenPageLimit(sportTotalList.size());
        } else {
            viewPager.setOffscreenPageLimit(sportList.size());
        }
        synchronized (dataListLock) {
            adapter.updateData(sportList, sportTotalList);
        }
        // Only on the first page: switching to page 1 and back to 0 fires the page-change callback
        // for both, and that can trigger the next request through onPageSelected's paging check.
        if (currentPage == 0 && (sportList.size() > 0 || sportTotalList.size() > 0)) {
            viewPager.setCurrentItem(1);
            viewPager.setCurrentItem(0);
            viewPager.invalidate();
        }

    }

    /**
     * Creates the adapter and fresh lists; the old lists are dropped, not cleared.
     */
    private void initAdapter() {
        adapter = new ActivityAdapter(getActivity());
        viewPager.setAdapter(adapter);
        sportList = new ArrayList<TbV3SportModel>();
        sportTotalList = new ArrayList<TbV3SportTotalModel>();
    }

    /**
     * Asks for more when the user is within two pages of the end. F1/P1/P2 models request
     * loadedCount - 1 while within firstLoadId; with 12 records, selecting index 10 triggers it.
     * Other models need at least 10 records and request an offset equal to the list size. With 10
     * records, index 8 requests offset 10, which handleActivityData accepts because it equals the
     * size.
     */
    @Override
    public void onPageSelected(int index) {
        currentPage = index;
        Log.d("8888", "onPageSelected: " + index);
        Log.d("8888", "onPageSelected mDataList size: " + sportList.size());
        if (BraceletUtils.isF1OrP1OrP2Model()) {
            if (sportList.size() > 0 && index + 2 >= sportList.size() && loadedCount <= firstLoadId) {
                Log.d("hinteen2", "onPageSelected: loadData");
                requestActivityData(loadedCount - 1);
            }
        } else {
            if (sportList.size() >= 10 && index + 2 >= sportList.size()) {
                requestActivityData(sportList.size());
            }
        }
    }

    @Override
    public void getDialog() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * The load is deferred by 3 s through ActivityLoadTask; handleActivityData ends the refresh
     * animation when a reply arrives.
     */
    @Override
    public void onRefresh() {
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityLoadTask(this), 3000);
    }

    /**
     * Data replies go to handleActivityData. Among public notifications, type 1048625 goes to
     * handleDateChange, and type 1048599 rebuilds the adapter, restarts loading and re-checks the
     * add button.
     */
    @Override
    public void handNotification(INotification notification) {
        if ("RES_GET_ACTIVITY_DATA".equals(notification.getName())) {
            handleActivityData(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 1048625:
                    handleDateChange(notification);
                    break;
                case 1048599: {
                    adapter = new ActivityAdapter(getActivity());
                    viewPager.setAdapter(adapter);
                    reloadData();
                    updateAddButton();
                    break;
                }
            }

        }
    }

    /**
     * Wires the views and starts the first load. Both the page container and the empty view are
     * rotated 180 degrees by a 1 ms animation, which leaves them turned. reloadData runs last,
     * after the page-change listener is set, so the first batch goes through onPageSelected.
     */
    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        indicatorDots.add(indicatorDot3);
        indicatorDots.add(indicatorDot2);
        indicatorDots.add(indicatorDot4);
        indicatorDots.add(indicatorDot1);
        indicatorDots.add(indicatorDot5);
        updateAddButton();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnClickListener(this);
        gpsSportButton.setOnClickListener(this);
        ObjectAnimator animator = ObjectAnimator.ofFloat(pageContainer, "rotation",
                new float[]{0f, 180f});
        animator.setDuration(1);
        animator.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(emptyLayout, "rotation",
                new float[]{0f, 180f});
        animator2.setDuration(1);
        animator2.start();

        viewPager.setPageTransformer(true, new ScalePageTransformer());
        pageContainer.setOnTouchListener(new ActivityTouchListener(this));
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnTouchListener(touchListener);
        reloadData();
    }

    /**
     * Created together with the fragment, so it already exists when initView attaches it to the
     * pager.
     */
    View.OnTouchListener touchListener = new ActivityTouchListener2(this);

    @Override
    public String[] listNotificationInterests() {

        return new String[]{"RES_GET_ACTIVITY_DATA",
                "RES_PROJECT_PUBLIC"};
    }

    /**
     * The add button opens TargetSetting and the GPS icon opens AddGpsSportAct; any other view,
     * refreshLayout included, reaches the default branch.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnAdd:
                openTargetSetting();
                break;
            case R.id.iv_gps_sport:
                startActivity(new Intent(getActivity(), AddGpsSportAct.class));

                  break;
            default:
                break;
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Reloads from offset 0 on every resume, so returning from TargetSetting or AddGpsSportAct
     * shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    /**
     * Registers ActivityDataCmd as the handler for the command that requestActivityData sends;
     * removeNotifications takes it away again.
     */
    @Override
    public void registNotifications() {
        registNotification("CMD_GET_ACTIVITY_DATA", new ActivityDataCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_ACTIVITY_DATA");
    }

}
