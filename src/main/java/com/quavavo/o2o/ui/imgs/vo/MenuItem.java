/*
 * Holds one menu entry: numeric and string ids, a title or a pair of drawable resources, a
 * selection flag, child entries and the index of the selected child. Constructors chain into two
 * base forms: the title form sets type 0, and the drawable form sets type 1 with an empty title.
 * The setters let callers change selection and children after creation.
 */
package com.quavavo.o2o.ui.imgs.vo;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级菜单
 */
@Keep
public class MenuItem {
	private int id;// img type
	private String sId;// des type
	private int resId;//drawable
	private int pressResId;//drawable
	private List<MenuItem> childes;
	private String title;
	/**
	 * Set by the base constructors: 0 for text, 1 for drawables.
	 */
	private int type = 0; //0:文字，1图片资源展示

	private boolean isSelected = false;//是否已被选中
	/**
	 * Index into the children; it stays -1 until setSelIndex is called.
	 */
	private int selIndex=-1;//已经被选中的索引
	
	public MenuItem(int id, String sId, String title, int resId, int pressResId, boolean isSelected) {
		super();
		this.id = id;
		this.sId = sId;
		this.title = title;
		this.resId = resId;
		this.pressResId = pressResId;
		this.isSelected = isSelected; 
		this.type = 1;
	}
	public MenuItem(int id, String sId, String title, boolean isSelected) {
		super();
		this.id = id;
		this.sId = sId;
		this.title = title;
		this.isSelected = isSelected; 
		this.type = 0;
	}
	/**
	 * The second argument becomes the title, while sId is set to an empty string.
	 */
	public MenuItem(int id, String sId) {
		this(id,"",sId, false);
	}
	public MenuItem(int id, String sId, String title) {
		this(id,sId, title, false);
	}
	public MenuItem(int id, String sId, int resId, int pressResId) {
		this(id, sId, resId, pressResId, false);
	}
	public MenuItem(int id, String sId, int resId, int pressResId, boolean isSelected) {
		// Drawable entries get an empty title, not null.
		this(id, sId, "", resId, pressResId, isSelected);
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getsId() {
		return sId;
	}
	public void setsId(String sId) {
		this.sId = sId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public int getPressResId() {
		return pressResId;
	}
	public void setPressResId(int pressResId) {
		this.pressResId = pressResId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
	/**
	 * Created on first access with capacity 10, so this never returns null, even after
	 * setChildes(null).
	 */
	public List<MenuItem> getChildes() {
		if(childes==null){
			childes = new ArrayList<MenuItem>(10);
		}
		return childes;
	}
	public void setChildes(List<MenuItem> childes) {
		this.childes = childes;
	}
	
	public int getSelIndex() {
		return selIndex;
	}
	/**
	 * Returns this, so a call can be chained.
	 */
	public MenuItem setSelIndex(int selIndex) {
		this.selIndex = selIndex;
		return this;
	}

}
