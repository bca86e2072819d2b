/*
 * Checks that the framework inflates the layout named by @ELayout and fills each @EWidget field
 * with the view of that id, once for a BaseActivity and once for a BaseFragment. Both test types
 * use a stock list-item layout and bind its text1 TextView. Their notification methods are empty
 * and they list no interests. Each test compares the bound field by identity with the view looked
 * up in the inflated root.
 */
package org.belveto.framework.view.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.view.BaseActivity;
import org.belveto.framework.view.BaseFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * @ELayout inflates the mediator's layout and @EWidget binds its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class ViewUtilTest {

    @ELayout(Layout = android.R.layout.simple_list_item_1)
    public static class BoundActivity extends BaseActivity {
        /**
         * Private, so binding has to reach private fields; the enclosing test class may still read
         * it.
         */
        @EWidget(id = android.R.id.text1)
        private TextView text;
        /**
         * Captured in initView so the test can search the root the framework inflated.
         */
        View root;

        @Override
        public void initView(View rootView, Bundle savedInstanceState) {
            root = rootView;
        }

        @Override
        public String[] listNotificationInterests() {
            return new String[0];
        }

        @Override
        public void registNotifications() {
        }

        @Override
        public void removeNotifications() {
        }

        @Override
        public void handNotification(INotification notification) {
        }

        @Override
        public void handleException(SoftException mSoftException) {
        }
    }

    @ELayout(Layout = android.R.layout.simple_list_item_1)
    public static class BoundFragment extends BaseFragment {
        @EWidget(id = android.R.id.text1)
        TextView text;

        @Override
        public void initView(View rootView, Bundle savedInstanceState) {
        }

        @Override
        public String[] listNotificationInterests() {
            return new String[0];
        }

        @Override
        public void registNotifications() {
        }

        @Override
        public void removeNotifications() {
        }

        @Override
        public void handNotification(INotification notification) {
        }

        @Override
        public void handleException(SoftException mSoftException) {
        }
    }

    @Test
    public void activityWidgetsAreBound() {
        // setup() drives the activity through its lifecycle to visible, so initView and binding
        // have run before the checks.
        BoundActivity activity = Robolectric.buildActivity(BoundActivity.class).setup().get();

        assertNotNull(activity.text);
        // assertSame: the field must be the very view in the inflated layout, not a fresh one.
        assertSame(activity.text, activity.root.findViewById(android.R.id.text1));
    }

    @Test
    public void fragmentWidgetsAreBound() {
        // A plain FragmentActivity hosts the fragment, so only the fragment's own binding is
        // exercised.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BoundFragment fragment = new BoundFragment();
        // commitNow runs the transaction at once, so the fragment's view exists before the
        // assertions.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertNotNull(fragment.text);
        assertSame(fragment.text, fragment.getView().findViewById(android.R.id.text1));
    }
}
