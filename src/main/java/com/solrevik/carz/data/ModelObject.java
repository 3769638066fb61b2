/*
 * Holds one car model's fields as strings and renders them as a single INSERT OR REPLACE into
 * Models, quoting and escaping each value through the private helpers.
 */
package com.solrevik.carz.data;

public class ModelObject 
{
	public String id;
	public String manufactureId;
	public String name;
	public String mainImages;
	public String allImages;
	public String description;
	public String smallImage;
	public String manufactureName;
	public String price;
	public String apearanceOrder;
	public String year;
	public String active;
	public String baseModelId;
	public String upcoming;
	
	/**
	 * Quotes the value and doubles any embedded single quote. A null becomes the literal text
	 * 'null' through String.valueOf.
	 */
	private static String sqlString( String value )
	{
		return "'" + String.valueOf( value ).replace( "'", "''" ) + "'";
	}
	
	/**
	 * Emits a bare NULL only for a null value. A non-null number still arrives as a quoted text
	 * literal.
	 */
	private static String sqlNumber( String value )
	{
		return value == null ? "NULL" : sqlString( value );
	}
	
	/**
	 * Thirteen columns are named and thirteen values follow in the same order, so a new column
	 * needs its value at the matching position. Only id, manufactureId, apearanceOrder and year go
	 * through sqlNumber and can become NULL.
	 */
	public String toSqlString()
	{
		StringBuilder builder = new StringBuilder();
		
		
		builder.append( "INSERT OR REPLACE INTO Models (Model_Id, Manufacture_Id, Model_Name, Model_Main_Images, Model_All_Images," +
				" Model_Descritption, Model_Small_Image, Manufacture_Name, Price, Appearance_Order," +
				" Model_Year, Active, Upcoming) VALUES (" );
		builder.append( sqlNumber( id ) );
		builder.append( "," );
		builder.append( sqlNumber( manufactureId ) );
		builder.append( ", " );
		builder.append( sqlString( name ) );
		builder.append( "," );
		builder.append( sqlString( mainImages ) );
		builder.append( "," );
		builder.append( sqlString( allImages ) );
		builder.append( "," );
		builder.append( sqlString( description ) );
		builder.append( "," );
		builder.append( sqlString( smallImage ) );
		builder.append( "," );
		builder.append( sqlString( manufactureName ) );
		builder.append( ",");
		builder.append( sqlString( price ) );
		builder.append( "," );
		builder.append( sqlNumber( apearanceOrder ) );
		builder.append( "," );
		builder.append( sqlNumber( year ) );
		builder.append( "," );
		builder.append( sqlString( active ) );
	    builder.append( ", ");
	    builder.append( sqlString( upcoming ) );
		builder.append( ")" );
		
		return builder.toString();
	}
}
