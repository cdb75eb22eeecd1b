/*
 * Reads and writes rows of the region_2 table through a DataBase helper built from the given
 * Context. Each query is built as SQL text and run with querSQL. SQL2VB then turns each result row
 * into an entity by copying columns into bean properties matched by lowercased name. The write
 * methods send update, replace or delete text to execSQL.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.Region2Entity;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class Region2DB {

	DataBase db = null;
	
	public Region2DB(Context context) {
		db = new DataBase(context);
	}
	
	/**
	 * 选择地区
	 * @return
	 */
	public ArrayList<Region2Entity> selectRegion() {
		 // Rows come back in ascending id order, and an empty table or a null result gives an
		 // empty list.
		 String sql = "select * from region_2 r order by r.id";
		 SqlResult result = db.querSQL(sql);
		 ArrayList<Region2Entity> list = new ArrayList<Region2Entity>();
		 if(result != null && result.getRows() > 0) {
			 String[] filedname = result.getColsName();
			 String[][] data = result.getData();
			 if(filedname != null && data != null && data.length > 0) {
				 for(int i = 0; i < data.length; i++) {
					 Region2Entity pt = new Region2Entity();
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
		String sql = "select * from region_2 p where p.code = '"+escapeSql(id)+"'";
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
		// On an empty list get(0) throws IndexOutOfBoundsException, which is caught here so that
		// an unknown code yields a placeholder entity carrying the prompt name below rather than
		// null; if several rows share the code, the first row returned wins.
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
		// Only code and name change; a null code or name is written as the quoted text null,
		// because escapeSql returns null and concatenation prints it.
		String sql = "update region_2 set code = '" + escapeSql(type.getCode()) + "' , name = '" + escapeSql(type.getName()) + "' where id = " +type.getId();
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
	public void insertIntoPtype(Region2Entity type,int index){
		// Values are positional, so they must follow the table's column order of index, code,
		// name, parent and level; REPLACE overwrites a row that clashes on a unique key instead of
		// adding a duplicate.
		String sql = "replace into region_2 values(" + index + ",'" +escapeSql(type.getCode()) + "','" + escapeSql(type.getName())	+ "','" + escapeSql(type.getParent()) +"','"+escapeSql(type.getLevel())+"')";
		db.execSQL(sql);
	}
	/**
	 * 删除 region_2 表中的所有信息
	 */
	public void delete(){
		String sql = "delete from region_2 ";
		db.execSQL(sql);
	}
	
	public void setAptypeNull(){
		
	}
	
	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escapeSql(Object value) {
		// Example: a'b becomes a''b, so the quote stays inside the literal.
		return value == null ? null : value.toString().replace("'", "''");
	}
	
	/**
	 * 将数据库中的记录值到对象里
	 * @param field
	 * @param value
	 * @param vb
	 */
	public static void SQL2VB(String[] field, String[] value,AbsValueBean vb) {
		// Keys are lowercased column names, and columns whose value Utils.toTrim reduces to an
		// empty string are skipped, so blank values never overwrite a property; value needs an
		// entry for every name in field.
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
			
			// Lowercasing both sides lets a column NAME fill a property Name, and properties with
			// no matching key keep whatever the bean already holds.
			Object o = hm.get(pinfo.name.toLowerCase());
			if(o != null)
			{
				vb.setProperty(i, o);
			}
			
		}
	}
}
