/*
 * Holds one static list of the 3D pieces of all added parts, kept in 3D sort order, with mutators
 * locking on the list.
 */
package com.zalvavan.android.niwashi;

import java.util.ArrayList;
import java.util.Collections;

public class Photo {
	public static ArrayList<Parts> items = new ArrayList<>();

	public static void clearParts() {
		synchronized(items) {
			items.clear();
		}
	}
	
	public static void addParts(ArrayList<Parts> List) {
		synchronized(items) {
			for(Parts obj:List) {
				for(Parts cng:obj.get3DParts()) {items.add(cng);}
			}
			// Parts.sortType is a shared static, so it is set right before each sort to get the 3D
			// order.
			Parts.sortType = Parts.SORT_3D;
			Collections.sort(items);
		}
	}
	
	public static void removeParts(int oid) {
		synchronized(items) {
			// Matches are collected first, because removing inside the for-each would throw
			// ConcurrentModificationException.
			ArrayList<Parts> delete_list = new ArrayList<>();
			for(Parts obj:items) {if(obj.id == oid) {delete_list.add(obj);}}
			
			for(Parts obj:delete_list) {items.remove(obj);}
		}
	}
	
	public static void addParts(Parts newitem) {
		synchronized(items) {
			for(Parts cng:newitem.get3DParts()) {items.add(cng);}
			
			Parts.sortType = Parts.SORT_3D;
			Collections.sort(items);
		}		
	}

	public static void updateParts(Parts updateitem) {
		synchronized(items) {
			Parts.sortType = Parts.SORT_3D;
			Collections.sort(items);
		}		
	}
	
	public static void sortParts() {
		Collections.sort(items);
	}
	
}
