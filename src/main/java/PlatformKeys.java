/**
 * Holds the soft key and clear key codes, which default to -6, -7 and -1000. A static block
 * adjusts them once, choosing by the platform property text or by which vendor FileConnection
 * class can be loaded.
 */
public final class PlatformKeys {
	public static int softKeyLeft = -6;
	public static int softKeyRight = -7;
	public static int clearKey = -1000;

	static {
		final String platform = System.getProperty("microedition.platform");
		if (platform != null) {
			final String lower = platform.toLowerCase();
			if (lower.indexOf("ericsson") != -1) {
				clearKey = -11;
			} else {
				try { 
					Class.forName("com.siemens.mp.io.file.FileConnection");
					softKeyLeft = -1;
					softKeyRight = -4;
				} catch (final Throwable th) {
					try { 
						Class.forName("com.motorola.io.file.FileConnection");
						softKeyLeft = -21;
						softKeyRight = -22;
					} catch (final Throwable th2) { }
				}
			}
		}
	}
}
