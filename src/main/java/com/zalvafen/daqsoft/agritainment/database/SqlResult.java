package com.zalvafen.daqsoft.agritainment.database;

/**
 * Tabular query result: column names plus rows of string cells, with paging and a return code.
 */
public interface SqlResult {
	
	/**
	 * 
	 * @Title: getColsName 
	 * @Description: 取列表字段名 
	 * @return
	 * String[]    返回类型 
	 */
	public String[] getColsName();
	
	/**
	 * 
	 * @Title: getData 
	 * @Description: 取所有数据
	 * @return
	 * String[][]    返回类型 
	 */
	public String[][] getData();
	
	
	/**
	 * 
	 * @Title: getRows 
	 * @Description: 取总行数 
	 * @return
	 * int    返回类型 
	 */
	public int getRows();
	
	/**
	 * 
	 * @Title: getCols 
	 * @Description: 取列数 
	 * @return
	 * int    返回类型 
	 */
	public int getCols();
	
	/**
	 * 
	 * @Title: getBeginRows 
	 * @Description: 取翻页开始行 
	 * @return
	 * int    返回类型 
	 */
	public int getBeginRows() ;
	
	
	/**
	 * 
	 * @Title: getRowsTotal 
	 * @Description: 获取总行数
	 * @return
	 * int    返回类型 
	 */
	public int getRowsTotal();
	
	/**
	 * 
	 * @Title: getPageNum 
	 * @Description: 获取分页数
	 * @return
	 * int    返回类型 
	 */
	public int getPageNum() ;
	
	/**
	 * 
	 * @Title: getPageCount 
	 * @Description: 获取页数
	 * @return
	 * int    返回类型 
	 */
	public int getPageCount() ;
	
	/**
	 * 
	 * @Title: getReturnCode 
	 * @Description: 返回Code
	 * @return
	 * int    返回类型 
	 */
	public int getReturnCode();
}
