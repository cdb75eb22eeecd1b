/*
 * Stores rows in the data table and reads them back in label_id order, alongside lookups and
 * updates for liquor, liquor_copy and suit_table. Each call builds SQL from quote-escaped values
 * and runs it on a DataBase handle created per instance. Result rows are mapped into beans through
 * SQL2VB, matching column names to bean properties.
 */
package com.zalvafen.daqsoft.agritainment.db;

import android.content.Context;
import android.database.DatabaseUtils;

import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;
import com.zalvafen.daqsoft.agritainment.database.DataBase;
import com.zalvafen.daqsoft.agritainment.database.SqlResult;
import com.zalvafen.daqsoft.agritainment.entity.DataEntity;
import com.zalvafen.daqsoft.agritainment.entity.LabelEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class DataDB {
	DataBase db = null;

	public DataDB(Context context) {
		this.db = new DataBase(context);
	}

	/**
	 * Returns every data row sorted by label_id, or an empty list when the table is empty or the
	 * query returns null.
	 */
	public ArrayList<DataEntity> selectCustomType() {
		String sql = "select * from data r order by r.label_id";
		SqlResult result = this.db.querSQL(sql);
		ArrayList<DataEntity> list = new ArrayList<DataEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					DataEntity entity = new DataEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		return list;
	}

	/**
	 * Returns every liquor row with this id; the list is empty when none match.
	 */
	public ArrayList<LabelEntity> searchEntity(String id){
		String sql = "select * from liquor p where p.id = "+quote(id);
		SqlResult result = this.db.querSQL(sql);
		ArrayList<LabelEntity> list = new ArrayList<LabelEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					LabelEntity entity = new LabelEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns the first liquor_copy row with this id. An empty result makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public LabelEntity searchEntity_Copy(String id) {
		String sql = "select * from liquor_copy p where p.id = " + quote(id);
		SqlResult result = this.db.querSQL(sql);
		ArrayList<LabelEntity> list = new ArrayList<LabelEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					LabelEntity entity = new LabelEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		return list.get(0);
	}
	
	public void updatePtype_Copy(LabelEntity entity,String id){
		
	}
	
	
	
	/**
	 * Copies the entity's id and name into the suit_table row whose id equals its label id.
	 */
	public void updateRegion(LabelEntity entity){
		String sql = "update suit_table set code = "+quote(entity.getId())+" , name = "+quote(entity.getName())+" where id = "+quote(entity.getLabel_id());
		this.db.execSQL(sql);
	}
	
	/**
	 * Updates the liquor row whose uuid equals goodsId; when no uuid matches, nothing changes.
	 */
	public void updateLabelEntityByGoodsId(String goodsId,String alcohol,String salePrice,String goodsName){
		String sql = "update liquor set name = "+quote(goodsName)+" , alcohol = "+quote(alcohol)+" , price = "+quote(salePrice)+" where uuid = "+quote(goodsId);
		this.db.execSQL(sql);
	}
	
	/**
	 * The first column gets SQL NULL and five values follow by position, so their order must match
	 * the table's column order. REPLACE drops any row that clashes on a unique key before
	 * inserting.
	 */
	public void insertIntoData(DataEntity data){
		String sql = "replace into data values(null,"+quote(data.getId())+","+quote(data.getType())+","+quote(data.getCode())+","+quote(data.getName())+","+quote(data.getData())+")";
		this.db.execSQL(sql);
	}
	
	public void setAptypeNull(){
	}
	
	/**
	 * Removes only the data rows whose type and data both match.
	 */
	public void deleteForType(String type,String data){
		String sql = "delete from data where type = "+quote(type)+" and data = "+quote(data);
		this.db.execSQL(sql);
	}
	
	/**
	 * Removes every data row of the given type.
	 */
	public void deleteForType(String type){
		String sql = "delete from data where type = "+quote(type);
		this.db.execSQL(sql);
	}
	
	/**
	 * Each value is quoted with inner quotes doubled, so it's a'b becomes 'it''s a''b'. A null
	 * value becomes the text 'null'.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Fills the bean's properties from one row by matching lower-cased names. Values that
	 * Utils.toTrim reduces to an empty string are skipped, and when two column names collide after
	 * lower-casing, the later column wins.
	 */
	public static void SQL2VB(String[] field,String[] value,AbsValueBean vb){
		HashMap hm=new HashMap();
		for(int i=0;i<field.length ;i++){
			if(!Utils.toTrim(value[i]).equals("")){
				hm.put(field[i].toLowerCase(),value[i]);
			}
		}
		int vbpcount = vb.getPropertyCount();
		for(int i=0; i<vbpcount;i++){
			PropertyInfo info = new PropertyInfo();
			vb.getPropertyInfo(i, info);
			Object obj = hm.get(info.name.toLowerCase());
			if(obj!=null){
				vb.setProperty(i,obj);
			}
		}		
	}
}
