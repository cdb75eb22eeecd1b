/*
 * Reads and writes custom_type rows, plus a few statements on other tables, through a DataBase
 * that owns the SQLite handle. Each statement inlines its values into SQL text, and strings are
 * escaped with escapeSql. Each read turns the returned matrix into CustomTypeEntity beans with
 * SQL2VB, which matches column names to bean property names, and writes go through
 * DataBase.execSQL.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class CustomTypeDB {
	DataBase db = null;

	public CustomTypeDB(Context context) {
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

	public ArrayList<CustomTypeEntity> selectCustomType() {
		// Lists every type except waguan, meishi and huanjing, ordered by custom_type_id. A failed
		// or empty query gives an empty list.
		String sql = "select * from custom_type r where r.type != 'waguan' and r.type != 'meishi' and r.type != 'huanjing' order by r.custom_type_id";
		SqlResult result = db.querSQL(sql);
		ArrayList<CustomTypeEntity> list = new ArrayList<CustomTypeEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					CustomTypeEntity entity = new CustomTypeEntity();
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

	public ArrayList<CustomTypeEntity> searchEntity(String id) {
		// Returns every row whose id equals the given value; no match gives an empty list.
		String sql = "select * from custom_type ct where ct.id = '" + escapeSql(id) + "'";
		SqlResult result = db.querSQL(sql);
		ArrayList<CustomTypeEntity> list = new ArrayList<CustomTypeEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					CustomTypeEntity entity = new CustomTypeEntity();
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

	public CustomTypeEntity searchEntity_Copy(String id) {
		String sql = "select * from custom_type ct where ct.id = '" + escapeSql(id) + "'";
		SqlResult result = db.querSQL(sql);
		ArrayList<CustomTypeEntity> list = new ArrayList<CustomTypeEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					CustomTypeEntity entity = new CustomTypeEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		// list.get(0) throws on an empty list, and the catch turns that into a new bean carrying
		// the placeholder name, so callers never get null.
		CustomTypeEntity entity = null;
		try {
			entity = list.get(0);
		} catch (Exception e) {
			entity = new CustomTypeEntity();
			entity.setName("请选择商家类型");
		}
		return entity;
	}

	/**
	 * <p>
	 * Description:根据 type 查询
	 * </p>
	 * 
	 * @return
	 */

	public CustomTypeEntity searchEntityCustomByType(String type) {
		// Same lookup and fallback as searchEntity_Copy, keyed on the type column. When several
		// rows share a type, the first returned row is used.
		String sql = "select * from custom_type ct where ct.type = '" + escapeSql(type)
				+ "'";
		SqlResult result = db.querSQL(sql);
		ArrayList<CustomTypeEntity> list = new ArrayList<CustomTypeEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					CustomTypeEntity entity = new CustomTypeEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		CustomTypeEntity entity = null;
		try {
			entity = list.get(0);
		} catch (Exception e) {
			entity = new CustomTypeEntity();
			entity.setName("请选择商家类型");
		}
		return entity;
	}

	/**
	 * <p>
	 * Description:修改
	 * </p>
	 * 
	 * @param p
	 */

	public void updateRegion(CustomTypeEntity p) {

		// Writes to the region table: the entity's id goes into code and its name into name, on
		// the region row whose id equals custom_type_id.
		String sql = "update region set code = '" + escapeSql(p.getId()) + "' , name = '"
				+ escapeSql(p.getName()) + "' where id = " + p.getCustom_type_id();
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

	public void updateCustomTypeEntityByGoodsId(String guid, String alcohol,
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

	public void updatePtype_Copy(CustomTypeEntity p, String id) {

	}

	/**
	 * <p>
	 * Description:插入
	 * </p>
	 * 
	 * @param p
	 */

	public void insertIntoPtype(CustomTypeEntity p, int index) {
		// Values are positional in custom_type column order (custom_type_id, id, name, type).
		// replace overwrites any row with the same custom_type_id; for example, index 3 replaces
		// row 3 instead of failing on the primary key. getId() is inlined unquoted.
		String sql = "replace into custom_type values(" + index + ","
				+ p.getId() + ",'" + escapeSql(p.getName()) + "','" + escapeSql(p.getType()) + "')";
		db.execSQL(sql);
	}

	public void setAptypeNull() {

	}

	/**
	 * 功能：临时删除数据
	 * 
	 */

	public void deleteall() {
		// Clears every custom_type row; other tables are untouched.
		String sql = "delete from custom_type";
		db.execSQL(sql);
	}

	/**
	 * 
	 * <p>
	 * 功能:删除 data 表中的数据
	 * </p>
	 */
	public void deleteauto() {
		// 删除
		String sql = "delete from data";
		// Clears the separate data table, not custom_type.
		db.execSQL(sql);
	}

	/**
	 * 转义单引号，使值能安全拼入 SQL 字符串；null 仍得到 "null"
	 */
	private static String escapeSql(Object value) {
		// Example: it's becomes it''s, which SQLite reads back as it's inside quotes.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * <p>
	 * Description:当查询的数据不为零时，使其与CustomType产生绑定
	 * </p>
	 */

	public static void SQL2VB(String[] field, String[] value, AbsValueBean vb) {
		// Maps each lower-cased column name to its value, skipping values that Utils.toTrim
		// reduces to an empty string, so blank columns leave the bean property unchanged. value
		// needs at least as many entries as field.
		HashMap<String, Object> hm = new HashMap<String, Object>();
		for (int i = 0; i < field.length; i++) {
			if (!Utils.toTrim(value[i]).equals("")) {
				hm.put(field[i].toLowerCase(), value[i]);
			}
		}
		int vbpcount = vb.getPropertyCount();
		// Each bean property is looked up by lower-cased name, so column CODE matches property
		// Code. Columns with no matching property are ignored.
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
