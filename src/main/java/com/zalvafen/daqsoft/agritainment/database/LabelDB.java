/*
 * Reads and writes label rows, with some methods aimed at the liquor, liquor_copy and suit_table
 * tables, through a DataBase instance. Reads turn the result matrix into LabelEntity beans with
 * SQL2VB, and writes inline escaped values into SQL text for DataBase.execSQL.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.LabelEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class LabelDB {
	DataBase db = null;

	public LabelDB(Context context) {
		db = new DataBase(context);
	}

	/** 数据库操作相关方法 */
	/**
	 * <p>
	 * Description:方法说明:查询所有据
	 * </p>
	 * 
	 * @return
	 */

	public ArrayList<LabelEntity> selectCustomType() {
		// Lists every label row ordered by label_id. A failed or empty query gives an empty list.
		String sql = "select * from label r order by r.label_id";
		SqlResult result = db.querSQL(sql);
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
	 * <p>
	 * Description: 根据ID查询
	 * </p>
	 * 
	 * @return
	 */

	public ArrayList<LabelEntity> searchEntity(String id) {
		// Queries the liquor table, not label, matching on its id column.
		String sql = "select * from liquor p where p.id = '" + escapeSql(id) + "'";
		SqlResult result = db.querSQL(sql);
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
	 * <p>
	 * Description:根据ID 查询
	 * </p>
	 * 
	 * @return
	 */

	public LabelEntity searchEntity_Copy(String id) {
		String sql = "select * from liquor_copy p where p.id = '" + escapeSql(id) + "'";
		SqlResult result = db.querSQL(sql);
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
		// There is no fallback here: an empty result makes list.get(0) throw
		// IndexOutOfBoundsException to the caller.
		return list.get(0);
	}

	/**
	 * <p>
	 * Description:修改
	 * </p>
	 * 
	 * @param p
	 */

	public void updateRegion(LabelEntity p) {

		// Targets suit_table, setting code from getId() and name, on the row whose id equals
		// label_id.
		String sql = "update suit_table set code = '" + escapeSql(p.getId())
				+ "' , name = '" + escapeSql(p.getName()) + "' where id = "
				+ p.getLabel_id();
		db.execSQL(sql);
	}

	/**
	 * <p>
	 * Description: 根据传入的货品 id 修改货品信息
	 * </p>
	 * 
	 * @param guid
	 * @param alcohol
	 * @param salePrice
	 * @param goodsName
	 */

	public void updateLabelEntityByGoodsId(String guid, String alcohol,
			String salePrice, String goodsName) {

		// Updates the liquor row whose uuid matches guid with the escaped name, alcohol and price.
		String sql = "update liquor set name = '" + escapeSql(goodsName)
				+ "' , alcohol = '" + escapeSql(alcohol) + "' , price = '" + escapeSql(salePrice)
				+ "' where uuid = '" + escapeSql(guid) + "'";
		db.execSQL(sql);

	}

	/**
	 * <p>
	 * Description:修改
	 * </p>
	 * 
	 * @param p
	 */

	public void updatePtype_Copy(LabelEntity p, String id) {

	}

	/**
	 * <p>
	 * Description:插入
	 * </p>
	 * 
	 * @param p
	 */

	public void insertIntoPtype(LabelEntity p, int index) {
		// Positional values for label_id, id and name. replace overwrites any label row with the
		// same label_id, and getId() is inlined unquoted.
		String sql = "replace into label values(" + index + "," + p.getId()
				+ ",'" + escapeSql(p.getName()) + "')";
		db.execSQL(sql);
	}

	public void setAptypeNull() {

	}

	/**
	 * 转义单引号，使值能安全拼入 SQL 字符串；null 仍得到 "null"
	 */
	private static String escapeSql(Object value) {
		// Doubles each single quote; for example, a'b becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}

	public static void SQL2VB(String[] field, String[] value, AbsValueBean vb) {
		// Same mapping as CustomTypeDB.SQL2VB: non-blank values are keyed by lower-cased column
		// name, then copied to the bean properties whose lower-cased names match. value needs at
		// least as many entries as field.
		HashMap<String, Object> hm = new HashMap<String, Object>();
		for (int i = 0; i < field.length; i++) {
			if (!Utils.toTrim(value[i]).equals("")) {
				hm.put(field[i].toLowerCase(), value[i]);
			}
		}
		int vbpcount = vb.getPropertyCount();
		for (int i = 0; i < vbpcount; i++) {
			PropertyInfo info = new PropertyInfo();
			vb.getPropertyInfo(i, info);
			Object obj = hm.get(info.name.toLowerCase());
			if (obj != null) {
				vb.setProperty(i, obj);
			}
		}
	}
}
