/*
 * Reads and writes the signed-in user's task rows in task_person, with prices taken from template,
 * and stores attached media as Base64 text in file_data. Other helpers touch liquor, liquor_copy,
 * suit_table and data. Every statement is a string built from values passed through quote and sent
 * to one DataBase handle made per instance. Query rows come back as arrays of column names and
 * values, which SQL2VB copies into beans. The user key is read from SpFile under "userId" on each
 * call, so results follow whichever user is stored when the method runs.
 */
package com.zalvafen.daqsoft.agritainment.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Base64;

import com.zalvafen.daqsoft.agritainment.common.BitmapHelper;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;
import com.zalvafen.daqsoft.agritainment.database.DataBase;
import com.zalvafen.daqsoft.agritainment.database.SqlResult;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.entity.LabelEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class BoradDb {
	/**
	 * Opened in the constructor; every method sends its SQL through this one handle.
	 */
	DataBase db = null;

	public BoradDb(Context context) {
		this.db = new DataBase(context);
	}

	public ArrayList<BoradEntity> selectBoradList(String type, int page, String draft) {
		// Page is 1-based. SQLite reads "limit a, b" as offset a and row count b, so page 2 gives
		// "limit 20, 20": skip 20 rows, return up to 20. A left join keeps tasks with no matching
		// template, and their price column is null.
		String sql = "select t.*,tp.price as price  from task_person t  left join template tp  on tp.id = t.mid where t.type = "+quote(type)+" and t.phone_num = "+quote(SpFile.getString("userId"))+" and t.draft = "+quote(draft)+" order by t.id limit "+(page-1)*20+", "+20;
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
	 * Uses the same paging and price join as selectBoradList but has no type filter. Page 1
	 * therefore returns the user's first 20 tasks of the given draft value across all types.
	 */
	public ArrayList<BoradEntity> selectBoradListAll(int page, String draft) {
		String sql = "select t.*,tp.price as price  from task_person t left join template tp on tp.id = t.mid where t.phone_num = "+quote(SpFile.getString("userId"))+" and t.draft = "+quote(draft)+" order by t.id limit "+(page-1)*20+", "+20;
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
	 * Returns every liquor row whose id matches, or an empty list when the query gives nothing or
	 * returns null.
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
	 * Returns the first matching liquor_copy row. With no match the list stays empty and get(0)
	 * throws IndexOutOfBoundsException.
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
	 * Writes the entity's id and name into the suit_table row keyed by its label id; when no row
	 * has that id, nothing changes.
	 */
	public void updateRegion(LabelEntity entity){
		String sql = "update suit_table set code = "+quote(entity.getId())+" , name = "+quote(entity.getName())+" where id = "+quote(entity.getLabel_id());
		this.db.execSQL(sql);
	}
	
	public void updateLabelEntityByGoodsId(String goodsId,String alcohol,String salePrice,String goodsName){
		String sql = "update liquor set name = "+quote(goodsName)+" , alcohol = "+quote(alcohol)+" , price = "+quote(salePrice)+" where uuid = "+quote(goodsId);
		this.db.execSQL(sql);
	}
	
	/**
	 * REPLACE supplies seven values by position, so their order must follow the column order of
	 * task_person. A row that clashes on a unique key is removed before the new one is inserted.
	 */
	public void insertIntoTask(BoradEntity data){
		String sql = "replace into task_person values("+quote(data.getDraft())+","+quote(data.getPhone_num())+","+quote(data.getId())+","+quote(data.getIsnew())+","+quote(data.getMid())+","+quote(data.getM1().getTypestype())+","+quote(data.getInfo())+")";
		this.db.execSQL(sql);
	}
	public void insertFileData(ImageEntity p) throws Exception {
		String path = p.getPath();
		if (path.startsWith("file://")) {
			path = path.substring(7, path.length());
		} else {
			if(path.endsWith(".mp3") == false){
				return;
			}
		}
		// A jpg or png is replaced by the path that BitmapHelper.compressImage returns, so the
		// compressed file is the one that gets read.
		if (path.endsWith(".jpg") || path.endsWith(".png")) {
			path = BitmapHelper.compressImage(path, Constant.QUTITY,"0");
		}
		File file = new File(path);
		if (file.exists()) {
			FileInputStream inputFile = new FileInputStream(file);
			// The buffer is sized from the file length cast to int and is filled by a single read
			// call.
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			// the file content is stored as Base64 text in the table
			String base64strs = Base64.encodeToString(buffer, Base64.DEFAULT);
			// The first column gets SQL NULL. The path stored is the caller's original one, not
			// the stripped or compressed path. A missing file leaves the table unchanged.
			String sql = "insert into file_data values(null,"+quote(p.getId())+","+quote(p.getName())+","+quote(p.getPath())+","+quote(base64strs)+")";
			this.db.execSQL(sql);
		}
	}
	public void setAptypeNull(){
	}
	
	/**
	 * Works on the data table, not task_person, and removes only the rows whose type and data both
	 * match.
	 */
	public void deleteForType(String type,String data){
		String sql = "delete from data where type = "+quote(type)+" and data = "+quote(data);
		this.db.execSQL(sql);
	}
	
	/**
	 * Removes every data row of the given type, whatever its data value.
	 */
	public void deleteForType(String type){
		String sql = "delete from data where type = "+quote(type);
		this.db.execSQL(sql);
	}
	
	/**
	 * Runs two separate statements: first the user's task row, then the file_data rows with the
	 * same id whose name column equals the user id.
	 */
	public void deleteAdraft(BoradEntity entity){
		String id = entity.getId();
		String uid = SpFile.getString("userId");
		String sql = "delete from task_person where id = "+quote(id)+" and phone_num = "+quote(uid)+" ";
		this.db.execSQL(sql);
		sql = "delete from file_data where id = "+quote(id)+" and name = "+quote(uid);
		this.db.execSQL(sql);
	}
	
	/**
	 * Does the same two deletes as the entity overload but takes a bare id.
	 */
	public void deleteAdraft(String id){
		String uid = SpFile.getString("userId");
		String sql = "delete from task_person where id = "+quote(id)+" and phone_num = "+quote(uid)+" ";
		this.db.execSQL(sql);
		sql = "delete from file_data where id = "+quote(id)+" and name = "+quote(uid);
		this.db.execSQL(sql);
	}
	
	public int searchCountTask(String type,String draft) {
		String sql = "";
		// When Utils.isnotNull accepts type, the count is narrowed to that type; otherwise it
		// spans all types for this user and draft value.
		if(Utils.isnotNull(type)){
			sql = "select * from task_person where type = "+quote(type)+" and draft = "+quote(draft)+" and phone_num = "+quote(SpFile.getString("userId"));
		}else{
			sql = "select * from task_person where draft = "+quote(draft)+"  and phone_num = "+quote(SpFile.getString("userId"));
		}
		// Whole rows are fetched only so that getRows can count them.
		SqlResult result = this.db.querSQL(sql);
		int count = 0;
		// If querSQL returns null, getRows throws NullPointerException; the exception is caught
		// here, so the method returns 0.
		try {
			count=result.getRows();
		}catch (Exception e){
			
		}
		
		return count;
	}
	
	
	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so O'Neil
	 * becomes 'O''Neil'. A null value becomes the text 'null', not SQL NULL.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Copies one result row into a bean by matching column names to property names, with both
	 * sides lower-cased.
	 */
	public static void SQL2VB(String[] field,String[] value,AbsValueBean vb){
		HashMap hm=new HashMap();
		for(int i=0;i<field.length ;i++){
			// A value that Utils.toTrim turns into an empty string is skipped, so the bean keeps
			// its current value for that property.
			if(!Utils.toTrim(value[i]).equals("")){
				// When two columns lower-case to the same name, the later put wins. In the joined
				// queries above, the aliased template price comes after t.*, so it overrides any
				// same-named column from task_person.
				hm.put(field[i].toLowerCase(),value[i]);
			}
		}
		int vbpcount = vb.getPropertyCount();
		for(int i=0; i<vbpcount;i++){
			PropertyInfo info = new PropertyInfo();
			vb.getPropertyInfo(i, info);
			// A property with no matching column, or with only an empty value, is left untouched.
			Object obj = hm.get(info.name.toLowerCase());
			if(obj!=null){
				vb.setProperty(i,obj);
			}
		}		
	}
}
