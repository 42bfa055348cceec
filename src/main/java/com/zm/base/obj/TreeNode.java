/*
 * Builds a tree of nodes from a flat fastjson array in which each entry names its parent by pid,
 * and writes the tree back as nested JSON. The JSON constructor reads the node's own id, name and
 * pid. getChildrens then scans the whole array for entries whose pid equals that id and builds
 * each child through the same constructor, so the tree grows depth first. obj2json walks the
 * children recursively and emits only id, name and children.
 */
package com.zm.base.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.util.ArrayList;

/**
 * 树结构节点对象
 */
public class TreeNode {
	
	private String id; //节点id
	private String pid; //父节点id
	private String name; //节点名称
	private String spread; //是否展开
	private ArrayList<TreeNode> children = new ArrayList<TreeNode>(); //子节点
	
	public TreeNode(String id, String pid, String name, String spread) {
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.spread = spread;
	};
	
	/**
	 * spread is not read here, so nodes built from JSON keep it null. If reading fails, children
	 * keeps its initial empty list.
	 */
	public TreeNode(JSONObject json, JSONArray AllData) {
		try {
			 //节点id
			this.id = StringUtil.getJsonStringVal(json, "id", "");
			 //节点名称
			this.name = StringUtil.getJsonStringVal(json, "name", "");
			 //父节点id
			this.pid = StringUtil.getJsonStringVal(json, "pid", "");
			this.children = getChildrens(AllData);
		}catch(Exception E) {
			DebugUtil.getInstance().DebugMsg(E);
		}
	}
	
	/**
	 * Scans every entry on each call, so building n nodes costs about n×n checks. Entries without
	 * a pid key are skipped, and matches keep their array order; for example, entries B and C with
	 * pid "A" give node "A" the children B then C.
	 */
	private ArrayList<TreeNode> getChildrens(JSONArray allData) {
		ArrayList<TreeNode> returnChildens = new ArrayList<TreeNode>();
		for(int i=0;i<allData.size();i++) {
			JSONObject tjson = allData.getJSONObject(i);
			if(tjson.containsKey("pid")) {
				if(tjson.getString("pid").equals(this.id)) {
					returnChildens.add(new TreeNode(tjson, allData));
				}
			}
		}
		return returnChildens;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSpread() {
		return spread;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String spread() {
		return spread;
	}

	public void setSpread(String spread) {
		this.spread = spread;
	}

	public ArrayList<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<TreeNode> children) {
		this.children = children;
	}
	
	/**
	 * pid and spread are left out, so this output cannot be fed back into the JSON constructor to
	 * rebuild the parent links.
	 */
	public JSONObject obj2json() {
		JSONObject JSONObj = new JSONObject();
		JSONObj.put("id", id);
		JSONObj.put("name", name);
		JSONArray children = new JSONArray();
		for(int i=0;i<this.getChildren().size();i++) {
			TreeNode c = this.getChildren().get(i);
			children.add(c.obj2json());
		}
		JSONObj.put("children", children);
		return JSONObj;
	}
	
}
