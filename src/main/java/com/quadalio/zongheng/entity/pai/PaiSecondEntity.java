/*
 * Groups the data of a second-level home page: a can_manage flag plus lists of carousel adverts,
 * recommended tags, hot posts and posts, each kept as given.
 */
package com.quadalio.zongheng.entity.pai;

import java.util.List;

/**
 * 拍12首页二级实体类
 */
public class PaiSecondEntity {

	private int can_manage;

	private List<AdvertTurnsEntity> advert_turns;

	private List<RecommendTagsEntity> recommend_tags;

	private List<HotPoesEntity> hot_poes;

	private List<PoesEntity> poes;

	public int getCan_manage() {
		return can_manage;
	}

	public void setCan_manage(int can_manage) {
		this.can_manage = can_manage;
	}

	public List<AdvertTurnsEntity> getAdvert_turns() {
		return advert_turns;
	}

	public void setAdvert_turns(List<AdvertTurnsEntity> advert_turns) {
		this.advert_turns = advert_turns;
	}

	public List<RecommendTagsEntity> getRecommend_tags() {
		return recommend_tags;
	}

	public void setRecommend_tags(List<RecommendTagsEntity> recommend_tags) {
		this.recommend_tags = recommend_tags;
	}

	public List<HotPoesEntity> getHot_poes() {
		return hot_poes;
	}

	public void setHot_poes(List<HotPoesEntity> hot_poes) {
		this.hot_poes = hot_poes;
	}

	public List<PoesEntity> getPoes() {
		return poes;
	}

	public void setPoes(List<PoesEntity> poes) {
		this.poes = poes;
	}

	/**
	 * This is the only constructor, so an instance needs the hot post list; advert_turns,
	 * recommend_tags and poes stay null, and can_manage stays 0, until their setters are called.
	 */
	public PaiSecondEntity(List<HotPoesEntity> hot_poes) {
		super();
		this.hot_poes = hot_poes;
	}
}
