/*
 * Builds the shared catalogues of tree, ground and fence kinds, reads and writes a few display
 * preferences, tells the paid build from the free one by package name, and assembles menu
 * adapters. setPartsData fills Tree.kinds, Ground.kinds and Fence.kinds from localized name arrays
 * plus fixed sizes and drawable ids, and does so only while Tree.kinds is empty. The
 * three-argument getMenu reads those catalogues, so it lists nothing for a type until setPartsData
 * has run. The two-argument getMenu reads only resource arrays and calls isPaymentApp to shorten
 * the file menu. The preference helpers all use the default SharedPreferences, and each getter
 * supplies its own default for a key that has never been written.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class Data {
	/**
	 * Constant value 4; nothing in this class reads it, so its meaning comes from the code that
	 * uses it.
	 */
	public static final int Version = 4;
	
	/**
	 * Literal text shared as a static constant; this class does not use it itself.
	 */
	public static final String TITLE = "Niwashi";

	// メニュー
	public static final int MENU_ADDPARTS = 1;
	/**
	 * These menu constants are the case labels of both getMenu switches. Values run 1 to 4 and
	 * then 6 to 8, and no constant equals 5.
	 */
	public static final int MENU_TREEPICK = 2;
	public static final int MENU_GROUNDPICK = 3;
	public static final int MENU_FENCEPICK = 4;
	/**
	 * A call to getMenu with 5 or any other value that has no case builds an adapter over an empty
	 * list.
	 */
	public static final int MENU_FILEMENUPICK = 6;
	public static final int MENU_SETTINGPICK = 7;
	public static final int MENU_SAVEASIMGPICK = 8;
	
	/**
	 * Puts 50 tree kinds, 16 ground kinds and 24 fence kinds into the static kinds maps. Every
	 * kind takes its display name from a localized string array and gets fixed sizes, icon ids and
	 * a photo key. Call this before either getMenu overload that reads the catalogues, and pass a
	 * Context whose resources hold the name and colour arrays.
	 */
	public static void setPartsData(Context context){
		// Only Tree.kinds is tested. A second call therefore adds nothing and makes no duplicates.
		// If some other code has already put a tree kind there, the ground and fence maps are
		// skipped as well.
		if (Tree.kinds.size() == 0){

			Kind kind;  
			// Trees read names in order through j, so lstTreeNames needs at least 50 entries. With
			// fewer, the first missing index throws ArrayIndexOutOfBoundsException and the later
			// kinds are never added.
			String[] treeNames = context.getResources().getStringArray(R.array.lstTreeNames);
			// j increases once per kind, so kind n reads treeNames[n - 1]. For example, the ninth
			// put reads index 8.
			int j =0;
			// Group 1 holds ids 1 to 9. These trees default to 100 by 100, may shrink to 100 by
			// 100 by 200 high, and may grow to 300 by 300 by 600. No default height is set here.
			// All 50 tree kinds share the plan drawable tree_plan_a and differ only in icon and
			// photo.
			kind = new Kind(1, 1, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a; 
			kind.iconId = R.drawable.tree_001s;
			kind.photo = "tree_001";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			// The map is keyed by kind.id, so a repeated id would replace the earlier entry
			// instead of adding a second one.
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(1, 2, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_002s;
			kind.photo = "tree_002";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(1, 3, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_003s;
			kind.photo = "tree_003";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(1, 4, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_004s;
			kind.photo = "tree_004";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(1, 5, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_005s;
			kind.photo = "tree_005";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(1, 6, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_006s;
			kind.photo = "tree_006";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(1, 7, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_007s;
			kind.photo = "tree_007";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(1, 8, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_008s;
			kind.photo = "tree_008";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(1, 9, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_009s;
			kind.photo = "tree_009";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			// Group 2, ids 10 to 18, uses exactly the same size ranges as group 1. Only the group
			// number, icon and photo change.
			kind = new Kind(2, 10, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_010s;
			kind.photo = "tree_010";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(2, 11, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_011s;
			kind.photo = "tree_011";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(2, 12, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_012s;
			kind.photo = "tree_012";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(2, 13, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_013s;
			kind.photo = "tree_013";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(2, 14, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_014s;
			kind.photo = "tree_014";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(2, 15, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_015s;
			kind.photo = "tree_015";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(2, 16, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_016s;
			kind.photo = "tree_016";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(2, 17, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_017s;
			kind.photo = "tree_017";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(2, 18, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_018s;
			kind.photo = "tree_018";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.minWidth = 100;
			kind.minDepth = 100;
			kind.minHeight = 200;
			kind.maxWidth = 300;
			kind.maxDepth = 300;
			kind.maxHeight = 600;
			Tree.kinds.put(kind.id, kind);

			// Group 3, ids 19 to 24, uses smaller ranges: default 90 by 90, minimum 90 by 90 by
			// 150 high, maximum 200 by 200 by 400.
			kind = new Kind(3, 19, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_019s;
			kind.photo = "tree_019";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(3, 20, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_020s;
			kind.photo = "tree_020";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(3, 21, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_021s;
			kind.photo = "tree_021";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(3, 22, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_022s;
			kind.photo = "tree_022";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(3, 23, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_023s;
			kind.photo = "tree_023";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(3, 24, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_024s;
			kind.photo = "tree_024";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			// Group 4, ids 25 to 29, repeats the group 3 ranges of 90 to 200 wide and 150 to 400
			// high.
			kind = new Kind(4, 25, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_025s;
			kind.photo = "tree_025";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(4, 26, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_026s;
			kind.photo = "tree_026";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(4, 27, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_027s;
			kind.photo = "tree_027";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(4, 28, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_028s;
			kind.photo = "tree_028";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(4, 29, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_029s;
			kind.photo = "tree_029";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			// Group 5, ids 30 to 35, uses the smallest ranges of the tree kinds with a span:
			// default 60, minimum 60 by 60 by 100, maximum 120 by 120 by 200.
			kind = new Kind(5, 30, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_030s;
			kind.photo = "tree_030";
			kind.defaultWidth = 60;
			kind.defaultDepth = 60;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.minHeight = 100;
			kind.maxWidth = 120;
			kind.maxDepth = 120;
			kind.maxHeight = 200;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(5, 31, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_031s;
			kind.photo = "tree_031";
			kind.defaultWidth = 60;
			kind.defaultDepth = 60;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.minHeight = 100;
			kind.maxWidth = 120;
			kind.maxDepth = 120;
			kind.maxHeight = 200;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(5, 32, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_032s;
			kind.photo = "tree_032";
			kind.defaultWidth = 60;
			kind.defaultDepth = 60;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.minHeight = 100;
			kind.maxWidth = 120;
			kind.maxDepth = 120;
			kind.maxHeight = 200;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(5, 33, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_033s;
			kind.photo = "tree_033";
			kind.defaultWidth = 60;
			kind.defaultDepth = 60;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.minHeight = 100;
			kind.maxWidth = 120;
			kind.maxDepth = 120;
			kind.maxHeight = 200;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(5, 34, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_034s;
			kind.photo = "tree_034";
			kind.defaultWidth = 60;
			kind.defaultDepth = 60;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.minHeight = 100;
			kind.maxWidth = 120;
			kind.maxDepth = 120;
			kind.maxHeight = 200;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(5, 35, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_035s;
			kind.photo = "tree_035";
			kind.defaultWidth = 60;
			kind.defaultDepth = 60;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.minHeight = 100;
			kind.maxWidth = 120;
			kind.maxDepth = 120;
			kind.maxHeight = 200;
			Tree.kinds.put(kind.id, kind);

			// Group 6, ids 36 to 44, returns to the group 3 ranges of 90 to 200 wide and 150 to
			// 400 high.
			kind = new Kind(6, 36, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_036s;
			kind.photo = "tree_036";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(6, 37, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_037s;
			kind.photo = "tree_037";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(6, 38, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_038s;
			kind.photo = "tree_038";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(6, 39, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_039s;
			kind.photo = "tree_039";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(6, 40, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_040s;
			kind.photo = "tree_040";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(6, 41, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_041s;
			kind.photo = "tree_041";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(6, 42, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_042s;
			kind.photo = "tree_042";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(6, 43, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_043s;
			kind.photo = "tree_043";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(6, 44, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_044s;
			kind.photo = "tree_044";
			kind.defaultWidth = 90;
			kind.defaultDepth = 90;
			kind.minWidth = 90;
			kind.minDepth = 90;
			kind.minHeight = 150;
			kind.maxWidth = 200;
			kind.maxDepth = 200;
			kind.maxHeight = 400;
			Tree.kinds.put(kind.id, kind);

			// Group 7, ids 45 to 50, allows only 49 to 50 in every dimension, with a default of 50
			// by 50. The last put here reads treeNames[49].
			kind = new Kind(7, 45, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_045s;
			kind.photo = "tree_045";
			kind.defaultWidth = 50;
			kind.defaultDepth = 50;
			kind.minWidth = 49;
			kind.minDepth = 49;
			kind.minHeight = 49;
			kind.maxWidth = 50;
			kind.maxDepth = 50;
			kind.maxHeight = 50;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(7, 46, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_046s;
			kind.photo = "tree_046";
			kind.defaultWidth = 50;
			kind.defaultDepth = 50;
			kind.minWidth = 49;
			kind.minDepth = 49;
			kind.minHeight = 49;
			kind.maxWidth = 50;
			kind.maxDepth = 50;
			kind.maxHeight = 50;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(7, 47, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_047s;
			kind.photo = "tree_047";
			kind.defaultWidth = 50;
			kind.defaultDepth = 50;
			kind.minWidth = 49;
			kind.minDepth = 49;
			kind.minHeight = 49;
			kind.maxWidth = 50;
			kind.maxDepth = 50;
			kind.maxHeight = 50;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(7, 48, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_048s;
			kind.photo = "tree_048";
			kind.defaultWidth = 50;
			kind.defaultDepth = 50;
			kind.minWidth = 49;
			kind.minDepth = 49;
			kind.minHeight = 49;
			kind.maxWidth = 50;
			kind.maxDepth = 50;
			kind.maxHeight = 50;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(7, 49, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_049s;
			kind.photo = "tree_049";
			kind.defaultWidth = 50;
			kind.defaultDepth = 50;
			kind.minWidth = 49;
			kind.minDepth = 49;
			kind.minHeight = 49;
			kind.maxWidth = 50;
			kind.maxDepth = 50;
			kind.maxHeight = 50;
			Tree.kinds.put(kind.id, kind);

			kind = new Kind(7, 50, treeNames[j++]);
			kind.planId = R.drawable.tree_plan_a;
			kind.iconId = R.drawable.tree_050s;
			kind.photo = "tree_050";
			kind.defaultWidth = 50;
			kind.defaultDepth = 50;
			kind.minWidth = 49;
			kind.minDepth = 49;
			kind.minHeight = 49;
			kind.maxWidth = 50;
			kind.maxDepth = 50;
			kind.maxHeight = 50;
			Tree.kinds.put(kind.id, kind);

			// Ground names are read by j, but j is reset twice below so that ground id n always
			// reads groundNames[n - 1]. Ids run up to 16, so the array needs at least 16 entries.
			String[] groundNames = context.getResources().getStringArray(R.array.lstGroundNames);
			// Starting again at 0 points ground id 1 at index 0, whatever position the tree loop
			// left j at.
			j=0;
			// Group 1 grounds, ids 1 to 7, default to 200 by 200 and range from 50 to 2000 in each
			// direction. Ground kinds set only width and depth, never a height.
			kind = new Kind(1, 1, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_001;
			kind.iconId = R.drawable.gnd_001s;
			kind.photo = "gnd_001";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			Ground.kinds.put(kind.id, kind);

			kind = new Kind(1, 2, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_002;
			kind.iconId = R.drawable.gnd_002s;
			kind.photo = "gnd_002";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			Ground.kinds.put(kind.id, kind);

			kind = new Kind(1, 3, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_003;
			kind.iconId = R.drawable.gnd_003s;
			kind.photo = "gnd_003";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			Ground.kinds.put(kind.id, kind);

			kind = new Kind(1, 4, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_004;
			kind.iconId = R.drawable.gnd_004s;
			kind.photo = "gnd_004";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			Ground.kinds.put(kind.id, kind);

			// Id 5 reuses gnd_plan_004, the plan drawable of id 4, and is the only group 1 ground
			// with a colour choice.
			kind = new Kind(1, 5, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_004;
			kind.iconId = R.drawable.gnd_005s;
			kind.photo = "gnd_005";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			// This gives seven variety values, 0 to 6, and the names come from lstColorNamesA. Any
			// array that has to line up with them by index needs seven entries.
			kind.varietys = new int[] {0,1,2,3,4,5,6};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesA);
			
			Ground.kinds.put(kind.id, kind);

			kind = new Kind(1, 6, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_001;
			kind.iconId = R.drawable.gnd_006s;
			kind.photo = "gnd_006";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			Ground.kinds.put(kind.id, kind);
			
			kind = new Kind(1, 7, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_001;
			kind.iconId = R.drawable.gnd_007s;
			kind.photo = "gnd_007";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			Ground.kinds.put(kind.id, kind);
			
			// Names at indices 7 to 12 belong to group 3 ids 8 to 13, which are added later.
			// Jumping to 13 lets id 14 read groundNames[13] and keeps the id-minus-one mapping.
			j=13;
			// Group 2, ids 14 to 16, uses the group 1 sizes of 200 default and 50 to 2000 range.
			// Each kind offers three colour varieties.
			kind = new Kind(2, 14, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_001;
			kind.iconId = R.drawable.gnd_201s;
			kind.photo = "gnd_201";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			// Three variety values, 0 to 2, paired with lstColorNamesB. The same pair is repeated
			// for ids 15 and 16.
			kind.varietys = new int[] {0,1,2};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesB);
			
			Ground.kinds.put(kind.id, kind);
			
			kind = new Kind(2, 15, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_001;
			kind.iconId = R.drawable.gnd_202s;
			kind.photo = "gnd_202";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			kind.varietys = new int[] {0,1,2};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesB);
			
			Ground.kinds.put(kind.id, kind);
			
			kind = new Kind(2, 16, groundNames[j++]);
			kind.planId = R.drawable.gnd_plan_001;
			kind.iconId = R.drawable.gnd_203s;
			kind.photo = "gnd_203";
			kind.defaultWidth = 200;
			kind.defaultDepth = 200;
			kind.minWidth = 50;
			kind.minDepth = 50;
			kind.maxWidth = 2000;
			kind.maxDepth = 2000;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			kind.varietys = new int[] {0,1,2};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesB);
			
			Ground.kinds.put(kind.id, kind);

			// Going back to 7 makes ground id 8 read groundNames[7]. So the name lookup does not
			// depend on the order in which the groups are inserted.
			j=7;
			// Group 3, ids 8 to 13, works in steps of 60, has a minimum of 60 by 60, and has a
			// maximum of three times the default in each direction. Here the default is 60 by 60,
			// giving a maximum of 180 by 180. Each kind has nine colour varieties, 0 to 8, with
			// lstColorNamesC.
			kind = new Kind(3, 8, groundNames[j++]);
			kind.planId = R.drawable.gnd_101p;
			kind.iconId = R.drawable.gnd_101s;
			kind.photo = "gnd_101";
			kind.defaultWidth = 60;
			kind.defaultDepth = 60;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.maxWidth = 180;
			kind.maxDepth = 180;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			kind.varietys = new int[] {0,1,2,3,4,5,6,7,8};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesC);

			Ground.kinds.put(kind.id, kind);

			// This kind is a rectangle, not a square. The default of 120 by 60 triples to a
			// maximum of 360 by 180.
			kind = new Kind(3, 9, groundNames[j++]);
			kind.planId = R.drawable.gnd_102p;
			kind.iconId = R.drawable.gnd_102s;
			kind.photo = "gnd_102";
			kind.defaultWidth = 120;
			kind.defaultDepth = 60;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.maxWidth = 360;
			kind.maxDepth = 180;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			kind.varietys = new int[] {0,1,2,3,4,5,6,7,8};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesC);

			Ground.kinds.put(kind.id, kind);
			
			// The default of 120 by 120 triples to a maximum of 360 by 360.
			kind = new Kind(3, 10, groundNames[j++]);
			kind.planId = R.drawable.gnd_103p;
			kind.iconId = R.drawable.gnd_103s;
			kind.photo = "gnd_103";
			kind.defaultWidth = 120;
			kind.defaultDepth = 120;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.maxWidth = 360;
			kind.maxDepth = 360;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			kind.varietys = new int[] {0,1,2,3,4,5,6,7,8};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesC);

			Ground.kinds.put(kind.id, kind);
			
			// The default of 180 by 120 triples to a maximum of 540 by 360.
			kind = new Kind(3, 11, groundNames[j++]);
			kind.planId = R.drawable.gnd_104p;
			kind.iconId = R.drawable.gnd_104s;
			kind.photo = "gnd_104";
			kind.defaultWidth = 180;
			kind.defaultDepth = 120;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.maxWidth = 540;
			kind.maxDepth = 360;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			kind.varietys = new int[] {0,1,2,3,4,5,6,7,8};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesC);

			Ground.kinds.put(kind.id, kind);
			
			// The default of 180 by 180 triples to a maximum of 540 by 540.
			kind = new Kind(3, 12, groundNames[j++]);
			kind.planId = R.drawable.gnd_105p;
			kind.iconId = R.drawable.gnd_105s;
			kind.photo = "gnd_105";
			kind.defaultWidth = 180;
			kind.defaultDepth = 180;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.maxWidth = 540;
			kind.maxDepth = 540;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			kind.varietys = new int[] {0,1,2,3,4,5,6,7,8};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesC);

			Ground.kinds.put(kind.id, kind);
			

			// This is the largest group 3 kind: a default of 240 by 240 and a maximum of 720 by
			// 720. It reads groundNames[12], after which j would be 13, the index that group 2
			// already used.
			kind = new Kind(3, 13, groundNames[j++]);
			kind.planId = R.drawable.gnd_106p;
			kind.iconId = R.drawable.gnd_106s;
			kind.photo = "gnd_106";
			kind.defaultWidth = 240;
			kind.defaultDepth = 240;
			kind.minWidth = 60;
			kind.minDepth = 60;
			kind.maxWidth = 720;
			kind.maxDepth = 720;
			kind.variety = Utl.getString(context, R.string.parts_variety_color);
			kind.varietys = new int[] {0,1,2,3,4,5,6,7,8};
			kind.varietynames = context.getResources().getStringArray(R.array.lstColorNamesC);

			Ground.kinds.put(kind.id, kind);

			// Fences read names 0 to 23 in order through j, so lstFenceNames needs at least 24
			// entries.
			String[] fenceNames = context.getResources().getStringArray(R.array.lstFenceNames);
			j=0;
			// All 24 fence kinds are in group 1 and none sets planId. The photo key is shared by
			// three consecutive ids: fnc_001 serves ids 1 to 3, and so on up to fnc_008 for ids 22
			// to 24. Within each triple the default height steps through 100, 150 and 180, and the
			// icon suffix _1s, _2s, _3s follows the same step.
			kind = new Kind(1, 1, fenceNames[j++]);
			kind.photo = "fnc_001";
			kind.iconId = R.drawable.fnc_001_1s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 100;
			kind.minWidth = 30;
			kind.minDepth = 30;
			// In these kinds the minimum and maximum width and depth are both 30, so each of those
			// ranges holds a single value.
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 2, fenceNames[j++]);
			kind.photo = "fnc_001";
			kind.iconId = R.drawable.fnc_001_2s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			// Second of the fnc_001 triple, and the first to use a default height of 150.
			kind.defaultHeight = 150;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 3, fenceNames[j++]);
			kind.photo = "fnc_001";
			kind.iconId = R.drawable.fnc_001_3s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			// Third of the triple, at 180. The next kind begins a new photo key at height 100
			// again.
			kind.defaultHeight = 180;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			// Fourth photo key group starts here: ids 4 to 6 share fnc_002.
			kind = new Kind(1, 4, fenceNames[j++]);
			kind.photo = "fnc_002";
			kind.iconId = R.drawable.fnc_002_1s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 100;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			// iconId is assigned before photo here, unlike the neighbouring kinds. The two fields
			// are independent, so the order has no effect.
			kind = new Kind(1, 5, fenceNames[j++]);
			kind.iconId = R.drawable.fnc_002_2s;
			kind.photo = "fnc_002";
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 150;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 6, fenceNames[j++]);
			kind.photo = "fnc_002";
			kind.iconId = R.drawable.fnc_002_3s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 180;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 7, fenceNames[j++]);
			kind.photo = "fnc_003";
			kind.iconId = R.drawable.fnc_003_1s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 100;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 8, fenceNames[j++]);
			kind.photo = "fnc_003";
			kind.iconId = R.drawable.fnc_003_2s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 150;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 9, fenceNames[j++]);
			kind.photo = "fnc_003";
			kind.iconId = R.drawable.fnc_003_3s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 180;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 10, fenceNames[j++]);
			kind.photo = "fnc_004";
			kind.iconId = R.drawable.fnc_004_1s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 100;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 11, fenceNames[j++]);
			kind.photo = "fnc_004";
			kind.iconId = R.drawable.fnc_004_2s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 150;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 12, fenceNames[j++]);
			kind.photo = "fnc_004";
			kind.iconId = R.drawable.fnc_004_3s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 180;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 13, fenceNames[j++]);
			kind.photo = "fnc_005";
			kind.iconId = R.drawable.fnc_005_1s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 100;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 14, fenceNames[j++]);
			kind.photo = "fnc_005";
			kind.iconId = R.drawable.fnc_005_2s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 150;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 15, fenceNames[j++]);
			kind.photo = "fnc_005";
			kind.iconId = R.drawable.fnc_005_3s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 180;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 16, fenceNames[j++]);
			kind.photo = "fnc_006";
			kind.iconId = R.drawable.fnc_006_1s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 100;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 17, fenceNames[j++]);
			kind.photo = "fnc_006";
			kind.iconId = R.drawable.fnc_006_2s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 150;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 18, fenceNames[j++]);
			kind.photo = "fnc_006";
			kind.iconId = R.drawable.fnc_006_3s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 180;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 19, fenceNames[j++]);
			kind.photo = "fnc_007";
			kind.iconId = R.drawable.fnc_007_1s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 100;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 20, fenceNames[j++]);
			kind.photo = "fnc_007";
			kind.iconId = R.drawable.fnc_007_2s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 150;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 21, fenceNames[j++]);
			kind.photo = "fnc_007";
			kind.iconId = R.drawable.fnc_007_3s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 180;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 22, fenceNames[j++]);
			kind.photo = "fnc_008";
			kind.iconId = R.drawable.fnc_008_1s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 100;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			kind = new Kind(1, 23, fenceNames[j++]);
			kind.photo = "fnc_008";
			kind.iconId = R.drawable.fnc_008_2s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 150;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

			// Last fence kind, id 24, reads fenceNames[23]. Nothing else is added after it.
			kind = new Kind(1, 24, fenceNames[j++]);
			kind.photo = "fnc_008";
			kind.iconId = R.drawable.fnc_008_3s;
			kind.defaultWidth = 100;
			kind.defaultDepth = 100;
			kind.defaultHeight = 180;
			kind.minWidth = 30;
			kind.minDepth = 30;
			kind.maxWidth = 30;
			kind.maxDepth = 30;
			Fence.kinds.put(kind.id, kind);

		}

	}
	
	/**
	 * Reads the DispTreeName flag. It returns true when the key has never been saved, so names
	 * show by default.
	 */
	public static boolean getDispTreeName(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("DispTreeName", true);
	}

	/**
	 * Stores the flag under the same key string the getter reads. commit() writes to storage on
	 * the calling thread before it returns.
	 */
	public static void setDispTreeName(Context context,boolean disp){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sp = pref.edit();
		sp.putBoolean("DispTreeName", disp);
		sp.commit();
	}

	/**
	 * Reads the DispSize flag. It returns false when the key has never been saved, so sizes are
	 * hidden by default.
	 */
	public static boolean getDispSize(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("DispSize", false);
	}

	/**
	 * Writes the key that getDispSize reads, and commits synchronously in the same way as
	 * setDispTreeName.
	 */
	public static void setDispSize(Context context,boolean disp){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sp = pref.edit();
		sp.putBoolean("DispSize", disp);
		sp.commit();
	}

	/**
	 * The package name that marks the paid build. It is compared exactly, so it must match the
	 * application id character for character.
	 */
	private static final String PAY_APP_PACKAGE_NAME = "com.zalvavan.android.niwashipro";
	/*
	 * 有償版の場合、true
	 */
	public static boolean isPaymentApp(Context context){
		String packageName = context.getPackageName();
		// Calling equals on the constant means a null package name gives false instead of
		// throwing. Any other package name, including this one with different case, also gives
		// false.
		return PAY_APP_PACKAGE_NAME.equals(packageName);
	}
	
	/**
	 * Returns the stored message id, or 1 when the key has never been written.
	 */
	public static int getShowMsgId(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("ShowMsgId", 1);
	}
	/**
	 * Overwrites the stored id. The next getShowMsgId returns msgid instead of the default 1.
	 */
	public static void setShowMsgId(Context context,int msgid){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sp = pref.edit();
		sp.putInt("ShowMsgId", msgid);
		sp.commit();
	}

	/**
	 * Builds a fixed menu from two parallel resource arrays: an array of images and an array of
	 * labels. Item ids start at 1 and follow the label order. The label count decides how many
	 * items there are, so the image array must have at least that many entries.
	 */
	public static MenuItemAdapter getMenu(Context context,int menuType ){
    	int menuCnt = 0;
		// These stay null and menuCnt stays 0 when menuType matches no case. The loop then runs
		// zero times, recycle is skipped, and the adapter gets an empty list.
		TypedArray imgs = null;
		String[] strs = null;
		List<MenuItem> lstMenu = new ArrayList<MenuItem>();

    	// Every case takes its count from the labels array, not the images array. The only
    	// exception is the file menu, which depends on the build.
    	switch (menuType){
    	case MENU_ADDPARTS : 
    		imgs = context.getResources().obtainTypedArray(R.array.lstAddParts);
    		strs = context.getResources().getStringArray(R.array.lstAddPartsLabel);
    		menuCnt = strs.length;
    		break; 
    	case MENU_TREEPICK : 
    		imgs = context.getResources().obtainTypedArray(R.array.lstTrees);
    		strs = context.getResources().getStringArray(R.array.lstTreesLabel);
    		menuCnt = strs.length;
    		break; 
    	case MENU_GROUNDPICK : 
    		imgs = context.getResources().obtainTypedArray(R.array.lstGrounds);
    		strs = context.getResources().getStringArray(R.array.lstGroundsLabel);
    		menuCnt = strs.length;
    		break; 
    	case MENU_FENCEPICK : 
    		imgs = context.getResources().obtainTypedArray(R.array.lstFences);
    		strs = context.getResources().getStringArray(R.array.lstFencesLabel);
    		menuCnt = strs.length;
    		break; 
    	case MENU_FILEMENUPICK : 
    		imgs = context.getResources().obtainTypedArray(R.array.lstFileMenu);
    		strs = context.getResources().getStringArray(R.array.lstFileMenuLabel);
    		// For example, with five file menu labels the paid build lists ids 1 to 5, while the
    		// free build lists ids 1 to 4 and leaves out the fifth label and image.
    		if (Data.isPaymentApp(context)){
        		menuCnt = strs.length;
    		} else {
        		menuCnt = strs.length - 1; // 無料版では最後の項目を除く
    		}
    		break; 
    	case MENU_SETTINGPICK : 
    		imgs = context.getResources().obtainTypedArray(R.array.lstSettings);
    		strs = context.getResources().getStringArray(R.array.lstSettingsLabel);
    		menuCnt = strs.length;
    		break; 
    	case MENU_SAVEASIMGPICK : 
    		imgs = context.getResources().obtainTypedArray(R.array.lstSaveImage);
    		strs = context.getResources().getStringArray(R.array.lstSaveImageLabel);
    		menuCnt = strs.length;
    		break; 
    	}
    	// Item i gets id i + 1, image i and label i. Each image entry must be a bitmap drawable,
    	// or the BitmapDrawable cast throws ClassCastException.
    	for (int i =0; i < menuCnt; i++){
    		lstMenu.add(new MenuItem(i + 1, ((BitmapDrawable)imgs.getDrawable(i)).getBitmap(), strs[i]));
    	}
    	// The TypedArray is recycled only after the loop, because getDrawable cannot be called on
    	// it once it has been recycled. The null check covers a menuType with no case.
    	if (imgs != null) imgs.recycle();
    	return new MenuItemAdapter(context, lstMenu);
	}

	/**
	 * Builds a pick menu from the kinds catalogue of one part type, keeping only the entries whose
	 * group equals the given group. It returns an empty adapter if setPartsData has not filled
	 * that catalogue.
	 */
	public static MenuItemAdapter getMenu(Context context,int menuType,int group ){
		List<MenuItem> lstMenu = new ArrayList<MenuItem>();

    	switch (menuType){
    	case MENU_TREEPICK : 
    		// The item id is the entry's position in Tree.kinds plus one, not kind.id. To get the
    		// kind back from an id, use valueAt(id - 1). Ids inside one group can start above 1
    		// because earlier groups take up the lower positions.
    		for (int i = 0; i < Tree.kinds.size(); i++){
    			if (Tree.kinds.valueAt(i).group == group){
            		// Only the icon and the name are shown. The size ranges and photo key stay in
            		// the kind and are not copied into the item.
            		lstMenu.add(new MenuItem(i + 1, Utl.getImage(context.getResources(), Tree.kinds.valueAt(i).iconId, null), Tree.kinds.valueAt(i).name));
    			}
    		}
    		break; 
    	case MENU_GROUNDPICK : 
    		// Ground entries follow the same rule of position plus one as the item id. Entries are
    		// matched by their group field, so the order in which groups 2 and 3 were inserted
    		// does not change which grounds a group shows.
    		for (int i = 0; i < Ground.kinds.size(); i++){
    			if (Ground.kinds.valueAt(i).group == group){
            		lstMenu.add(new MenuItem(i + 1, Utl.getImage(context.getResources(), Ground.kinds.valueAt(i).iconId, null), Ground.kinds.valueAt(i).name));
    			}
    		}
    		break; 
    	case MENU_FENCEPICK : 
    		// Every fence kind has group 1, so group 1 lists all 24 fences and any other group
    		// value gives an empty menu.
    		for (int i = 0; i < Fence.kinds.size(); i++){
    			if (Fence.kinds.valueAt(i).group == group){
            		lstMenu.add(new MenuItem(i + 1, Utl.getImage(context.getResources(), Fence.kinds.valueAt(i).iconId, null), Fence.kinds.valueAt(i).name));
    			}
    		}
    		break; 
    	}
    	// Types without a case here, such as MENU_ADDPARTS or MENU_FILEMENUPICK, reach this line
    	// with an empty list, so the adapter shows nothing.
    	return new MenuItemAdapter(context, lstMenu);
	}

}
