/*
 * Snapshot of a query result. The constructor copies every row of an Android Cursor into a String
 * matrix together with the column names, then closes the cursor, so the getters keep working after
 * the database is closed. The paging fields start at zero.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.database.Cursor;

import java.lang.reflect.Array;

public class AndroidSqlResult implements SqlResult {

	private String[][] data;
	private int cols;
	private int rows;
	private String[] ColumnNames;
	private int rowsTotal;
	private int beginrow;
	private int pagecount;
	private int pagenum;

	public AndroidSqlResult(Cursor mcursor) {

		// rows and cols must be set before getDataArray runs, because it sizes the matrix from
		// them.
		this.rows = mcursor.getCount();
		this.cols = mcursor.getColumnCount();
		this.rowsTotal = mcursor.getCount();
		this.data = this.getDataArray(mcursor);
		this.ColumnNames = this.getColsNameArray(mcursor);

		if (null != mcursor && !mcursor.isClosed())
			mcursor.close();

	}

	public int getReturnCode() {
		return 0;
	}

	public String[][] getData() {
		return data;
	}

	private String[][] getDataArray(Cursor vCursor) {

		String[][] returnvale = null;

		if (vCursor != null) {
			if (!vCursor.isFirst())
				vCursor.moveToFirst();
			returnvale = (String[][]) Array.newInstance(String.class, new int[] { this.rows, this.cols });
			int i = 0;
			// An empty cursor is already after last, which gives a zero-row matrix. Each value is
			// read with getString, so numbers come back as text and SQL NULL as null.
			while (!vCursor.isAfterLast()) {
				for (int j = 0; j < this.cols; j++) {
					returnvale[i][j] = vCursor.getString(j);
				}
				vCursor.moveToNext();
				i++;
			}
		}

		this.beginrow = 0;
		this.pagenum = 0;
		return returnvale;

	}

	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	public int getRowsTotal() {
		return rowsTotal;
	}

	public String[] getColsName() {
		return ColumnNames;
	}

	public int getBeginRows() {
		return beginrow;
	}

	public int getPageNum() {
		return pagenum;
	}

	public int getPageCount() {
		return pagecount;
	}

	private String[] getColsNameArray(Cursor vCursor) {

		String[] returnValue = null;

		if (vCursor != null) {
			returnValue = vCursor.getColumnNames();
		}

		return returnValue;

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
