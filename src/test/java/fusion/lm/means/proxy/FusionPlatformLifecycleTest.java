/*
 * Checks that FusionPlatformLifecycle passes application and activity lifecycle calls on to the
 * channel module named in the manifest metadata, here TestModule, and writes each step to the
 * trace file. setUp clears the singleton by reflection, registers TestModule and empties its call
 * list, then gets a new instance. trace reads SdkFileUtil.TRACE_FILE from the app's external files
 * directory. The tests compare TestModule.calls in exact order and look for numbered steps in the
 * trace text.
 */
package fusion.lm.means.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.ds.game.sdk.MyDsSDK;

import fusion.lm.TestModule;
import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.utils.various.SdkFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class FusionPlatformLifecycleTest {

    private Application app;
    private FusionPlatformLifecycle life;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test in Robolectric's shared class loader: start from a new one.
        Field instance = FusionPlatformLifecycle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the getInstance call below build a new lifecycle
        // after the module has been registered.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        TestEnv.meta().putString("fusion_lm_module", TestModule.class.getName());
        // calls is static, so entries left by earlier tests are removed here.
        TestModule.calls.clear();
        life = FusionPlatformLifecycle.getInstance();
    }

    private String trace() throws Exception {
        File file = new File(app.getExternalFilesDir(null), SdkFileUtil.TRACE_FILE);
        // Read whole as UTF-8; if the file is missing the test fails with an exception.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void applicationHooksReachTheChannelModulesApplicationSide() throws Exception {
        // Set to false before the hooks run; the test then expects ReleaseSwitch.ON_LINE to be
        // false.
        TestEnv.meta().putBoolean("fusion_lm_online", false);

        life.onApplicationAttachBaseContext(app, app.getBaseContext());
        life.onApplicationCreate(app);
        life.onApplicationConfigurationChanged(app, new Configuration());
        life.onTerminate(app);

        // The application-side configuration call is recorded with an app. prefix, telling it
        // apart from the activity's onConfigurationChanged.
        assertEquals(Arrays.asList("onAttachBaseContext", "onCreate", "app.onConfigurationChanged", "onTerminate"),
                TestModule.calls);
        // WeiMiao handed the Application to its DsApplication, which gave it to the Ds SDK.
        assertSame(app, MyDsSDK.getInstance().getContext());
        assertFalse(ReleaseSwitch.ON_LINE);
        String trace = trace();
        // Checks order within the trace: the attach entry must be written before the create entry,
        // and the configuration entry before the terminate entry.
        assertTrue(trace, trace.indexOf("18.onApplicationAttachBaseContext") < trace.indexOf("19.onApplicationCreate"));
        assertTrue(trace, trace.indexOf("20.onApplicationConfigurationChanged") < trace.indexOf("21.onApplicationTerminate"));
    }

    @Test
    public void activityLifecycleReachesTheChannelModule() throws Exception {
        life.onApplicationAttachBaseContext(app, app.getBaseContext());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the calls made while the activity was built, so only the direct calls below are
        // compared.
        TestModule.calls.clear();

        life.onStart(activity);
        life.onResume(activity);
        life.onWindowFocusChanged(activity, true);
        life.onNewIntent(activity, new Intent());
        // The recorded entry includes the request and result codes; RESULT_OK is -1, which gives
        // onActivityResult 7 -1.
        life.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        life.onRequestPermissionsResult(activity, 9, new String[0], new int[0]);
        life.onConfigurationChanged(activity, new Configuration());
        life.onBackPressed(activity);
        life.onPause(activity);
        life.onStop(activity);
        life.onRestart(activity);
        life.onDestroy(activity);

        // The list follows the call order above, not the numbering in the trace.
        List<String> expected = Arrays.asList("onStart", "onResume", "onWindowFocusChanged true", "onNewIntent",
                "onActivityResult 7 -1", "onRequestPermissionsResult 9", "onConfigurationChanged", "onBackPressed",
                "onPause", "onStop", "onRestart", "onDestroy");
        assertEquals(expected, TestModule.calls);
        String trace = trace();
        // Only the presence of each trace entry is checked here, not their order.
        for (String step : new String[]{"6.onActivityResult", "7.onConfigurationChanged", "8.onResume", "9.onPause",
                "10.onStart", "11.onRestart", "12.onStop", "13.onDestroy", "14.onNewIntent",
                "15.onRequestPermissionsResult", "16.onWindowFocusChanged", "17.onBackPressed"}) {
            assertTrue(step, trace.contains(step));
        }
        // FusionActivityLifecycleCallback, registered on the Application, followed the activity.
        boolean followed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fusion_lm_sdk")) {
            // The callback logs the activity's class name with the event under this tag; one
            // resumed entry is enough.
            followed |= item.msg.equals("android.app.Activity onActivityResumed");
        }
        assertTrue(followed);
    }
}
