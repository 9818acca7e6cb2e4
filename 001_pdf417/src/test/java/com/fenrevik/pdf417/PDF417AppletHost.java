/*
 * Runs PDF417Applet in an AWT frame without a browser: show loads NAME=VALUE arguments into a map,
 * sets the host as the applet's stub, calls init, shows the frame at 480 by 360, then calls start
 * and returns the applet for tests to inspect.
 */
package com.fenrevik.pdf417;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

// plays the browser's part for PDF417Applet: the applet's parameters are NAME=VALUE arguments
public class PDF417AppletHost implements AppletStub
{
	private final Map<String, String> parameters = new HashMap<>();

	public static void main(String[] args)
	{
		show(args);
	}

	static PDF417Applet show(String... args)
	{
		PDF417AppletHost host = new PDF417AppletHost();
		for (String arg : args)
		{
			// The limit of 2 keeps any further = in the value; an argument without = makes pair[1]
			// throw.
			String[] pair = arg.split("=", 2);
			host.parameters.put(pair[0], pair[1]);
		}
		PDF417Applet applet = new PDF417Applet();
		// Set before init, because the applet's getParameter calls are answered from this map
		// through the stub.
		applet.setStub(host);
		applet.init();
		Frame frame = new Frame("PDF417Applet");
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				frame.dispose();
			}
		});
		frame.add(applet);
		frame.setSize(480, 360);
		frame.setVisible(true);
		applet.start();
		return applet;
	}

	public String getParameter(String name)
	{
		return parameters.get(name);
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return null;
	}

	public URL getCodeBase()
	{
		return null;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(int width, int height)
	{
	}
}
