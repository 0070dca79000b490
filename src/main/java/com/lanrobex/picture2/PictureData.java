package com.lanrobex.picture2;

/**
 * Holds the data of a picture along with its format information.
 */
public class PictureData {
	/**
	 * Stays null until setData is called; setData keeps the caller's array itself, not a copy.
	 */
	protected byte[] data = null;
	protected PictureUtils.ImageFormat format;
	
	/**
	 * Get the picture data.
	 * @return the stored bytes of the picture
	 */
	public byte[] getData() {
		return this.data;
	}
	
	/**
	 * Get the int value associated with the format type.
	 * @return An int correspond to this picture's format.
	 * See {@link PictureUtils.ImageFormat#getValue()} for details.
	 */
	public int getFormatValue() {
		return this.format.getValue();
	}
	
	public String getFormatName(){
		return this.format.toString();
	}
	
	public void setData(byte[] data){
		this.data = data;
	}
	
	public void setFormat(PictureUtils.ImageFormat format){
		this.format = format;
	}
}
