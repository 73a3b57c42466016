package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Assume;

import cz.solrero.postmistr.scale.ScaleSettingsUtil;
import cz.solrero.postoffice.frankmachine.service.FrankService;
import cz.solrero.tools.SPConfigure;
import stubs.devices.FrankingMachineDevice;
import stubs.devices.ScaleDevice;

/**
 * The scale and the franking machine on the serial lines: socat pseudo-terminal pairs made by
 * scripts/serial-ports.sh, the devices' stand-ins on the far ends, the program's ends set in the device settings.
 */
public final class TestDevices {

    public static ScaleDevice scale;
    public static FrankingMachineDevice frankingMachine;

    private TestDevices() {
    }

    /** The pseudo-terminals, held by this test JVM alone (the test is skipped where socat is not installed). */
    public static void ports() throws Exception {
        // Assume skips the test rather than failing it when socat is missing, so the serial tests
        // never run without the pseudo-terminal pairs.
        Assume.assumeTrue("socat is not installed", new File("/usr/bin/socat").canExecute());
        TestConfig.lock("serial-ports"); // one test JVM at a time drives the devices' pseudo-terminals
        Process p = new ProcessBuilder("bash", "scripts/serial-ports.sh").inheritIO().start();
        // A non-zero exit of the script fails the test here, before start() opens ports that may
        // not exist.
        assertEquals(0, p.waitFor());
    }

    /** The devices started; scale "Lesák Zeman CAS" and franking machine 1 as set in the device settings. */
    public static void start() throws Exception {
        scale = new ScaleDevice("/tmp/ttyScaleDev");
        scale.start();
        frankingMachine = new FrankingMachineDevice("/tmp/ttyFrankDev");
        frankingMachine.start();
        ScaleSettingsUtil.setBasicScaleSettings(1, "/tmp/ttyScaleApp", true, false, false);
        ScaleSettingsUtil.setScaleDefaultSerialParams();
        SPConfigure.getConfig().set("frankovaci_stroj.id", "1");
        SPConfigure.getConfig().set("frankovaci_stroj.port", "/tmp/ttyFrankApp");
        SPConfigure.getConfig().set("frankovaci_stroj.active", "A");
        // Called only after the franking-machine settings above are written, so it starts from
        // them.
        FrankService.initService();
    }

    public static void stop() {
        // scale is set first in start(), so a null scale means start() never ran and there is
        // nothing to stop.
        if (scale != null) {
            scale.stop();
            frankingMachine.stop();
        }
    }
}
