/*
 * Holds a volume string and its model-year sections, each listing car entries.
 */
package com.zendemex.merchant.choicecar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车款
 * 
 */

public class CarTypeBean implements Serializable {
	public String		volume;			// 排量
	public List<CarTypeTitleBean>	type;
}
