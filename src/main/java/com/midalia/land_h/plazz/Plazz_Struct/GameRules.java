/*
 * Holds one node of a tree of game rules: title, text content, a req value, and child nodes of the
 * same type. The child list starts empty, so children can be added without creating a list first.
 */
package com.midalia.land_h.plazz.Plazz_Struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏规则节点：标题、内容和子规则
 */
public class GameRules {

	private String title;	//标题
	private String value;	//内容
	private Integer req;
	private List<GameRules> list = new ArrayList<GameRules>();	//子规则，不为 null

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setReq(Integer req) {
		this.req = req;
	}
	public List<GameRules> getList() {
		return list;
	}
	public void setList(List<GameRules> list) {
		this.list = list;
	}
}
