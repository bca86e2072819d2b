/*
 * Base activity that plugs each screen into the application controller as a mediator. On creation
 * it builds a unique mediator name and applies the title, fullscreen and keep-screen-on window
 * flags chosen by overridable hooks. It then sets up the layout and annotated widgets through
 * ViewUtil and registers itself and its notifications; onDestroy undoes the registration. The
 * mediatorName is passed with every command registration, removal and sent notification, so it has
 * to be set before any of those calls. mState tracks the lifecycle as CREATE, STOP or DESTORY.
 */
package org.belveto.framework.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.belveto.framework.controller.control.imp.EXCEPTION_TYPE;
import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.ICommand;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.viewMode.imp.ActState;
import org.belveto.framework.model.viewMode.interf.IMediator;
import org.belveto.framework.view.util.ViewUtil;

public abstract class BaseActivity extends FragmentActivity implements IMediator {
    /**
     * 界面框的名字，定义最后的界面名字如：LoginActivity50061212456589
     */
    public String mediatorName;
    /**
     * 记录界面状态
     */
    public ActState mState;
    /**
     * 避免不必要的逻辑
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
        Intent i = new Intent(this, aClass);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        startActivity(i);
    }

    @Override
    public final synchronized void createMediatorName() {
        // Built from the simple class name, then the current milliseconds, then a random number
        // from 0 to 999; e.g. LoginActivity at 1000 ms with Math.random() 0.4567 gives
        // "LoginActivity1000456".
        mediatorName = this.getClass().getSimpleName() + String.valueOf(System.currentTimeMillis()) + (int) (Math.random() * 1000);
    }

    /**
     * 处理控制器发来的界面操作，默认不做处理
     *
     * @param interrupts
     * @param obj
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
     * 是否需要系统标题
     *
     * @return 默认是返回true、显示
     */
    public boolean hasTitle() {
        return true;
    }

    /**
     * 初始化界面
     *
     * @param rootView           跟视图
     * @param savedInstanceState 需要存储的数据的束
     */
    public abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * 是否需要全屏状态显示
     *
     * @return 默认返回false，表示不需要全屏显示
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 是否保持屏幕常亮
     *
     * @return 默认返回false.不保持常亮状态
     */
    public boolean keepScreenLight() {
        return false;
    }

    /**
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重置创建标识
        isCreated = false;
        // 设置状态
        mState = ActState.CREATE;
        // 创建界面的识别名称
        createMediatorName();
        // 不需要系统标题时隐藏标题
        if (!hasTitle()) {
            // Window features have to be requested before content is added to the window, so this
            // runs ahead of the layout setup below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // 设置程序是否全屏显示
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 设置是否保持屏幕常亮
        if (keepScreenLight()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Holds the layout index; -1 skips initView, whether initWindow returned it or the catch
        // block set it.
        int viewIndex;
        // 初始化窗口
        try {
            // 根据注解初始化Activity
            viewIndex = ViewUtil.initWindow(this);
            // 注解activity下的组件获取加载
            ViewUtil.initWidget(this);
            // 服务总管 注册界面
            ApplicationControler.getInstance().registMediator(this);
            // 界面注册通告
            registNotifications();
        } catch (Exception e) {
            // 错误异常封闭
            SoftException mSoftException = new SoftException(EXCEPTION_TYPE.XML_FILE_NOT_FOUND,
                    "XML layout file Not found or error", new Notification("", null, null));
            // On any setup failure the error is reported through handleException with an
            // empty-named notification. The activity still registers with the controller and
            // registers its notifications, so registration happens on both paths.
            handleException(mSoftException);
            // 打印异常
            Logs.logE(e);
            // 服务总管 注册界面
            ApplicationControler.getInstance().registMediator(this);
            // 界面注册通告
            registNotifications();
            viewIndex = -1;
        }
        if (viewIndex != -1) {
            // Passes the window's decor view as the root for the subclass's view setup.
            initView(getWindow().getDecorView(), savedInstanceState);
        }
    }

    /**
     * Notifications are removed before the mediator is dropped, and both happen before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        // 移除所有的通告
        removeNotifications();
        // 服务总管 移除界面
        ApplicationControler.getInstance().removeMediator(mediatorName);
        // 设置销毁状态
        mState = ActState.DESTORY;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mState = ActState.STOP;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume comes straight after onCreate, so it only sets the flag. Every later
        // resume, e.g. returning from another activity, sets mState back to CREATE and calls
        // showNotify.
        if (!isCreated) {
            // 标识已经创建了一次
            isCreated = true;
        } else {
            mState = ActState.CREATE;
            // 重写此方法主要实现 界面返回时的 小的便捷更新操作
            showNotify();
        }
    }

    @Override
    protected void onStop() {
        mState = ActState.STOP;
        super.onStop();
    }

    @Override
    public final void quitFullScreen() {
        // Clears FLAG_FULLSCREEN by masking it out of the current window attributes, then also
        // clears FLAG_LAYOUT_NO_LIMITS.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 注册通告命令
     *
     * @param note 通告名称
     * @param cmd  命令
     */
    @Override
    public void registNotification(String note, ICommand cmd) {
        // The mediatorName ties the command to this screen in the controller; removeNotification
        // passes the same name, so it must not change between the two calls.
        ApplicationControler.getInstance().registCommand(note, mediatorName, cmd);

    }

    /**
     * 移除通告命令
     *
     * @param note 通告名称
     */
    @Override
    public void removeNotification(String note) {
        ApplicationControler.getInstance().removeCommand(note, mediatorName);
    }

    @Override
    public void sendNotification(INotification note) {
        ApplicationControler.getInstance().sendNotification(mediatorName, note);
    }

    @Override
    public final void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
        // The message is looked up by resource id and shown for the short duration.
        String message = getString(resId);
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * timer is handed to Toast.makeText as the duration, e.g. Toast.LENGTH_LONG.
     */
    public void showToast(int resId, int timer) {
        String message = getString(resId);
        if (message != null) {
            Toast.makeText(this, message, timer).show();
        }
    }

    public void showToast(String message) {
        // Null, empty or whitespace-only text shows nothing, e.g. "  " trims to length 0.
        if (message != null && message.trim().length() >= 1) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
