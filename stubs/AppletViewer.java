/*
 * Stand-in for the applet host (a browser or the applet viewer) that ran the five games. It does
 * only the host's part: a window, the applet's stub, init, start.
 *
 * Usage: java -cp target/classes AppletViewer <applet class> <width> <height>
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

public class AppletViewer implements AppletStub
{
	private final URL base;

	public AppletViewer(Applet applet)
	{
		// Code base and document base: where the applet's classes are loaded from.
		base = applet.getClass().getProtectionDomain().getCodeSource().getLocation();
	}

	public static Applet start(String name, int width, int height) throws Exception
	{
		Applet applet = (Applet) Class.forName(name).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletViewer(applet));
		Frame f = new Frame(name);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {System.exit(0);}
		});
		applet.setPreferredSize(new Dimension(width, height));
		f.add("Center", applet);
		applet.init();
		f.pack();
		f.setVisible(true);
		applet.start();
		return applet;
	}

	public static void main(String[] argv) throws Exception
	{
		start(argv[0], Integer.parseInt(argv[1]), Integer.parseInt(argv[2]));
	}

	public boolean isActive() { return true; }

	public URL getDocumentBase() { return base; }

	public URL getCodeBase() { return base; }

	public String getParameter(String name) { return null; }

	public AppletContext getAppletContext() { return null; }

	public void appletResize(int width, int height) {}
}
