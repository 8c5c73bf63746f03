/*
 * A named category read from a plist dictionary, with long and short names and a display color.
 * The dictionary constructor turns a color such as "ff0000" into "#ff0000" and leaves an empty
 * color empty. toDictionary writes the id, if addToDictionary accepts it, and both names, but not
 * the color. equals compares ids when either side has a positive id, and both names otherwise.
 */
package com.aldadex.general.objects;

import com.dd.plist.NSDictionary;

import java.io.Serializable;

public class Category extends PlistObject implements Serializable{
	private int id;
	private String name,shortName,color;
	
	public Category(){
		super();
		
		id=-1;
		name="";
		shortName="";
		color="";
	}
	
	public Category(NSDictionary dic){
		setId(getIntegerFromDic("id",dic));
		setName(getStringFromDic("longStr", dic));
		setShortName(getStringFromDic("shortStr", dic));
		String color=getStringFromDic("color", dic);
		// An empty color gets no "#", so it stays empty rather than becoming "#".
		if(color.length()>0){
			if(!color.startsWith("#")){
				color="#"+color;
			}
		}
		setColor(color);
	}
	
	
	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getColor() {
		return color;
	}



	public void setColor(String color) {
		this.color = color;
	}



	public NSDictionary toDictionary(){
		NSDictionary dic=new NSDictionary();

		if(addToDictionary(id)){
			dic.put("id", Integer.valueOf(id));
		}
		dic.put("longStr", name);
		dic.put("shortStr", shortName);

		return dic;
	}
	
	public boolean equals(Object obj){
		boolean sameName=false;
		
		if(obj instanceof Category){
			Category myCat=(Category)obj;
			// Example: ids 5 and -1 are unequal even with the same names, since a positive id on
			// either side decides; ids 0 and -1 fall through to the name comparison.
			if(id>0||myCat.id>0){
				if(id==myCat.id){
					sameName=true;
				}
			}else{
				if(this.name.equals(((Category) obj).name)){
					if(this.shortName.equals(((Category) obj).shortName)){
						sameName=true;
					}
				}
			}
		}else{
			sameName=super.equals(obj);
		}
		return sameName;
	}
}
