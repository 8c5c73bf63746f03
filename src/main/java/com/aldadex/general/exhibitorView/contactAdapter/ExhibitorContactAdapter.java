/*
 * Supplies list rows for a plain list of contact strings. It inflates a contact cell layout and
 * caches that cell's views in a holder stored as the row's tag, so recycled rows skip the view
 * lookups.
 */
package com.aldadex.general.exhibitorView.contactAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorContactAdapter extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	private ArrayList<String> contactList;

	/**
	 * The list passed in must be an ArrayList, because it is cast to one and kept as contactList,
	 * which getCount and getView read.
	 */
	public ExhibitorContactAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contactList = (ArrayList<String>) objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_cell, parent, false);
			holder = new ContactHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.disclosure = (ImageView) convertView.findViewById(R.id.disclosure_arrow);
			convertView.setTag(holder);
		}
		else{
			holder = (ContactHolder)convertView.getTag();
		}

		String contact = contactList.get(position);

		holder.text.setText(contact);
		convertView.setId(position);

		return convertView;
	}

	static class ContactHolder {
		TextView text;
		ImageView disclosure;
	}

	@Override
	public int getCount(){
		return contactList.size();
	}
	
	/**
	 * Replaces only the list that this class reads; ArrayAdapter's own stored list stays as passed
	 * to the constructor, and no change notification is sent.
	 */
	public void setData(ArrayList<String> data){
		this.contactList = data;
	}
	
}
