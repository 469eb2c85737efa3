package emu;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs a MIDlet in-process in MicroEmulator's headless mode (what org.microemu.app.Headless does,
 * but with our own EmulatorContext so platformRequest can be observed).
 *
 * MicroEmulator keeps its state in statics: use one emulator at a time per JVM
 * (surefire: reuseForks=false gives each test class a fresh JVM).
 */
public final class EmuHarness {

    /** Device descriptor on the test class path (src/main/device is a testResource dir). */
    public static final String DEVICE = "qvga/device.xml";

    /** MIDP key codes of this device (MicroEmulator's defaults). */
    public static final int KEY_SOFT_LEFT = -6, KEY_SOFT_RIGHT = -7;
    /**
     * MIDP key codes for the arrows and fire, as the game's getGameAction sees them.
     */
    public static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4, KEY_FIRE = -5;

    /**
     * Copy-on-write because the MIDlet's thread adds URLs while the test thread reads the list.
     */
    public final List<String> platformRequests = new CopyOnWriteArrayList<>();
    private final NoUiDisplayComponent displayComponent = new NoUiDisplayComponent();
    private Common common;

    private final EmulatorContext context = new EmulatorContext() {
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() { return displayComponent; }
        public InputMethod getDeviceInputMethod() { return inputMethod; }
        public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
        public FontManager getDeviceFontManager() { return fontManager; }

        public InputStream getResourceAsStream(String name) {
            // Resources resolve through the running MIDlet's own class, so they come from its
            // class path.
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            platformRequests.add(url);
            return false; // false = "the MIDlet need not exit first"
        }
    };

    private EmuHarness() {
    }

    /**
     * Starts the MIDlet and waits until it has set a current Displayable.
     *
     * @param options MicroEmulator options, e.g. "--usesystemclassloader" (MIDlet classes are the
     *                test's own classes: same statics), "--rms", "file", "--propertiesjad", path.
     *                The device and "--rms memory" are added unless given.
     */
    public static EmuHarness start(String midletClass, String... options) {
        // Must be set before any AWT class loads, or the J2SE device may try to open a real
        // display.
        System.setProperty("java.awt.headless", "true");
        EmuHarness h = new EmuHarness();
        List<String> params = new ArrayList<>();
        List<String> opts = Arrays.asList(options);
        // The default is in-memory RMS, so saved records never carry over between runs.
        if (!opts.contains("--rms")) { params.add("--rms"); params.add("memory"); }
        if (!opts.contains("--device")) { params.add("--device"); params.add(DEVICE); }
        params.addAll(opts);
        params.add(midletClass);
        // Built on this harness's context, so the MIDlet's platformRequest calls land in
        // platformRequests.
        h.common = new Common(h.context);
        h.common.initParams(params,
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        h.common.initMIDlet(true); // runs startApp() on this thread
        // Waits up to 5 s for this MIDlet class to be current and to have a Displayable.
        h.waitUntil(() -> {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            return m != null && m.getClass().getName().equals(midletClass) && h.current() != null;
        }, 5000);
        return h;
    }

    /** Writes a .jad with the given attributes (for --propertiesjad: MIDlet.getAppProperty). */
    public static String writeJad(Map<String, String> attributes) throws Exception {
        // Removed when the JVM exits.
        File f = File.createTempFile("suite", ".jad");
        f.deleteOnExit();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            // One "key: value" line per attribute, in the map's iteration order.
            sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        return f.getAbsolutePath();
    }

    public MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    private DisplayAccess displayAccess() {
        MIDletAccess ma = MIDletBridge.getMIDletAccess();
        // Null until a MIDlet is running.
        return ma == null ? null : ma.getDisplayAccess();
    }

    public Displayable current() {
        DisplayAccess da = displayAccess();
        return da == null ? null : da.getCurrent();
    }

    /** Key press + release through the emulator's event queue (as the device keypad does), then waitIdle(). */
    public void press(int keyCode) {
        pressNoWait(keyCode);
        waitIdle();
    }

    /** Queues press + release only (use it for a key that ends the MIDlet: its event thread stops). */
    public void pressNoWait(int keyCode) {
        // Needs a running MIDlet; with none, da is null and this throws.
        DisplayAccess da = displayAccess();
        da.keyPressed(keyCode);
        da.keyReleased(keyCode);
    }

    /** Waits until every event queued so far (keys, the repaints they ask for) has run. */
    public void waitIdle() {
        // Two rounds: the first waits for the queued keys, and the second for the repaints those
        // keys queued after it.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet()).callSerially(done::countDown);
            try {
                if (!done.await(5, TimeUnit.SECONDS)) {
                    throw new AssertionError("event thread busy for 5 s");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Polls every 10 ms on the test thread. The condition is checked before the deadline, so
        // one that holds at the last poll still passes.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the emulator last put on its (virtual) screen: the device's display buffer. */
    public java.awt.image.BufferedImage screen() {
        org.microemu.device.j2se.J2SEMutableImage img =
                (org.microemu.device.j2se.J2SEMutableImage) displayComponent.getDisplayImage();
        // Null until the emulator has painted at least once.
        return img == null ? null : (java.awt.image.BufferedImage) img.getImage();
    }
}
