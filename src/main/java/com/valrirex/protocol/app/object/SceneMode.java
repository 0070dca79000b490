/*
 * Holds a user scene mode's id, image number and name, built empty and filled through setters or
 * set all at once; new SceneMode("a1", 2, "Home") prints as (id:a1, imageno:2, name:Home).
 */
package com.valrirex.protocol.app.object;

/**
 * 情景模式类
 * <p>简述：用户自定义情景模式属性值的类
 */
public class SceneMode extends BaseObject {

	private static final long serialVersionUID = -4391037094713957096L;
	private String id;
	private int imageno;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageno() {
		return imageno;
	}

	public void setImageno(int imageno) {
		this.imageno = imageno;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SceneMode() {
		
	}
	
	public SceneMode(String id, int imageno, String name) {
		setId(id);
		setImageno(imageno);
		setName(name);
	}
	
	@Override
	public String toString() {
		return "(id:"+ getId() + ", imageno:"+ getImageno() +", name:"+ getName() +")";
	}
	
}
