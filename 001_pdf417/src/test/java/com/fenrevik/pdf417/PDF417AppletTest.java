package com.fenrevik.pdf417;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;

import org.junit.Test;

// needs a display: the README's test command runs it under Xvfb
public class PDF417AppletTest
{
	private static BufferedImage screen(Component component) throws Exception
	{
		Robot robot = new Robot();
		robot.waitForIdle();
		robot.delay(500);
		return robot.createScreenCapture(new Rectangle(component.getLocationOnScreen(), component.getSize()));
	}

	@Test
	public void showsTheParametersBarcodeAndRefreshes() throws Exception
	{
		PDF417Applet applet = PDF417AppletHost.show("BARCODE=Hello", "BAR_COLOR=BLUE", "BACK_COLOR=WHITE", "ROTATE=90", "X=0.08", "COL=3");
		try
		{
			BufferedImage shown = screen(applet.BC);
			assertEquals("Hello", PDF417Test.scan(shown).getText());
			// 3 px modules: turned by 90 degrees, the start pattern's 8-module bar lies across the top after the 8 px margin
			assertEquals(Color.white.getRGB(), shown.getRGB(20, 7));
			assertEquals(Color.blue.getRGB(), shown.getRGB(20, 8));
			assertEquals(Color.blue.getRGB(), shown.getRGB(20, 31));
			assertEquals(Color.white.getRGB(), shown.getRGB(20, 32));

			applet.setParameter("BARCODE", "World");
			applet.refresh();
			assertEquals("World", PDF417Test.scan(screen(applet.BC)).getText());
		}
		finally
		{
			((Window) applet.getParent()).dispose();
		}
	}
}
