/*
 * Stores a rectangle in public float fields, reads them back as doubles, and converts it to the
 * smallest enclosing integer rectangle. The nested FloatRectangle sets all four fields through
 * setBounds, narrowing them to float.
 */
package com.lanrobex.geom;

import java.io.Serializable;

public class Rectangle {
	public float x;
	public float y;
	public float width;
	public float height;
	public double getHeight(){
		return height;
	}
	
	public double getWidth(){
		return width;
	}
	
	public double getX(){
		return x;
	}
	
	public double getY(){
		return y;
	}
	public IntRect toIntRect(){
		double dx, dy;
        double dw, dh;
        dw = getWidth();
        dh = getHeight();
        // A negative width or height returns a default-constructed IntRect.
        if (dw < 0.0 || dh < 0.0) {
            return new IntRect();
        }
        dx = getX();
        dy = getY();
        // Flooring the origin and ceiling the far edge covers partial pixels: x=1.5, width=2.2
        // gives x0=1, x1=ceil(3.7)=4, width 3.
        double x0 = Math.floor(dx);
        double y0 = Math.floor(dy);
        double x1 = Math.ceil(dx + dw);
        double y1 = Math.ceil(dy + dh);
        return new IntRect((int)x0, (int)y0, (int)(x1 - x0), (int)(y1 - y0));
	}
	public static class FloatRectangle extends Rectangle implements Serializable{

		public FloatRectangle(float x, float y, float w, float h) {
			setBounds(x, y, w, h);
		}
		public void setBounds(double x, double y, double width, double height){
			this.x = (float)x;
			this.y = (float)y;
			this.width = (float)width;
			this.height = (float)height;
		}
		public String toString(){
			return this.getClass().getName()+
			"[x="+x+",y="+y+",w="+width+",h="+height+"]";
		}
	}
}
