/*
 * Describes one plant or part type: its group, name, default and min/max sizes, icon, varieties,
 * photo and seasons. Types sort by group, then by name.
 */
package com.zalvavan.android.niwashi;

import java.text.Collator;
import java.util.Locale;

public class Kind implements Comparable<Kind>{

	public int id;
	public int group;
	public String name;
	public int defaultWidth;
	public int defaultDepth;
	public int defaultHeight;
	public int minWidth;
	public int maxWidth;
	public int minDepth;
	public int maxDepth;
	public int minHeight;
	public int maxHeight;
	public int iconId;
	public String variety;
	public int[] varietys;
	public String[] varietynames;
	public String photo;
	public int planId;
	public int[] seasons;

	public Kind(int group, int id, String name)
	{
		this.id = id;
		this.group = group;
		this.name = name;
	}

	@Override
	public int compareTo(Kind another) {
		Collator collator = Collator.getInstance(Locale.getDefault());
		if (this.group == another.group) {
			return collator.compare(this.name, another.name);
		} else {
			return another.group - this.group;
		}
	}
}
