/*
 * Builds MicroEmulator's default device once per JVM, so that tests can create canvases, images
 * and record stores without a window. start checks and sets the shared Common under a lock, so
 * every test class can call it first and only the first call does the setup. The instance itself
 * is the emulator context: it hands the emulator its display component, input method, device
 * display, font manager and resources.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.ei.bp.Main;

import org.microemu.DisplayComponent;
import org.microemu.MIDletBridge;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets up MicroEmulator's default device in the test JVM without a display, as its Headless
 * runner does, with record stores in memory.
 */
public final class Emulator implements EmulatorContext {

	private static Common common;

	private final DisplayComponent displayComponent = new NoUiDisplayComponent();
	private final InputMethod inputMethod = new J2SEInputMethod();
	private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
	private final FontManager fontManager = new J2SEFontManager();

	public static synchronized Common start() {
		if (common == null) {
			common = new Common(new Emulator());
			List<String> params = new ArrayList<String>();
			// Record stores kept in memory disappear with the JVM, so separate test runs never
			// share a saved game.
			params.add("--rms");
			params.add("memory");
			common.initParams(params, new DeviceEntry("Default device", null,
					"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
			// The device reads images through the current MIDlet's class, as when it runs one.
			MIDletBridge.setCurrentMIDlet(new Main());
		}
		return common;
	}

	public DisplayComponent getDisplayComponent() {
		return this.displayComponent;
	}

	public InputMethod getDeviceInputMethod() {
		return this.inputMethod;
	}

	public DeviceDisplay getDeviceDisplay() {
		return this.deviceDisplay;
	}

	public FontManager getDeviceFontManager() {
		return this.fontManager;
	}

	/**
	 * Resources are looked up through this class, on the test class path.
	 */
	public InputStream getResourceAsStream(String name) {
		return Emulator.class.getResourceAsStream(name);
	}

	/**
	 * Every platform request is refused, so nothing outside the JVM is opened.
	 */
	public boolean platformRequest(String url) {
		return false;
	}
}
