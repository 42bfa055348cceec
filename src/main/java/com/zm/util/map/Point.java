/*
 * Holds a pair of double coordinates, read through x() and y().
 */
package com.zm.util.map;

public class Point {
	double x;
	double y;
	
	public double x(){
		return x;
	}
	
    public double y(){
    	return y;
    }
}
