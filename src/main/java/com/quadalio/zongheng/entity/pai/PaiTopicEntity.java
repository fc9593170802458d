/*
 * Wraps the list of monthly tag data for the topic page; getData returns null until setData runs.
 */
package com.quadalio.zongheng.entity.pai;

import java.util.List;

/**
 * 话题页Entity
 */
public class PaiTopicEntity {
	private List<PaiTagMonthlyDataEntity> data;

	public List<PaiTagMonthlyDataEntity> getData() {
		return data;
	}

	public void setData(List<PaiTagMonthlyDataEntity> data) {
		this.data = data;
	}

}
