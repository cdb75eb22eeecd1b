/*
 * Stores local media files as Base64 text in file_data, keyed by the current user and the file's
 * original path, and finds single entries again by that same pair. It also reads and clears
 * custom_type and updates region and liquor rows. insertIntoFileData writes rows that searchAImage
 * can later find, because both put SpFile's "userId" in the name column and compare the same path
 * string. Queries go through one DataBase handle per instance, and SQL2VB turns each result row
 * into a bean.
 */
package com.zalvafen.daqsoft.agritainment.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Base64;

import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;
import com.zalvafen.daqsoft.agritainment.database.DataBase;
import com.zalvafen.daqsoft.agritainment.database.SqlResult;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class ImageDB {
	DataBase db = null;

	public ImageDB(Context context) {
		this.db = new DataBase(context);
	}

	/**
	 * Returns the file_data rows of every user, ordered by _id, or an empty list when there are
	 * none.
	 */
	public ArrayList<ImageEntity> selectImage() {
		String sql = "select * from file_data fd order by fd._id";
		SqlResult result = this.db.querSQL(sql);
		ArrayList<ImageEntity> list = new ArrayList<ImageEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					ImageEntity entity = new ImageEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		return list;
	}

	/**
	 * Returns the custom_type rows whose id matches; the list is empty when none do.
	 */
	public ArrayList<CustomTypeEntity> searchEntity(String id){
		String sql = "select * from custom_type ct where ct.id = "+quote(id);
		SqlResult result = this.db.querSQL(sql);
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
	
	
	public ImageEntity searchAImage(String path) {
		String sql = "select * from file_data fd where fd.name = " + quote(SpFile.getString("userId")) + " and fd.path = "+quote(path);
		SqlResult result = this.db.querSQL(sql);
		ArrayList<ImageEntity> list = new ArrayList<ImageEntity>();
		if (result != null && result.getRows() > 0) {
			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					ImageEntity entity = new ImageEntity();
					SQL2VB(filedname, data[i], entity);
					list.add(entity);
				}
			}
		}
		ImageEntity entity = null;
		try{
			// get(0) on an empty list throws IndexOutOfBoundsException, and the catch turns that
			// into the empty entity.
			entity = list.get(0);
		}catch(Exception e){
			entity = new ImageEntity();
		}
		
		return entity;
	}
	
	public void updatePtype_Copy(CustomTypeEntity entity,String id){
		
	}
	
	
	
	/**
	 * Copies the entity's id and name into the region row keyed by its custom type id.
	 */
	public void updateRegion(CustomTypeEntity entity){
		String sql = "update region set code = "+quote(entity.getId())+" , name = "+quote(entity.getName())+" where id = "+quote(entity.getCustom_type_id());
		this.db.execSQL(sql);
	}
	
	/**
	 * Updates name, alcohol and price of the liquor row whose uuid equals goodsId.
	 */
	public void updateCustomTypeEntityByGoodsId(String goodsId,String alcohol,String salePrice,String goodsName){
		String sql = "update liquor set name = "+quote(goodsName)+" , alcohol = "+quote(alcohol)+" , price = "+quote(salePrice)+" where uuid = "+quote(goodsId);
		this.db.execSQL(sql);
	}
	
	public void insertIntoFileData(ImageEntity p) throws Exception {
		String path = p.getPath();
		File file = null;
		// only "file://" paths are read
		if (path.startsWith("file://")) {
			file = new File(path.substring(7, path.length()));
		}
		if (file != null && file.exists()) {
			FileInputStream inputFile = new FileInputStream(file);
			// The buffer is sized from the file length cast to int and is filled by one read call
			// before the stream is closed.
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			String base64strs = Base64.encodeToString(buffer, Base64.DEFAULT);
			// The row is keyed to the current user by name and to the file by path, with the file's
			// Base64 in data; _id is left to the file_data table this helper targets.
			String sql = "insert into file_data(name, path, data) values(" + quote(SpFile.getString("userId")) + "," + quote(p.getPath()) + "," + quote(base64strs) + ")";
			this.db.execSQL(sql);
		}
	}
	/**
	 * Removes every custom_type row, with no filter.
	 */
	public void deleteall(){
		String sql = "delete from custom_type";
		this.db.execSQL(sql);
	}
	
	public void setAptypeNull(){
	}
	
	/**
	 * Wraps the text in single quotes and doubles any quote inside. Null becomes the literal text
	 * 'null'.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Copies one row into the bean by lower-cased name. Values that Utils.toTrim reduces to an
	 * empty string are skipped, so those properties keep their current values.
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
