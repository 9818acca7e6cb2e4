package com.fenrevik.pdf417.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

// writes an image as a GIF file; Java's own ImageIO GIF writer does the work
public class GifEncoder
{
	private BufferedImage image;

	private OutputStream out;

	public GifEncoder(BufferedImage image, OutputStream out)
	{
		this.image = image;
		this.out = out;
	}

	public void encode() throws IOException
	{
		ImageIO.write(image, "gif", out);
	}
}
