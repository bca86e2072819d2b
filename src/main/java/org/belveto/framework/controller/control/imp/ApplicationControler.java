/*
 * Routes notifications using two concurrent maps keyed by mediator name: one for the mediators and
 * one for each mediator's commands by notification name. sendNotification takes one of three
 * routes: a public request is rebroadcast as a public response, a matching command runs on the
 * caller's thread, or the notification is posted to its target mediator. Posted deliveries are
 * re-checked on the main thread, so removing a mediator stops notifications still queued for it. A
 * notification that matches no route is dropped without any error.
 */
package org.belveto.framework.controller.control.imp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.belveto.framework.controller.net.http.client.ExceptionRespone;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.ICommand;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.viewMode.interf.IMediator;

/**
 * 服务总管：保存界面和各界面注册的命令，并分发通告。
 * <p/>
 * A CMD_PROJECT_PUBLIC notification becomes RES_PROJECT_PUBLIC for every mediator that lists it;
 * any other notification runs the command its mediator registered under that name, or, when none
 * is registered, is handed to the mediator it names if that mediator lists it. Mediators always
 * receive notifications and exceptions on the main thread.
 */
public class ApplicationControler {

    private static ApplicationControler instance;

    /**
     * 界面名字 -> 界面
     */
    private final Map<String, IMediator> mediators = new ConcurrentHashMap<String, IMediator>();

    /**
     * 界面名字 -> (通告名字 -> 命令)
     */
    private final Map<String, Map<String, ICommand>> commands = new ConcurrentHashMap<String, Map<String, ICommand>>();

    private ApplicationControler() {
    }

    /**
     * synchronized makes the null check and creation atomic, so concurrent first calls still share
     * one instance.
     */
    public static synchronized ApplicationControler getInstance() {
        if (instance == null) {
            instance = new ApplicationControler();
        }
        return instance;
    }

    /**
     * 注册界面，同名的界面只保留一份
     */
    public void registMediator(IMediator mediator) {
        // A mediator with no name is ignored. A later mediator with the same name replaces the
        // earlier one, and post then skips anything still queued for the replaced one.
        if (mediator != null && mediator.getMediatorName() != null) {
            mediators.put(mediator.getMediatorName(), mediator);
        }
    }

    /**
     * 移除界面和它注册的全部命令
     */
    public void removeMediator(String mediatorName) {
        // With its commands gone, notifications naming this mediator no longer run them, and
        // queued deliveries to it are discarded by the check in post.
        if (mediatorName != null) {
            mediators.remove(mediatorName);
            commands.remove(mediatorName);
        }
    }

    /**
     * 注册命令
     *
     * @param note         通告名字
     * @param mediatorName 界面名字
     * @param cmd          命令
     */
    public void registCommand(String note, String mediatorName, ICommand cmd) {
        if (note == null || mediatorName == null || cmd == null) {
            return;
        }
        Map<String, ICommand> map = commands.get(mediatorName);
        // The second get inside the lock stops two threads registering the first command for a new
        // name from each creating a map and losing one command.
        if (map == null) {
            synchronized (commands) {
                map = commands.get(mediatorName);
                if (map == null) {
                    map = new ConcurrentHashMap<String, ICommand>();
                    commands.put(mediatorName, map);
                }
            }
        }
        // Registering again under the same note and mediator replaces the earlier command.
        map.put(note, cmd);
    }

    /**
     * 移除命令
     */
    public void removeCommand(String note, String mediatorName) {
        if (note == null || mediatorName == null) {
            return;
        }
        Map<String, ICommand> map = commands.get(mediatorName);
        if (map != null) {
            map.remove(note);
        }
    }

    /**
     * 发送通告
     *
     * @param mediatorName 发出通告的界面名字
     * @param note         通告
     */
    public void sendNotification(String mediatorName, INotification note) {
        if (note == null || note.getName() == null) {
            return;
        }
        // 公共工程请求：转成公共工程响应，交给所有监听它的界面
        if (INotification.CMD_PUBLIC.equals(note.getName())) {
            // Only the name changes; mediator name, type and payload carry over, and the cache
            // flag, which the constructor does not take, is copied on the next line.
            Notification res = new Notification(INotification.RES_PUBLIC, note.getMediatorName(), note.getType(), note.getObj());
            res.setFromCache(note.isFromCache());
            // Loops over a snapshot. Every mediator listing the response name receives it, the
            // sender included, and commands are never consulted on this route.
            for (IMediator mediator : new ArrayList<IMediator>(mediators.values())) {
                if (isInterested(mediator, INotification.RES_PUBLIC)) {
                    post(mediator, res);
                }
            }
            return;
        }
        // 界面注册的命令
        ICommand cmd = findCommand(mediatorName, note.getName());
        // Example: sender A sends note X that names mediator B; A has no command for X, so B's
        // command for X runs.
        if (cmd == null && note.getMediatorName() != null && !note.getMediatorName().equals(mediatorName)) {
            cmd = findCommand(note.getMediatorName(), note.getName());
        }
        if (cmd != null) {
            // Runs synchronously on the caller's thread and ends routing, so the notification is
            // not also delivered to a mediator.
            cmd.excute(note);
            return;
        }
        // 命令的结果：交给通告所属的界面
        String target = note.getMediatorName() != null ? note.getMediatorName() : mediatorName;
        IMediator mediator = target == null ? null : mediators.get(target);
        // Delivered only if the target lists this exact name among its interests; otherwise the
        // notification is silently dropped.
        if (mediator != null && isInterested(mediator, note.getName())) {
            post(mediator, note);
        }
    }

    /**
     * 把异常交给对应的界面（主线程）
     *
     * @param e            异常
     * @param mediatorName 界面名字
     */
    public void ExcetionNotify(SoftException e, String mediatorName) {
        IMediator mediator = mediatorName == null ? null : mediators.get(mediatorName);
        if (mediator != null && e != null) {
            new Handler(Looper.getMainLooper()).post(new ExceptionRespone(mediator, e));
        }
    }

    private ICommand findCommand(String mediatorName, String note) {
        if (mediatorName == null) {
            return null;
        }
        Map<String, ICommand> map = commands.get(mediatorName);
        return map == null ? null : map.get(note);
    }

    private boolean isInterested(IMediator mediator, String name) {
        // Exact, case-sensitive match; a null interest list counts as no interests.
        String[] interests = mediator.listNotificationInterests();
        if (interests != null) {
            for (String interest : interests) {
                if (name.equals(interest)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void post(final IMediator mediator, final INotification note) {
        // Queued on the main looper, so delivery happens later on the main thread, even when the
        // sender is already on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 已经移除的界面不再接收通告
                if (mediators.get(mediator.getMediatorName()) != mediator) {
                    // The identity comparison also skips a mediator that was replaced by another
                    // with the same name, not only one that was removed.
                    return;
                }
                mediator.handNotification(note);
            }
        });
    }
}
