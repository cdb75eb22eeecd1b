/*
 * Maintains the template table and reads the current user's task_person rows one page at a time,
 * without joining template prices. Template rows are written with REPLACE and read back either all
 * at once in id order or one at a time by id; a miss by id yields an empty entity rather than
 * null. All SQL is built from quote-escaped values and run on one DataBase handle per instance,
 * and each result row is mapped into a bean by SQL2VB. The user id for the task queries is read
 * from SpFile each time.
 */
package com.zalvafen.daqsoft.agritainment.db;

import android.content.Context;
import android.database.DatabaseUtils;

import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;
import com.zalvafen.daqsoft.agritainment.database.DataBase;
import com.zalvafen.daqsoft.agritainment.database.SqlResult;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.LabelEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class TemplateDB {
	DataBase db = null;

	public TemplateDB(Context context) {
		this.db = new DataBase(context);
	}

	/**
	 * Current user's tasks of one type, page 1-based. Page 3 yields "limit 40, 20": offset 40, up
	 * to 20 rows. No template join here, so price comes only from task_person.
	 */
	public ArrayList<BoradEntity> selectBoradList(String type, int page, String draft) {
		// The user id is fetched from SpFile on each call, so a page reflects whoever is stored at
		// that moment.
		String sql = "select * from task_person t where t.type = "+quote(type)+" and t.phone_num = "+quote(SpFile.getString("userId"))+" and t.draft = "+quote(draft)+" order by t.id limit "+(page-1)*20+", "+20;
		SqlResult result = this.db.querSQL(sql);
		ArrayList<BoradEntity> list = new ArrayList<BoradEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					BoradEntity entity = new BoradEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		return list;
	}
	
	/**
	 * Same paging as selectBoradList without the type filter: page 2 gives "limit 20, 20",
	 * skipping the first 20 of the user's rows for this draft value.
	 */
	public ArrayList<BoradEntity> selectBoradListAll(int page, String draft) {
		String sql = "select * from task_person t where t.phone_num = "+quote(SpFile.getString("userId"))+" and t.draft = "+quote(draft)+" order by t.id limit "+(page-1)*20+", "+20;
		SqlResult result = this.db.querSQL(sql);
		ArrayList<BoradEntity> list = new ArrayList<BoradEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					BoradEntity entity = new BoradEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns every template row in id order, or an empty list when the table is empty or the
	 * query returns null.
	 */
	public ArrayList<MainHotTemplateEntity> searchAllTemplate(){
		String sql = "select * from template t order by t.id ";
		SqlResult result = this.db.querSQL(sql);
		ArrayList<MainHotTemplateEntity> list = new ArrayList<MainHotTemplateEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					MainHotTemplateEntity entity = new MainHotTemplateEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns the first template whose id matches.
	 */
	public MainHotTemplateEntity searchTemplateByID(String id){
		String sql = "select * from template t where t.id = "+quote(id);
		SqlResult result = this.db.querSQL(sql);
		ArrayList<MainHotTemplateEntity> list = new ArrayList<MainHotTemplateEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					MainHotTemplateEntity entity = new MainHotTemplateEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		MainHotTemplateEntity entity = null;
		try{
			// An empty list makes get(0) throw; the catch returns a new empty
			// MainHotTemplateEntity instead, so callers never see null.
			entity = list.get(0);
		}catch(Exception e){
			entity = new MainHotTemplateEntity();
		}
		return entity;
	}
	
	public void updatePtype_Copy(LabelEntity entity,String id){
		
	}
	
	
	
	/**
	 * Copies the entity's id and name into the suit_table row keyed by its label id.
	 */
	public void updateRegion(LabelEntity entity){
		String sql = "update suit_table set code = "+quote(entity.getId())+" , name = "+quote(entity.getName())+" where id = "+quote(entity.getLabel_id());
		this.db.execSQL(sql);
	}
	
	/**
	 * Updates the liquor row whose uuid equals goodsId; when nothing matches, no row changes.
	 */
	public void updateLabelEntityByGoodsId(String goodsId,String alcohol,String salePrice,String goodsName){
		String sql = "update liquor set name = "+quote(goodsName)+" , alcohol = "+quote(alcohol)+" , price = "+quote(salePrice)+" where uuid = "+quote(goodsId);
		this.db.execSQL(sql);
	}
	
	/**
	 * Writes to template, not task_person, with six values taken by position from the id, img,
	 * logo, title, url and price getters, so their order must follow template's columns. If id is
	 * a unique key, saving the same id again replaces the earlier row.
	 */
	public void insertIntoTask(MainHotTemplateEntity data){
		String sql = "replace into template values("+quote(data.getId())+","+quote(data.getImg())+","+quote(data.getLogo())+","+quote(data.getTitle())+","+quote(data.getUrl())+","+quote(data.getPrice())+")";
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
	 * Counts task_person rows of the given type across every user and draft value, or counts every
	 * row when Utils.isnotNull rejects type.
	 */
	public int searchCountTask(String type) {
		String sql = "";
		if(Utils.isnotNull(type)){
			sql = "select * from task_person where type = "+quote(type);
		}else{
			sql = "select * from task_person ";
		}
		SqlResult result = this.db.querSQL(sql);
		int count = 0;
		try {
			// A null query result makes getRows throw; the catch keeps count at 0.
			count=result.getRows();
		}catch (Exception e){
			
		}
		
		return count;
	}
	
	
	/**
	 * Produces a single-quoted SQL literal with inner quotes doubled, so a'b becomes 'a''b'. Null
	 * turns into the text 'null'.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Matches lower-cased column names to bean properties. Empty values are skipped, and when two
	 * columns share a lower-cased name, the later one overwrites the earlier.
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
