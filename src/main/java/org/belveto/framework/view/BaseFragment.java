/*
 * Base fragment that joins the application controller as a mediator. onCreate builds the mediator
 * name. onCreateView inflates the layout chosen by ViewUtil.initFragement, binds annotated widgets
 * and registers the fragment and its notifications, and onViewCreated hands the view to initView.
 * When no layout is found, the fragment still registers, reports an XML_FILE_NOT_FOUND
 * SoftException through handleException and falls back to the default Fragment view. onDestroy
 * unregisters again, and onResume calls showNotify on every resume after the first.
 */
package org.belveto.framework.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.belveto.framework.controller.control.imp.EXCEPTION_TYPE;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.ICommand;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.viewMode.interf.IMediator;
import org.belveto.framework.view.util.ViewUtil;

public abstract class BaseFragment extends Fragment implements IMediator {
    /**
     * 界面框的名字，定义最后的界面名字如：LoginActivity50061212456589
     */
    public String mediatorName;

    /**
     * False until the first onResume; it lets later resumes be told apart from the first one.
     */
    private boolean isCreated;

    /**
     * 跳转到指定界面
     *
     * @param aClass
     */
    public void changeView(Class<? extends Activity> aClass) {
        changeView(aClass, null);
    }

    /**
     * 跳转到指定界面
     *
     * @param aClass
     * @param bundle
     */
    public void changeView(Class<? extends Activity> aClass, Bundle bundle) {
        // Builds the intent from the host activity returned by getActivity.
        Intent i = new Intent(getActivity(), aClass);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        startActivity(i);
    }

    @Override
    public final synchronized void createMediatorName() {
        // Uses the same naming as the activity: simple class name, then milliseconds, then a
        // random number from 0 to 999, e.g. "NewsFragment1000456".
        mediatorName = this.getClass().getSimpleName() + String.valueOf(System.currentTimeMillis()) + (int) (Math.random() * 1000);
    }

    /**
     * 处理控制器发来的界面操作，默认不做处理
     *
     * @param interrupts 拦截id
     * @param obj 执行的Ui对象
     */
    @Override
    public void doWithAction(int[] interrupts, Object obj) {
    }

    /**
     * 提供获取命令标识的方法，被关联此界面的命令标识为交互ID
     */
    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    /**
     * 按照生命周期绑定 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重置创建标识
        isCreated = false;
        // 创建界面的识别名称
        createMediatorName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化窗口
        int viewIndex = ViewUtil.initFragement(this);
        View contentView;
        // -1 means no layout was found; both branches register the fragment and its notifications
        // with the controller before anything else.
        if (viewIndex != -1) {
            // 服务总管 注册界面
            ApplicationControler.getInstance().registMediator(this);
            // 界面注册通告
            registNotifications();
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView = inflater.inflate(viewIndex, container, false);
            ViewUtil.initWidget(this, contentView);
        } else {
            // 服务总管 注册界面
            ApplicationControler.getInstance().registMediator(this);
            // 界面注册通告
            registNotifications();
            // 错误异常封闭
            SoftException mSoftException = new SoftException(EXCEPTION_TYPE.XML_FILE_NOT_FOUND,
                    "fragment XML layout file Not found or error", new Notification("", null, null));
            handleException(mSoftException);
            // The default Fragment.onCreateView returns null, so in this case the fragment has no
            // view of its own.
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return contentView;
    }

    /**
     * 按照生命周期绑定 销毁
     */
    @Override
    public void onDestroy() {
        // Unregisters in the reverse order of onCreateView: notifications first, then the mediator
        // itself.
        removeNotifications();
        // 服务总管 移除界面
        ApplicationControler.getInstance().removeMediator(mediatorName);
        super.onDestroy();
    }

    /**
     * 按照生命周期绑定 重新弹入前台Activity 的入口
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows creation and only sets the flag; each later one calls
        // showNotify.
        if (isCreated) {
            showNotify();
        } else {
            isCreated = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view returned by onCreateView exists, and passes that same view to
        // initView as the root.
        initView(view, savedInstanceState);
    }

    @Override
    public void quitFullScreen() {
    }

    /**
     * 注册通告命令
     *
     * @param note 通告名称
     * @param cmd 命令
     */
    @Override
    public final void registNotification(String note, ICommand cmd) {
        ApplicationControler.getInstance().registCommand(note, mediatorName, cmd);
    }

    /**
     * 移除通告命令
     *
     * @param note 通告名称
     */
    @Override
    public final void removeNotification(String note) {
        ApplicationControler.getInstance().removeCommand(note, mediatorName);
    }

    @Override
    public void sendNotification(INotification note) {
        ApplicationControler.getInstance().sendNotification(mediatorName, note);
    }

    @Override
    public void setFullScreen() {
    }

    /**
     * 重写此方法主要实现 界面返回时的 小的便捷更新操作
     */
    public void showNotify() {
    }

    /**
     * 快速提供吐丝的方法
     *
     * @param resId
     */
    public void showToast(int resId) {
        // The string is looked up through the fragment, and the toast uses the host activity as
        // its context.
        String message = getString(resId);
        if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId, int timer) {
        String message = getString(resId);
        if (message != null) {
            Toast.makeText(getActivity(), message, timer).show();
        }
    }

    public void showToast(String message) {
        // Unlike the resource-id versions, this one also skips the toast when the fragment has no
        // activity; null or blank text is ignored as well.
        if (message != null && message.trim().length() >= 1 && getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
