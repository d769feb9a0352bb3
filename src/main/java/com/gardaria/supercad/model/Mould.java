/*
 * A named, editable outline of 2D points that can be recentred on its own bounds.
 */
package com.gardaria.supercad.model;

import com.badlogic.gdx.math.Vector2;

import dressing.mathutils.MathUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Mould {
	
	private final List<Vector2> points = new ArrayList<Vector2>();
	private String name;
	
	public Mould() {
		
	}
	
	public Mould(Vector2[] points) {
		this();
		set(points);
	}
	
	public void set(Vector2... points) {
		this.points.clear();
		this.points.addAll(Arrays.asList(points));
	}
	
	public void addPoint(Vector2 point) {
		this.points.add(point);
	}
	
	/**
	 * Returns the live list, so changes callers make to it alter this mould.
	 */
	public List<Vector2> getPoints() {
		return points;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/** The name, shown where moulds are listed. */
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Moves every point in place so the midpoint of the two vectors from getBoundariesPlane lands
	 * at the origin; the Vector2 objects are shared with whoever supplied them.
	 */
	public void normalize() {
		Vector2[] bounds = MathUtilities.getBoundariesPlane(points.toArray(new Vector2[0]));
		Vector2 center = new Vector2(bounds[0]).add(bounds[1]).scl(0.5f);
		points.forEach(p -> {
			p.sub(center);
		});
	}
	
}
