package com.talvonix.brahman.dashboard;

import android.view.Gravity;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugDrawerTest {
    @Test
    public void debug() {
        TestSupport.backend();
        MainActivity main = Dash.open("9400000999");
        System.out.println("DBG width=" + MainActivity.drawer_layout.getWidth() + " child=" + main.findViewById(com.galvolio.brahman.R.id.llDrawer).getWidth());
        MainActivity.ivMenu.performClick();
        for (int i = 0; i < 5; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            System.out.println("DBG open=" + MainActivity.drawer_layout.isDrawerOpen(Gravity.START) + " visible=" + MainActivity.drawer_layout.isDrawerVisible(Gravity.START));
        }
    }
}
