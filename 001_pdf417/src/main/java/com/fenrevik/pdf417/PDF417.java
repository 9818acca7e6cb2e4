package com.fenrevik.pdf417;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.org.okapibarcode.backend.Pdf417;
import uk.org.okapibarcode.graphics.Rectangle;

// the PDF417 barcode component; Okapi Barcode encodes the symbol and paint draws it
public class PDF417 extends Canvas
{
	public String code = "";

	// module width in cm, and the height of a row as a multiple of it
	public double X = 0.06;
	public double XtoYRatio = 3;

	// 0 leaves the number of columns or rows to the encoder
	public int PDFColumns = 0;
	public int PDFRows = 0;
	public int PDFECLevel = 2;

	// 0 = binary, 1 = text, 2 = numeric
	public int PDFMode = 1;

	public double leftMarginCM = 0.2;
	public double topMarginCM = 0.2;

	public boolean processTilde = false;
	public boolean truncated = false;

	// 0, 90, 180 or 270 degrees
	public int rotate = 0;

	// size the component to the symbol and its margins when painted
	public boolean autoSize = false;

	public double N;
	public double I;
	public double H;

	public Color barColor = Color.black;
	public Color fontColor = Color.black;
	public Color backColor = Color.white;
	public Font textFont = null;

	public boolean MacroPDFEnable = false;
	public int MacroPDFFileID = 0;
	public int MacroPDFSegmentIndex = 0;
	public boolean MacroPDFLastSegment = false;

	// about 96 dpi
	private int pixelsPerCM = 38;

	public void setXDimensionCM(double x)
	{
		X = x;
	}

	public void setXtoYRatio(double ratio)
	{
		XtoYRatio = ratio;
	}

	public void setDataToEncode(String data)
	{
		code = data;
	}

	public void setPixelsPerCM(int pixels)
	{
		pixelsPerCM = pixels;
	}

	public void paint(Graphics g)
	{
		Pdf417 symbol = new Pdf417(truncated ? Pdf417.Mode.TRUNCATED : Pdf417.Mode.NORMAL);
		if (PDFColumns > 0)
			symbol.setDataColumns(PDFColumns);
		if (PDFRows > 0)
			symbol.setRows(PDFRows);
		symbol.setPreferredEccLevel(PDFECLevel);
		symbol.setForceByteCompaction(PDFMode == 0);
		if (MacroPDFEnable)
		{
			// the file ID as base-900 codewords, three digits each
			String fileID = "";
			int id = MacroPDFFileID;
			do
			{
				fileID = String.format("%03d", id % 900) + fileID;
				id /= 900;
			}
			while (id > 0);
			symbol.setStructuredAppendFileId(fileID);
			symbol.setStructuredAppendPosition(MacroPDFSegmentIndex + 1);
			symbol.setStructuredAppendTotal(MacroPDFLastSegment ? MacroPDFSegmentIndex + 1 : 99999);
			symbol.setStructuredAppendIncludeSegmentCount(false);
		}
		symbol.setBarHeight(1);
		symbol.setContent(processTilde ? processTilde(code) : code);

		int module = Math.max(1, (int) Math.round(X * pixelsPerCM));
		int row = Math.max(1, (int) Math.round(module * XtoYRatio));
		int left = (int) Math.round(leftMarginCM * pixelsPerCM);
		int top = (int) Math.round(topMarginCM * pixelsPerCM);
		boolean turned = rotate == 90 || rotate == 270;
		int width = turned ? symbol.getHeight() * row : symbol.getWidth() * module;
		int height = turned ? symbol.getWidth() * module : symbol.getHeight() * row;
		if (autoSize)
		{
			setSize(width + 2 * left, height + 2 * top);
		}

		Graphics2D g2 = (Graphics2D) g.create();
		if (backColor != null)
		{
			g2.setColor(backColor);
			g2.fillRect(0, 0, getSize().width, getSize().height);
		}
		g2.translate(left + (rotate == 90 || rotate == 180 ? width : 0), top + (rotate == 180 || rotate == 270 ? height : 0));
		g2.rotate(Math.toRadians(rotate));
		g2.setColor(barColor);
		for (Rectangle r : symbol.getRectangles())
		{
			g2.fillRect((int) r.x * module, (int) r.y * row, (int) r.width * module, (int) r.height * row);
		}
		g2.dispose();
	}

	// each ~dNNN stands for the character with decimal code NNN
	private static String processTilde(String s)
	{
		return Pattern.compile("~d(\\d{3})").matcher(s).replaceAll(m -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
	}
}
