/*
 * Stores and reads suit_table rows through a DataBase helper made from the given Context. Select
 * methods run SQL text through querSQL and turn each row into a SuitTableEntity with SQL2VB, which
 * sets bean properties whose names match column names ignoring case. The update and replace
 * methods send their statements to execSQL.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.SuitTableEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class SuitTableDB {

	DataBase db = null;
	
	public SuitTableDB(Context context) {
		db = new DataBase(context);
	}
	
	/**
	 * 查询 suit_table 表中的所有记录
	 * @return
	 */
	public ArrayList<SuitTableEntity> selectCustomType() {
		 // Sorted by suit_table_id; an empty result yields an empty list rather than null.
		 String sql = "select * from suit_table r order by r.suit_table_id";
		 SqlResult result = db.querSQL(sql);
		 ArrayList<SuitTableEntity> list = new ArrayList<SuitTableEntity>();
		 if(result != null && result.getRows() > 0) {
			 String[] filedname = result.getColsName();
			 String[][] data = result.getData();
			 if(filedname != null && data != null && data.length > 0) {
				 for(int i = 0; i < data.length; i++) {
					 SuitTableEntity pt = new SuitTableEntity();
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
	
	public ArrayList<SuitTableEntity> searchEntity(String id){
		String sql = "select * from liquor p where p.id = '"+escapeSql(id)+"'";
		 SqlResult result = db.querSQL(sql);
		 ArrayList<SuitTableEntity> list = new ArrayList<SuitTableEntity>();
		 if(result != null && result.getRows() > 0) {
			 String[] filedname = result.getColsName();
			 String[][] data = result.getData();
			 if(filedname != null && data != null && data.length > 0) {
				 for(int i = 0; i < data.length; i++) {
					 SuitTableEntity pt = new SuitTableEntity();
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
	
	public SuitTableEntity searchEntity_Copy(String id){
		String sql = "select * from liquor_copy p where p.id = '"+escapeSql(id)+"'";
		SqlResult result = db.querSQL(sql);
		ArrayList<SuitTableEntity> list = new ArrayList<SuitTableEntity>();
		if(result != null && result.getRows() > 0) {
			 String[] filedname = result.getColsName();
			 String[][] data = result.getData();
			 if(filedname != null && data != null && data.length > 0) {
				 for(int i = 0; i < data.length; i++) {
					 SuitTableEntity pt = new SuitTableEntity();
					 SQL2VB(filedname,data[i],pt);
					 list.add(pt);
				 }
			 }
		 }
		// With no matching row, get(0) throws IndexOutOfBoundsException to the caller; with
		// several, the first returned row is used.
		return list.get(0);
	}

	/**
	 * 修改 suit_table 的信息
	 * @param type
	 */
	public void updateRegion(SuitTableEntity type){
		// The entity's id value fills the code column, and its suit_table_id is appended unquoted
		// to the where clause on id.
		String sql = "update suit_table set code = '" + escapeSql(type.getId()) + "' , name = '" + escapeSql(type.getName()) + "' where id = " +type.getSuit_table_id();
		db.execSQL(sql);
	}
	/**
	 * 根据酒商品ID 修改信息
	 * @param goodsId <非空>
	 * @param alcohol <非空>
	 * @param goodsName <非空>
	 * @param salePrice <非空>
	 */
	public void updateSuitTableEntityByGoodsId(String goodsId, String alcohol,String salePrice,String goodsName){
		String sql = "update liquor set name = '"+escapeSql(goodsName)+"' , alcohol = '"+escapeSql(alcohol) + "' , price = '" + escapeSql(salePrice) + "' where uuid = '"+escapeSql(goodsId) +"'";
		db.execSQL(sql);
	}
	
	public void updatePtype_Copy(SuitTableEntity type,String id){
	}

	/**
	 * 添加 suit_table 记录
	 * @param type
	 * @param index
	 */
	public void insertIntoPtype(SuitTableEntity type,int index){
		// Values go by position: index, then getId() appended as is without quotes, then the
		// quoted name; REPLACE overwrites a row that clashes on a unique key.
		String sql = "replace into suit_table values(" + index + "," + type.getId() + ",'" + escapeSql(type.getName())	+ "')";
		db.execSQL(sql);
	}
	
	
	public void setAptypeNull(){
		
	}
	
	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escapeSql(Object value) {
		// Doubling quotes turns a'b into a''b; a null value stays null and is concatenated as the
		// text null.
		return value == null ? null : value.toString().replace("'", "''");
	}
	
	/**
	 * 将数据库中的记录值到对象里
	 * @param field
	 * @param value
	 * @param vb
	 */
	public static void SQL2VB(String[] field, String[] value,AbsValueBean vb) {
		// Maps each lowercased column name to its value, leaving out values that Utils.toTrim
		// turns empty, so a blank column never clears a property; value must be at least as long
		// as field.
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
			
			// The bean's property name is lowercased to meet the map keys, so SUIT_TABLE_ID and
			// suit_table_id match; missing keys leave the property unchanged.
			Object o = hm.get(pinfo.name.toLowerCase());
			if(o != null)
			{
				vb.setProperty(i, o);
			}
			
		}
	}
}
