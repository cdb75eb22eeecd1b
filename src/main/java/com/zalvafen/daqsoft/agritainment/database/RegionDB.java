/*
 * Keeps the region table, one code and name per numbered row, through a DataBase helper created
 * from the caller's Context. Read methods build select text and run it through querSQL. Each row
 * is mapped onto a new RegionEntity with SQL2VB, which matches column names to bean property names
 * ignoring case. Write methods pass update, replace or delete text to execSQL.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class RegionDB {
	DataBase db = null;
	
	public RegionDB(Context context) {
		db = new DataBase(context);
	}
	
	/**
	 * 选择地区
	 * @return
	 */
	public ArrayList<RegionEntity> selectRegion() {
		 // Ordered by id; with no rows or a null result the method returns an empty list, not
		 // null.
		 String sql = "select * from region r order by r.id";
		 SqlResult result = db.querSQL(sql);
		 ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
		 if(result != null && result.getRows() > 0) {
			 String[] filedname = result.getColsName();
			 String[][] data = result.getData();
			 if(filedname != null && data != null && data.length > 0) {
				 for(int i = 0; i < data.length; i++) {
					 RegionEntity pt = new RegionEntity();
					 SQL2VB(filedname,data[i],pt);
					 list.add(pt);
				 }
			 }
		 }
		return list;
	}
	/**
	 * 根据id 查找信息
	 */
	
	public ArrayList<RegionEntity> searchEntity(String id){
		String sql = "select * from liquor p where p.id = '"+escapeSql(id)+"'";
		 SqlResult result = db.querSQL(sql);
		 ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
		 if(result != null && result.getRows() > 0) {
			 String[] filedname = result.getColsName();
			 String[][] data = result.getData();
			 if(filedname != null && data != null && data.length > 0) {
				 for(int i = 0; i < data.length; i++) {
					 RegionEntity pt = new RegionEntity();
					 SQL2VB(filedname,data[i],pt);
					 list.add(pt);
				 }
			 }
		 }
		return list;
	}
	
	/**
	 * 根据 code 查找信息
	 */
	
	public RegionEntity searchEntity_Copy(String id){
		// The code is compared as a quoted string literal after escapeSql doubles any single
		// quote.
		String sql = "select * from region p where p.code = '"+escapeSql(id)+"'";
		SqlResult result = db.querSQL(sql);
		ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
		if(result != null && result.getRows() > 0) {
			 String[] filedname = result.getColsName();
			 String[][] data = result.getData();
			 if(filedname != null && data != null && data.length > 0) {
				 for(int i = 0; i < data.length; i++) {
					 RegionEntity pt = new RegionEntity();
					 SQL2VB(filedname,data[i],pt);
					 list.add(pt);
				 }
			 }
		 }
		// When no row matches, list.get(0) throws IndexOutOfBoundsException and the catch returns
		// a fresh entity carrying only the prompt name below, so callers always get a non-null
		// entity.
		RegionEntity nre = null;
		try {
			nre = list.get(0);
		} catch (Exception e) {
			nre = new RegionEntity();
			nre.setName("请选择区域");
		}
		
		return nre;
	}

	/**
	 * 修改地区信息
	 * @param type
	 */
	public void updateRegion(RegionEntity type){
		// The id is appended as is, without quotes, while code and name go in escaped and quoted.
		String sql = "update region set code = '" + escapeSql(type.getCode()) + "' , name = '" + escapeSql(type.getName()) + "' where id = " +type.getId();
		db.execSQL(sql);
	}
	/**
	 * 根据酒商品ID 修改信息
	 * @param goodsId <非空>
	 * @param alcohol <非空>
	 * @param goodsName <非空>
	 * @param salePrice <非空>
	 */
	public void updateRegionEntityByGoodsId(String goodsId, String alcohol,String salePrice,String goodsName){
		String sql = "update liquor set name = '"+escapeSql(goodsName)+"' , alcohol = '"+escapeSql(alcohol) + "' , price = '" + escapeSql(salePrice) + "' where uuid = '"+escapeSql(goodsId) +"'";
		db.execSQL(sql);
	}
	
	public void updatePtype_Copy(RegionEntity type,String id){
	}

	/**
	 * 添加区域
	 * @param type
	 * @param index
	 */
	public void insertIntoPtype(RegionEntity type,int index){
		// Columns are filled by position, so the table must have exactly three columns in the
		// order index, code, name; REPLACE makes a call that clashes on a unique key overwrite the
		// old row.
		String sql = "replace into region values(" + index + ",'" +escapeSql(type.getCode()) + "','" + escapeSql(type.getName())	 + "')";
		db.execSQL(sql);
	}
	/**
	 * 删除 region 表中的所有信息
	 */
	public void delete(){
		// There is no where clause, so every row is removed while the table itself remains.
		String sql = "delete from region ";
		db.execSQL(sql);
	}
	
	public void setAptypeNull(){
		
	}
	
	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escapeSql(Object value) {
		// Null passes through as null; otherwise each ' becomes '', so it's turns into it''s.
		return value == null ? null : value.toString().replace("'", "''");
	}
	
	/**
	 * 将数据库中的记录值到对象里
	 * @param field
	 * @param value
	 * @param vb
	 */
	public static void SQL2VB(String[] field, String[] value,AbsValueBean vb) {
		// Builds a map from lowercase column name to value, skipping values that Utils.toTrim
		// makes empty, then walks the bean's properties by index and sets each one whose
		// lowercased name is in the map. Example: columns ID and CODE with values 3 and blank set
		// only property id and leave code as it was.
		HashMap<String,Object> hm = new HashMap<String, Object>();
		for (int i = 0; i < field.length; i++)
		{
			if (Utils.toTrim(value[i]).equals(""))
				continue;
			
			hm.put(field[i].toLowerCase(), value[i]);
		}
		
		int vbpcount = vb.getPropertyCount();
		for (int i = 0; i < vbpcount; i++)
		{
			PropertyInfo pinfo = new PropertyInfo();
			vb.getPropertyInfo(i, pinfo);
			
			Object o = hm.get(pinfo.name.toLowerCase());
			if(o != null)
			{
				vb.setProperty(i, o);
			}
			
		}
	}
}
