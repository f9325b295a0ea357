/*
 * Stores and queries ShopInfo rows through the xUtils dbUtils inherited from BaseDao, covering
 * save, bulk save, reads, an id check, delete, a title search and column updates. Every method
 * passes DbException on to the caller rather than handling it.
 */
package com.zendemex.merchant.login;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zendemex.merchant.framework.BaseDao;
import com.zendemex.merchant.login.bean.ShopInfo;

import java.util.List;

public class ShopInfoDao extends BaseDao{

	public ShopInfoDao(Context c) {
		super(c);
	}
	
	/**
	 * 保存对象
	 * @param t
	 * @throws DbException
	 */
	public void insertToDB(ShopInfo t) throws DbException {
		// saveOrUpdate inserts a new row or overwrites the row with the same id.
		dbUtils.saveOrUpdate(t);
	}
	
	/**
	 * 保存多个对象
	 * @param list
	 * @throws DbException
	 */
	public void insertToDB(List<ShopInfo> list) throws DbException {
		dbUtils.saveAll(list);
	}
	
	/**
	 * 查询所有对象
	 * @return
	 */
	public List<ShopInfo> findAll() throws DbException{
		return dbUtils.findAll(ShopInfo.class);
	}
	
	/**
	 * 查询返回一个对象
	 * @return
	 * @throws DbException
	 */
	public ShopInfo find() throws DbException{
		return dbUtils.findFirst(ShopInfo.class);
	}

	/**
	 * 判断是否添加了某个对象
	 * @param shopId
	 * @return
	 */
	public boolean isExist(String shopId) throws DbException{
		// The shopId is looked up as the row's id; only a found row gives true.
		ShopInfo t = dbUtils.findById(ShopInfo.class, shopId);
		if(t == null){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 删除所有对象
	 * @return
	 */
	public boolean deleteAll() throws DbException{
		dbUtils.deleteAll(ShopInfo.class);
		// Returns true whenever it gets this far; a failed delete shows up as DbException instead.
		return true;
	}; 
	
	/**
	 * 根据关键字模糊搜索(只有对象ShopInfo才有type)
	 * @return
	 * @throws DbException
	 */
	public List<ShopInfo> findByName(String likeWhat,int type) throws DbException{
		// likeWhat is wrapped in % on both sides, so "tea" matches any title containing it, and
		// rows must also have exactly the given type.
		List<ShopInfo> list = dbUtils.findAll(Selector.from(ShopInfo.class).where("title","like","%" + likeWhat + "%")
				.and("type","=",type));
		return list;
	}

	/**
	 * 修改商户信息
	 * @param shop
	 * @param updateColumnNames
	 */
	public void updateUser(ShopInfo shop,String updateColumnNames) throws DbException{
		// Only the columns named in updateColumnNames are written.
		dbUtils.update(shop, updateColumnNames);
	}
	
}
