// Starts the emulator's window with the MIDlet behind its licence check, the way the tests do: it
// sets Pirates.enabled to false (the state the MIDlet leaves after its one check) and loads the
// MIDlet on the system class loader, so that the flag is the one the MIDlet reads. For tries only.
package stubs;

import cn.evrilio.pirates.Pirates;

public final class BehindLicence {
    public static void main(String[] args) throws Exception {
        Pirates.enabled = false;
        org.microemu.app.Main.main(new String[] { "--usesystemclassloader", "--propertiesjad", args[0],
                "cn.evrilio.pirates.Pirates" });
    }
}
