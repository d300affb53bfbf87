package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

import main.Game;
import main.MainCanvas;

// Sets up MicroEmulator's default device without a window, so that the game's canvas, fonts and images work in a test
final class Device {

    /**
     * Emulator and game are set up once per JVM; every call still resets the connection state
     * below.
     */
    private static boolean ready;

    static synchronized void init() throws Exception {
        if (!ready) {
            Headless headless = new Headless();
            // Headless keeps its Common in the private field "emulator", so it is read through
            // reflection.
            Field field = Headless.class.getDeclaredField("emulator");
            field.setAccessible(true);
            Common emulator = (Common) field.get(headless);
            emulator.initParams(new ArrayList(), new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
            // The launcher MIDlet becomes the current one, through which MicroEmulator finds images
            emulator.initMIDlet(true);
            // After initMIDlet, so the game's images and fonts are loaded through the current
            // MIDlet.
            Game.init(new MainCanvas());
            ready = true;
        }
        // Runs on every call, not only the first.
        Factory factory = Factory.getInstance();
        if (!factory.running) {
            // An earlier test's closed connection reports its end (the return to the title) before this test starts
            if (factory.readerThread != null) {
                // Bounded join, so a reader that never ends cannot hang the run.
                factory.readerThread.join(3000);
            }
            // and what it queued with no connection does not go out with the next one
            factory.queue = new PacketQueue(factory);
        }
    }
}
