/*
 * Mutable integer rectangle, with left and top inclusive and right and bottom exclusive, used for
 * clipping and hit tests.
 */
package com.lanrobex.office.word.view.util;

public class EdgeRect {
	
    public int top;
    public int bottom;
    public int left;
    public int right;
	
	public EdgeRect(){
		top = 0;
		bottom = 0;
		left = 0;
		right = 0;
	}
	public EdgeRect(int _left, int _top, int _right, int _bottom){
		top = _top;
		bottom = _bottom;
		left = _left;
		right = _right;
	}
	/**
	 * edge is the horizontal coordinate and point is the vertical one.
	 */
	public boolean contains(int edge, int point){
		return point >= top && point < bottom && edge < right
				&& edge >= left;
	}
	public int height(){ return bottom - top; }
	/**
	 * Clips this rectangle to other. For example, (0,0,10,10) with (5,5,20,20) gives (5,5,10,10),
	 * while with (20,0,30,10) left exceeds right, so all edges become 0. A null argument leaves it
	 * unchanged.
	 */
	public void intersect(EdgeRect other){
		if(other!= null) {
			if (left < other.left) {
				left = other.left;
			}
			if (top < other.top) {
				top = other.top;
			}
			if (right > other.right) {
				right = other.right;
			}
			if (bottom > other.bottom) {
				bottom = other.bottom;
			}
			if(isValid() == false){
				left = right = top = bottom = 0;
			}
		}
	}
	public boolean isValid(){ return left < right && top < bottom; }
	public void offset(int dw, int dh){
		left += dw;
		right += dw;
		top += dh;
		bottom += dh;
	}
	public void copyFrom(EdgeRect source){
		top = source.top;
		bottom = source.bottom;
		left = source.left;
		right = source.right;
	}
	/**
	 * Takes an origin and a size, unlike the constructor, which takes the four edges.
	 */
	public void set(int x, int y, int width, int height){
		top = y;
		bottom = y + height;
		left = x;
		right = x + width;
	};

	@Override
	public String toString() {
		String left = "left=" + this.left;
		String top = ",top=" + this.top;
		String width = ",right=" + this.right;
		String height = ",bottom=" + this.bottom;
		return "attributes(" + left + top + width + height;
	}
	public int width(){return right - left;}
}
