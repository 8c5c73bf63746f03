/*
 * Holds a room's numeric id and its long and short names, read from and written back to a plist
 * dictionary under the keys "id", "longStr" and "shortStr". Equality and hashing use the id when
 * it is positive and fall back to both names otherwise, so rooms without a positive id can still
 * be matched.
 */
package com.aldadex.general.objects;

import com.dd.plist.NSDictionary;

import java.io.Serializable;

public class Room  extends PlistObject implements Serializable {

	private int id;
	private String name;
	private String shortName;

	public Room() {
		// An id of -1 marks a room without an id, so equals and hashCode treat it by its names.
		this.id = -1;
		this.name = "";
		this.shortName = "";
	}

	public Room(NSDictionary dic) {
		this.id = this.getIntegerFromDic("id", dic);
		this.name = this.getStringFromDic("longStr", dic);
		this.shortName = this.getStringFromDic("shortStr", dic);
	}

	public Room(int id, String name, String shortName) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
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

	public NSDictionary toDictionary() {
		NSDictionary dic = new NSDictionary();

		// The id key is written only when addToDictionary accepts the value; both name keys are
		// always written.
		if (this.addToDictionary(this.id)) {
			dic.put("id", this.id);
		}

		dic.put("longStr", this.name);
		dic.put("shortStr", this.shortName);

		return dic;
	}

	@Override
	public int hashCode() {
		// Rooms with an id of 0 or less are compared by name, so they hash by name as well.
		if (this.id > 0) {
			return this.id;
		}
		// The 31 multiplier makes name order matter, so swapping long and short name gives a
		// different hash; this matches equals, which needs both names equal.
		return (this.name == null ? 0 : this.name.hashCode()) * 31
				+ (this.shortName == null ? 0 : this.shortName.hashCode());
	}


	@Override
	public boolean equals(Object obj) {
		boolean result;

		if (this == obj) {
			result = true;
		}
		else {
			if (obj instanceof Room) {
				Room room = (Room) obj;

				// If either has an id above 0, compare by id, otherwise by names
				if (this.id > 0 || room.id > 0) {
					// A positive id on just one side can never equal an id of 0 or less, so such a
					// pair is unequal, which keeps this in step with hashCode.
					result = this.id == room.id;
				}
				else {
					result = this.name.equals(room.name) && this.shortName.equals(room.shortName);
				}

			}
			else {
				result = super.equals(obj);
			}
		}

		return result;
	}

}
