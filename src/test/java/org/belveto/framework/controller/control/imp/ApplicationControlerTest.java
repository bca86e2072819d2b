/*
 * Drives the controller with two test types: EchoCmd, which a Probe registers under CMD_ECHO, and
 * Probe, a layout mediator that records each notification it is handed. A CMD_ECHO sent by one
 * Probe runs EchoCmd, which turns its payload into a string on a worker thread and returns it as
 * RES_ECHO addressed to the sending mediator. The test polls the main looper until it arrives. A
 * CMD_PUBLIC sent through Facede must reach every Probe that lists RES_PUBLIC and no other.
 */
package org.belveto.framework.controller.control.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.view.BaseLinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Dispatch through the controller: private command results and the public broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class ApplicationControlerTest {

    /** Echoes the payload back as RES_ECHO from a worker thread. */
    static class EchoCmd extends ComplexCmd {
        private INotification note;

        @Override
        public void excute(INotification notifi) {
            // Kept because handleCompleted only gets the data and needs the sender's mediator name
            // to address the reply.
            note = notifi;
            doRunNewThread(notifi.getObj(), new OnRunInNewThread<Object>() {
                @Override
                public Object run(Object crossResult) {
                    // crossResult is the payload handed to doRunNewThread, so "a" comes back as
                    // "echo:a".
                    return "echo:" + crossResult;
                }
            });
        }

        @Override
        public void handleCompleted(Object data) {
            addComplexResult(new Notification("RES_ECHO", note.getMediatorName(), data));
        }
    }

    /** A layout mediator that records what it is handed. */
    static class Probe extends BaseLinearLayout {
        final List<INotification> received = new ArrayList<INotification>();
        String[] interests;

        Probe(String... interests) {
            super(RuntimeEnvironment.getApplication());
            this.interests = interests;
        }

        @Override
        public void initView(View rootView, Bundle savedInstanceState) {
        }

        @Override
        public String[] listNotificationInterests() {
            return interests;
        }

        @Override
        public void registNotifications() {
            registNotification("CMD_ECHO", new EchoCmd());
        }

        @Override
        public void removeNotifications() {
            removeNotification("CMD_ECHO");
        }

        @Override
        public void handNotification(INotification notification) {
            // Results must be delivered on the main thread even though EchoCmd works on another.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            received.add(notification);
        }

        @Override
        public void handleException(SoftException mSoftException) {
        }
    }

    @Test
    public void commandResultReachesOnlyTheSender() throws Exception {
        Probe sender = new Probe("RES_ECHO");
        Probe other = new Probe("RES_ECHO");

        sender.sendNotification(new Notification("CMD_ECHO", sender.getMediatorName(), "a"));
        // Polls up to 200 times at 10 ms; each idle lets the worker's posted result run.
        for (int i = 0; i < 200 && sender.received.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, sender.received.size());
        assertEquals("RES_ECHO", sender.received.get(0).getName());
        assertEquals("echo:a", sender.received.get(0).getObj());
        // other also lists RES_ECHO yet gets nothing: a command result goes only to the mediator
        // named in it.
        assertTrue(other.received.isEmpty());
    }

    @Test
    public void publicBroadcastReachesEachInterestedMediator() {
        Probe first = new Probe(INotification.RES_PUBLIC);
        Probe second = new Probe("RES_ECHO", INotification.RES_PUBLIC);
        Probe deaf = new Probe("RES_ECHO");

        // The mediator name is empty; the type 1048576 and the payload must arrive unchanged.
        Facede.getInstance().sendNotification(new Notification(INotification.CMD_PUBLIC, "", 1048576, "p"));
        // The test expects a single idle pass to deliver the broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        for (Probe probe : new Probe[]{first, second}) {
            assertEquals(1, probe.received.size());
            assertEquals(INotification.RES_PUBLIC, probe.received.get(0).getName());
            assertEquals(1048576, probe.received.get(0).getType());
            assertEquals("p", probe.received.get(0).getObj());
        }
        // deaf lists only RES_ECHO, so the broadcast skips it.
        assertTrue(deaf.received.isEmpty());
    }
}
