/*
 * Describes one column as a name, an SQL type and a default already rendered as SQL text, for
 * DatabaseHelper to add with ALTER TABLE.
 */
package com.rendara.sdk.base.provider;

/**
 * Define fields information for table.
 * 
 * @see  	BaseTable
 * 
 */
public class TableColumn {
	
	public static final String DATA_TYPE_INT = "TINYINT";
	public static final String DATA_TYPE_LONG = "BIGINT";
	public static final String DATA_TYPE_DOUBLE = "DOUBLE";
	public static final String DATA_TYPE_STRING = "VARCHAR";
	
	/** 字段名称 */
	public String name;
	/** 字段类型,如 varchar */
	public String dataType;
	public String dftValue;
	
	public TableColumn(String name, String dataType, Object defaultValue) {
		this.name = name;
		this.dataType = dataType;
		// Numbers stay bare and anything else is single-quoted: Integer 0 gives 0, "abc" gives
		// 'abc'; a null default leaves dftValue null.
		if(defaultValue != null) {
			if(defaultValue instanceof Integer 
					|| defaultValue instanceof Long 
					|| defaultValue instanceof Double) {
				this.dftValue = String.valueOf(defaultValue);
			} else {
				this.dftValue = "'" + defaultValue + "'";
			}
		}
	}
	
}
