// Stand-in for the com.sun.image.codec.jpeg codec that old JDKs carried: the encoding
// settings this project uses, which is the quality alone.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
	float quality = 0.75F;

	public void setQuality(float quality, boolean forceBaseline)
	{
		this.quality = quality;
	}
}
