// Stand-in for the ad service's native ad size: width and height in dp of each placeholder ad.
package com.qq.e.ads.nativ;

public class ADSize {
	final int width;
	final int height;

	public ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
