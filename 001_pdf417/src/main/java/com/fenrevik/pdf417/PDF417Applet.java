/*
 * Hosts a PDF417 component inside an applet, configured from applet parameters. init creates the
 * component unless one was assigned beforehand and adds it at the centre. It then pushes a fixed
 * list of parameter names through loadParameter into setParameter, which maps each name to a field
 * or setter. convertColor and convertFont turn parameter text into AWT values. setParameter is
 * public, so a caller can change settings after init and then call refresh to repaint.
 */
package com.fenrevik.pdf417;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

public class PDF417Applet extends Applet
{
	/**
	 * May be assigned before init; init only creates one when it is null, and start, refresh and
	 * setParameter all need it set.
	 */
	public PDF417 BC = null;

	/**
	 * When true, paramOrDefault ignores applet parameters, so every loadParameter call sees "" and
	 * sets nothing.
	 */
	public boolean isStandalone = false;

	public PDF417Applet()
	{
		setLayout(new BorderLayout());
	}

	/**
	 * The first paint runs with whatever autoSize value BC has, and autoSize is cleared only after
	 * that paint.
	 */
	public void start()
	{
		BC.paint(getGraphics());
		BC.autoSize = false;
	}

	public void refresh()
	{
		BC.paint(BC.getGraphics());
		paintAll(getGraphics());
	}

	public void init()
	{
		if (BC == null)
		{
			BC = new PDF417();
		}
		add("Center", BC);

		loadParameter("N");
		loadParameter("X");
		loadParameter("I");

		loadParameter("H");
		loadParameter("BAR_HEIGHT");

		loadParameter("BAR_COLOR");
		loadParameter("FONT_COLOR");
		loadParameter("TEXT_FONT");
		loadParameter("BACK_COLOR");

		loadParameter("LEFT_MARGIN");
		loadParameter("TOP_MARGIN");

		loadParameter("BARCODE");
		loadParameter("ROTATE");

		loadParameter("PT");

		loadParameter("XYR");
		loadParameter("TRN");

		loadParameter("MODE");
		loadParameter("ROWS");
		loadParameter("COL");
		loadParameter("ECL");
	}

	/**
	 * A missing or empty parameter is skipped, so an empty value can never clear a field.
	 */
	private void loadParameter(String paramName)
	{
		String tempStr = "";
		if ((tempStr = getStringParam(paramName, "")).length() == 0)
			return;
		setParameter(paramName, tempStr);
	}

	/**
	 * Each test is independent, exact and case-sensitive, and unknown names are ignored. Numeric
	 * parse errors propagate to the caller. ROTATE is parsed as a double and truncated, so "90.7"
	 * gives 90. PT is compared after upper-casing, so "y" counts, while TRN needs exactly "Y".
	 */
	public void setParameter(String paramName, String tempStr)
	{
		if (tempStr == null)
		{
			return;
		}

		if (paramName.compareTo("N") == 0)
		{
			BC.N = Double.parseDouble(tempStr);
		}

		if (paramName.compareTo("ROTATE") == 0)
		{
			BC.rotate = (int) Double.parseDouble(tempStr);
		}

		if (paramName.compareTo("X") == 0)
		{
			BC.setXDimensionCM(Double.parseDouble(tempStr));
		}

		if (paramName.compareTo("XYR") == 0)
		{
			BC.setXtoYRatio(Double.parseDouble(tempStr));
		}

		if (paramName.compareTo("TRN") == 0)
		{
			BC.truncated = tempStr.compareTo("Y") == 0;
		}

		if (paramName.compareTo("I") == 0)
		{
			BC.I = Double.parseDouble(tempStr);
		}

		if (paramName.compareTo("LEFT_MARGIN") == 0)
		{
			BC.leftMarginCM = Double.parseDouble(tempStr);
		}

		if (paramName.compareTo("TOP_MARGIN") == 0)
		{
			BC.topMarginCM = Double.parseDouble(tempStr);
		}

		if (paramName.compareTo("BAR_COLOR") == 0)
		{
			BC.barColor = convertColor(tempStr);
		}

		if (paramName.compareTo("FONT_COLOR") == 0)
		{
			BC.fontColor = convertColor(tempStr);
		}

		if (paramName.compareTo("BACK_COLOR") == 0)
		{
			BC.backColor = convertColor(tempStr);
		}

		if (paramName.compareTo("TEXT_FONT") == 0)
		{
			BC.textFont = convertFont(tempStr);
		}

		if (paramName.compareTo("H") == 0)
		{
			BC.H = Double.parseDouble(tempStr);
		}

		if (paramName.compareTo("PT") == 0)
		{
			BC.processTilde = tempStr.toUpperCase().compareTo("Y") == 0;
		}

		if (paramName.compareTo("ROWS") == 0)
		{
			BC.PDFRows = Integer.parseInt(tempStr);
		}

		if (paramName.compareTo("COL") == 0)
		{
			BC.PDFColumns = Integer.parseInt(tempStr);
		}

		if (paramName.compareTo("ECL") == 0)
		{
			BC.PDFECLevel = Integer.parseInt(tempStr);
		}

		if (paramName.compareTo("MODE") == 0)
		{
			if (tempStr.compareTo("BINARY") == 0)
			{
				BC.PDFMode = 0;
			}
			if (tempStr.compareTo("TEXT") == 0)
			{
				BC.PDFMode = 1;
			}
			if (tempStr.compareTo("NUMERIC") == 0)
			{
				BC.PDFMode = 1;
			}
		}

		if (paramName.compareTo("BARCODE") == 0)
		{
			BC.setDataToEncode(tempStr);
		}
	}

	/**
	 * Only the exact upper-case names are matched, and "NULL" returns null. Any other text goes to
	 * Color.decode, which reads decimal, octal or hex such as "#FF8000", giving RGB(255,128,0).
	 * Text that cannot be decoded gives black.
	 */
	public Color convertColor(String color)
	{
		if (color.compareTo("NULL") == 0)
		{
			return null;
		}
		if (color.compareTo("RED") == 0)
		{
			return Color.red;
		}
		if (color.compareTo("BLACK") == 0)
		{
			return Color.black;
		}
		if (color.compareTo("BLUE") == 0)
		{
			return Color.blue;
		}
		if (color.compareTo("CYAN") == 0)
		{
			return Color.cyan;
		}
		if (color.compareTo("DARKGRAY") == 0)
		{
			return Color.darkGray;
		}
		if (color.compareTo("GRAY") == 0)
		{
			return Color.gray;
		}
		if (color.compareTo("GREEN") == 0)
		{
			return Color.green;
		}
		if (color.compareTo("LIGHTGRAY") == 0)
		{
			return Color.lightGray;
		}
		if (color.compareTo("MAGENTA") == 0)
		{
			return Color.magenta;
		}
		if (color.compareTo("ORANGE") == 0)
		{
			return Color.orange;
		}
		if (color.compareTo("PINK") == 0)
		{
			return Color.pink;
		}
		if (color.compareTo("WHITE") == 0)
		{
			return Color.white;
		}
		if (color.compareTo("YELLOW") == 0)
		{
			return Color.yellow;
		}

		Color col = Color.black;
		try
		{
			col = Color.decode(color);
		}
		catch (Exception ex)
		{
			col = Color.black;
		}
		return col;

	}

	/**
	 * Expects "name|style|size", for example "Serif|BOLD|12". A style other than BOLD or ITALIC
	 * gives plain, and pieces beyond the third are ignored. Fewer than three pieces or a
	 * non-numeric size returns null.
	 */
	public Font convertFont(String font)
	{
		Font tempFont;
		int fontStyle = 0;

		String[] params;
		if ((params = splitParams(font)) == null)
		{
			return null;
		}

		if (params.length < 3)
			return null;

		if (params[1].compareTo("BOLD") == 0)
			fontStyle = Font.BOLD;
		if (params[1].compareTo("ITALIC") == 0)
			fontStyle = Font.ITALIC;
		try
		{
			tempFont = new Font(params[0], fontStyle, Integer.parseInt(params[2]));
		}
		catch (Exception font_ex)
		{
			tempFont = null;
		}
		return tempFont;
	}

	protected String getStringParam(String param, String def)
	{
		return paramOrDefault(param, def);
	}

	private String paramOrDefault(String param, String def)
	{
		if (isStandalone)
		{
			return def;
		}
		else
		{
			if (getParameter(param) != null)
				return getParameter(param);
			else
				return def;
		}
	}

	/**
	 * Splits on "|": "a||b" gives [a, "", b]. A trailing empty piece is dropped, so "a|b|" gives
	 * [a, b]. An empty string yields no pieces and returns null.
	 */
	private String[] splitParams(String st)
	{
		String[] params = new String[500];
		String stemp = "";
		int counter = 0;
		int posit = 0;

		posit = st.indexOf("|");
		while (posit >= 0)
		{
			params[counter++] = st.substring(0, posit);
			stemp = st.substring(posit + 1, st.length());
			st = stemp;
			posit = st.indexOf("|");
		}
		if (st.compareTo("") != 0)
			params[counter++] = st;

		if (counter == 0)
			return null;

		// trim the nulls
		String[] trimed = new String[counter];
		// The exact-length copy makes the array length equal the piece count, which convertFont's
		// length check relies on.
		for (int i = 0; i < counter; i++)
			trimed[i] = params[i];

		return trimed;
	}
}
