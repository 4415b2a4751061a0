/*
 * Builds closed android Path outlines that fit a given Rect, with DrawShape choosing the builder
 * from a numeric shape id. Each builder reads only the rect's edges and centre and returns a new
 * Path, so no state is shared between calls. The private builders are reached only through
 * DrawShape.
 */
package com.solriza.makemeslim.gpuimage;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class CLUBOC_AnimationRect {

	/**
	 * Drawing shape.
	 */
	public final static Path DrawShape(int shapeid, Rect rect) {
		// Ids 1 to 9 map to heart, circle, diamond, oval, triangle, rectangle, hexagon, pentagon
		// and square.
		switch (shapeid) {
		case 1:
			return setHeart(rect);

		case 2:
			return SetCircle(rect);

		case 3:
			return SetBricks(rect);

		case 4:
			return SetOval(rect);

		case 5:
			return SetTriangle(rect);

		case 6:
			return SetRectangle(rect);

		case 7:
			return sethexagonal(rect);

		case 8:
			return Setpentagonal(rect);

		case 9:
			return SetSquare(rect);

		}
		// Any id outside 1 to 9 falls through to here, so callers must handle a null Path.
		return null;
	}

	/**
	 * Drawing shape of Heart.
	 */
	public final static Path setHeart(Rect rect) {
		Path heartPath;

	
		// The heart is laid out on a 130 by 120 grid, and w and h scale grid units to the rect.
		// For example, a 260 by 240 rect gives w = 2 and h = 2.
		float w = 1.0f * rect.width() / 130;
		float h = 1.0f * rect.height() / 120;
		// r1 is the horizontal middle of the grid and r2 is the depth of the top notch. With w = h
		// = 2, the notch sits at (left + 130, top + 40) and the tip at (left + 130, top + 240).
		float r1 = 65 * w;
		float r2 = 20 * h;
		float x = rect.left + r1;
		float y = rect.top + r2;
		heartPath = new Path();
		heartPath.moveTo(x, y);
		heartPath.cubicTo(rect.left + r1, rect.top + 17 * h, rect.left + 60 * w,
				rect.top + 5 * h, rect.left + 45 * w, rect.top + 5 * h);
		heartPath.cubicTo(rect.left + 0 * w, rect.top + 5 * h, rect.left + 0
				* w, rect.top + 42.5f * h, rect.left + 0 * w, rect.top + 42.5f
				* h);
		heartPath.cubicTo(rect.left + 0 * w, rect.top + 80 * h, rect.left + 20
				* w, rect.top + 102 * h, rect.left + r1, rect.top + 120 * h);
		heartPath.cubicTo(rect.left + 110 * w, rect.top + 102 * h, rect.left
				+ 130 * w, rect.top + 80 * h, rect.left + 130 * w, rect.top
				+ 42.5f * h);
		heartPath.cubicTo(rect.left + 130 * w, rect.top + 42.5f * h, rect.left
				+ 130 * w, rect.top + 5 * h, rect.left + 90 * w, rect.top + 5
				* h);
		heartPath
				.cubicTo(rect.left + 75 * w, rect.top + 5 * h, rect.left + r1,
						rect.top + 17 * h, rect.left + r1, rect.top + r2);
		heartPath.close();
		return heartPath;
	}

	/**
	 * Drawing shape Bricks.
	 */
	public final static Path SetBricks(Rect rect) {
		Path mPathOval = new Path();
		// Joining the four edge midpoints gives a diamond that touches each side of the rect once.
		mPathOval.moveTo(rect.left, rect.centerY());
		mPathOval.lineTo(rect.centerX(), rect.top);
		mPathOval.lineTo(rect.right, rect.centerY());
		mPathOval.lineTo(rect.centerX(), rect.bottom);
		mPathOval.lineTo(rect.left, rect.centerY());
		mPathOval.close();
		return mPathOval;
	}

	/**
	 * Drawing shape Circle.
	 */
	public final static Path SetCircle(Rect rect) {

		// The radius is half the shorter side, using integer division, so the circle fits both
		// dimensions. For example, a 100 by 61 rect gives a radius of 30.
		int radius = (rect.width() < rect.height() ? rect.width() : rect
				.height()) / 2;
		Path mPathCircle = new Path();
		// addCircle begins its own contour, so this moveTo only sets a lone starting point at the
		// centre.
		mPathCircle.moveTo(rect.centerX(), rect.centerY());
		mPathCircle.addCircle(rect.centerX(), rect.centerY(), radius,
				Path.Direction.CW);
		mPathCircle.close();
		return mPathCircle;
	}

	/**
	 * Drawing shape Oval.
	 */
	public final static Path SetOval(Rect rect) {
		Path mPathOval = new Path();
		mPathOval
				.addOval(new RectF(rect.left, rect.top, rect.right, rect.bottom),
						Path.Direction.CW);
		mPathOval.close();
		return mPathOval;
	}

	/**
	 * Drawing shape Triangle.
	 */
	public final static Path SetTriangle(Rect rect) {
		Path mPathTriangle = new Path();
		// The apex is at the top centre and the base runs along the bottom edge.
		mPathTriangle.moveTo(rect.centerX(), rect.top);
		mPathTriangle.lineTo(rect.right, rect.bottom);
		mPathTriangle.lineTo(rect.left, rect.bottom);
		mPathTriangle.lineTo(rect.centerX(), rect.top);
		mPathTriangle.close();
		return mPathTriangle;
	}

	/**
	 * Drawing shape Square.
	 */
	private final static Path SetSquare(Rect rect) {
		Path mPathSquare = new Path();
		mPathSquare.moveTo(rect.left, rect.centerY());
		// This second moveTo replaces the first, so the outline starts at the top left corner and
		// traces the full rect clockwise.
		mPathSquare.moveTo(rect.left, rect.top);
		mPathSquare.lineTo(rect.centerX(), rect.top);
		mPathSquare.lineTo(rect.right, rect.top);
		mPathSquare.lineTo(rect.right, rect.centerY());
		mPathSquare.lineTo(rect.right, rect.bottom);
		mPathSquare.lineTo(rect.centerX(), rect.bottom);
		mPathSquare.lineTo(rect.left, rect.bottom);
		mPathSquare.close();
		return mPathSquare;
	}

	/**
	 * Drawing shape Rectangle.
	 */
	private final static Path SetRectangle(Rect rect) {
		Path mPathRect = new Path();
		mPathRect
				.addRect(new RectF(rect.left, rect.top, rect.right, rect.bottom),
						Path.Direction.CW);
		mPathRect.close();
		return mPathRect;
	}

	/**
	 * Drawing shape pentagonal.
	 */
	private final static Path Setpentagonal(Rect rect) {
		Path mPathpentagonal = new Path();
		// The shape is a house outline: the roof peaks at the top centre and meets the walls at
		// mid height, and the walls run down to the bottom corners.
		mPathpentagonal.moveTo(rect.left, rect.centerY());
		mPathpentagonal.lineTo(rect.centerX(), rect.top);
		mPathpentagonal.lineTo(rect.right, rect.centerY());
		mPathpentagonal.lineTo(rect.right, rect.bottom);
		mPathpentagonal.lineTo(rect.left, rect.bottom);
		mPathpentagonal.close();
		return mPathpentagonal;
	}

	/**
	 * Drawing shape hexagonal.
	 */
	private final static Path sethexagonal(Rect rect) {
		Path mPathhexagonal = new Path();
		// The side vertices sit at quarter and three-quarter height. For example, with top = 0 and
		// bottom = 100, centerY is 50, so the vertices fall at y = 25 and y = 75.
		mPathhexagonal.moveTo(rect.left,
				(rect.centerY() + rect.top) / 2f);
		mPathhexagonal.lineTo(rect.centerX(), rect.top);
		mPathhexagonal.lineTo(rect.right,
				(rect.centerY() + rect.top) / 2f);
		mPathhexagonal.lineTo(rect.right,
				(rect.centerY() + rect.bottom) / 2f);
		mPathhexagonal.lineTo(rect.centerX(), rect.bottom);
		mPathhexagonal.lineTo(rect.left,
				(rect.centerY() + rect.bottom) / 2f);
		mPathhexagonal.close();
		return mPathhexagonal;
	}
}
