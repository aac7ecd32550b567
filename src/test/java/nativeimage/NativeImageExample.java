/*
 * Plays the Flutter engine's part by hand. The arguments name a method and its arguments, the
 * plug-in is attached to a BinaryMessenger, and one MethodCall is sent on the channel. Whichever
 * reply comes back is printed, then the plug-in is detached. main carries the arguments through a
 * system property because JUnit runs the test with none.
 */
package nativeimage;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Does the Flutter engine's part: attaches the plug-in, delivers one call on "native_image", detaches. */
@RunWith(RobolectricTestRunner.class)
public class NativeImageExample {
    public static void main(String[] args) {
        // Joined with newlines so run() can split them back into the method name and the pairs.
        System.setProperty("example.args", String.join("\n", args));
        org.junit.runner.Result run = JUnitCore.runClasses(NativeImageExample.class);
        for (Failure failure : run.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // The method name, then key=value pairs; whole numbers are passed as Integer.
        String[] args = System.getProperty("example.args", "getPlatformVersion").split("\n");
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            // The limit of 2 keeps any further '=' in the value, and each pair needs at least one
            // '='.
            String[] pair = args[i].split("=", 2);
            // A number outside the int range still matches the pattern but makes Integer.valueOf
            // throw.
            arguments.put(pair[0], pair[1].matches("-?\\d+") ? Integer.valueOf(pair[1]) : pair[1]);
        }
        BinaryMessenger messenger = new BinaryMessenger();
        FlutterPlugin.FlutterPluginBinding binding =
                new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
        NativeImagePlugin plugin = new NativeImagePlugin();
        plugin.onAttachedToEngine(binding);
        messenger.send("native_image", new MethodCall(args[0], arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("success: " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("error: " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("notImplemented");
            }
        });
        // The tests show that once the plug-in is detached, later calls answer notImplemented.
        plugin.onDetachedFromEngine(binding);
    }
}
