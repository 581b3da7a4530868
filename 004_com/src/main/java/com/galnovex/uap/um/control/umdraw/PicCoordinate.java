/*
 * Holds one float x/y position at which a picture is drawn.
 */
package com.galnovex.uap.um.control.umdraw;

/**
 * 贴图位置
 */
class PicCoordinate {
	float x;
	float y;

	PicCoordinate(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
