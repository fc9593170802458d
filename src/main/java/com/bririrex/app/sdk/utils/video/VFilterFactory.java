/*
 * Shares one lazily created factory that hands out filters by type number, building each filter on
 * first request and caching it at the list index equal to its type.
 */
package com.bririrex.app.sdk.utils.video;

import java.util.ArrayList;
import java.util.List;

public class VFilterFactory {
	public static final int VF_WHITE_BLACK = 1;
	public static final int TOTAL_FILTER_NUM = 3;
	
	public static volatile VFilterFactory instance;
	
	public List<VFilter> filters;
	
	public VFilterFactory() {
		filters = new ArrayList<VFilter>(TOTAL_FILTER_NUM);
	}
	
	/**
	 * Double-checked locking; the volatile field makes the fully built instance visible to other
	 * threads.
	 */
	public static VFilterFactory getInstance() {
		if(instance == null) {
			synchronized (VFilterFactory.class) {
				if(instance == null) {
					instance = new VFilterFactory();
				}
			}
		}
		return instance;
	}
	
	
	public VFilter getVFilter(int type) {
		// Only VF_WHITE_BLACK is built, and any other type returns null. For type 1 on an empty
		// list, two nulls are added and index 1 is then set.
		VFilter filter = type >= 0 && type < filters.size() ? filters.get(type) : null;
		if(filter == null) {
			switch(type) {
				case VF_WHITE_BLACK: 
					filter = new VFilter();
					filter.name = "white black";
					filter.cmd = "xxxxxxxxxxxxxxxxxxxxxxxxxxxx";
					filter.openGl = "xxxxxxxxxxxxxxxxxxxxxxxxxxxx";
					// 按类型下标缓存
					while(filters.size() <= type) {
						filters.add(null);
					}
					filters.set(type, filter);
					break;
			}
		}
		return filter;
	}
}
